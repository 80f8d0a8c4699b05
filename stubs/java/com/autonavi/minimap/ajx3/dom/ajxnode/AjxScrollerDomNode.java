/*
 * Stand-in for the Ajx engine's scroller node: its scrolled children hang under its scroller data
 * node.
 */
package com.autonavi.minimap.ajx3.dom.ajxnode;

import com.autonavi.minimap.ajx3.dom.AjxDomNode;

public class AjxScrollerDomNode extends AjxDomNode {
    private final AjxDomNode scrollerData;

    public AjxScrollerDomNode(String tagName, AjxDomNode scrollerData) {
        super(tagName);
        this.scrollerData = scrollerData;
        scrollerData.setParent(this);
    }

    public AjxDomNode getScrollerData() {
        return scrollerData;
    }
}
