package unnamed;

import android.view.View;
import android.view.ViewParent;

import com.autonavi.minimap.ajx3.dom.AjxDomNode;
import com.autonavi.minimap.ajx3.widget.AjxView;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds DOM nodes, page URLs and names of nodes for tracking.
 */
public class AjxDomHelper {
    public static AjxDomNode getDomNode(View view) {
        Object tag = view != null ? view.getTag() : null;
        return tag instanceof AjxDomNode ? (AjxDomNode) tag : null;
    }

    public static String getPageUrl(View view) {
        View v = view;
        while (v != null && !(v instanceof AjxView)) {
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        return v != null ? ((AjxView) v).getUrl() : "";
    }

    // A segment is the tag name with the node's index among its parent's children, e.g. "div[2]".
    public static String getNodePath(AjxDomNode node) {
        List<String> segments = new ArrayList<>();
        for (AjxDomNode n = node; n != null; n = n.getParent()) {
            AjxDomNode parent = n.getParent();
            int index = parent != null ? parent.getChildren().indexOf(n) : -1;
            segments.add(index >= 0 ? n.getTagName() + "[" + index + "]" : n.getTagName());
        }
        return String.join(",", segments);
    }

    public static String getElementName(AjxDomNode node) {
        return node.getTagName();
    }

    // A switch is a node tagged "switch"; its state is "1" when its "checked" attribute is true.
    public static String getSwitchState(AjxDomNode node) {
        if (!"switch".equals(node.getTagName())) return "";
        return "true".equals(String.valueOf(node.getAttributeValue("checked"))) ? "1" : "0";
    }

    public static AjxDomNode findRootNode(AjxDomNode node) {
        AjxDomNode root = node;
        while (root != null && root.getParent() != null) root = root.getParent();
        return root;
    }
}
