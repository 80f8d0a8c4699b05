/*
 * Stand-in for the Ajx engine's DOM node: tag name, id, attributes, children, parent and the View
 * it renders to.
 */
package com.autonavi.minimap.ajx3.dom;

import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AjxDomNode {
    private static long nextId;

    private final long id = ++nextId;
    private final String tagName;
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private final List<AjxDomNode> children = new ArrayList<>();
    private AjxDomNode parent;
    private View enterView;

    public AjxDomNode(String tagName) {
        this.tagName = tagName;
    }

    public long getId() {
        return id;
    }

    public String getTagName() {
        return tagName;
    }

    public Object getAttributeValue(String key) {
        return attributes.get(key);
    }

    public List<String> getAttributeKeys() {
        return new ArrayList<>(attributes.keySet());
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public List<AjxDomNode> getChildren() {
        return children;
    }

    public void addChild(AjxDomNode child) {
        children.add(child);
        child.setParent(this);
    }

    public AjxDomNode getParent() {
        return parent;
    }

    public void setParent(AjxDomNode parent) {
        this.parent = parent;
    }

    public View getEnterView() {
        return enterView;
    }

    /** Binds the node to the view it renders to; the view's tag leads back to the node. */
    public void setEnterView(View view) {
        enterView = view;
        view.setTag(this);
    }
}
