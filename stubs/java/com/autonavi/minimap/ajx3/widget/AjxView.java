/*
 * Stand-in for the Ajx engine's page view: a FrameLayout showing one Ajx page, given by its URL
 * and its root node (bound to this view).
 */
package com.autonavi.minimap.ajx3.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.autonavi.minimap.ajx3.dom.AjxDomNode;

public class AjxView extends FrameLayout {
    private final String url;

    public AjxView(Context context, String url, AjxDomNode rootNode) {
        super(context);
        this.url = url;
        rootNode.setEnterView(this);
    }

    public String getUrl() {
        return url;
    }
}
