/*
 * Stand-in for the face SDK's document capture settings: how the document is read (e.g. "NFC").
 */
package com.dtf.face.config;

public class DocColl {
    public String opType;
}
