/*
 * Stand-in for the face SDK's interface of the OCR result callback.
 */
package com.dtf.face.verify;

public interface IOcrResultCallback {
}
