package unnamed;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;

import com.autonavi.minimap.ajx3.dom.AjxDomNode;

import java.util.List;

/**
 * View and DOM lookups for tracking.
 */
public class TrackViewUtils {
    // A title bar sits near the top of a page, so the title search goes this many levels deep.
    private static final int MAX_TITLE_DEPTH = 8;

    public static int[] getScreenSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int[] getViewLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    public static AjxDomNode findTrackNode(AjxDomNode node) {
        for (AjxDomNode n = node; n != null; n = n.getParent()) {
            if (n.getAttributeValue("track_id") != null) return n;
        }
        return null;
    }

    public static long getNodeId(AjxDomNode node) {
        return node.getId();
    }

    public static AjxDomNode findPageNode(AjxDomNode node) {
        return AjxDomHelper.findRootNode(node);
    }

    // The title bar is a node tagged "titlebar"; a node's text is its "text" attribute.
    public static String findTitleText(List<AjxDomNode> children, int depth, boolean inTitle) {
        if (children == null || depth > MAX_TITLE_DEPTH) return null;
        for (AjxDomNode child : children) {
            boolean title = inTitle || "titlebar".equals(child.getTagName());
            Object text = child.getAttributeValue("text");
            if (title && text != null) return String.valueOf(text);
            String found = findTitleText(child.getChildren(), depth + 1, title);
            if (found != null) return found;
        }
        return null;
    }
}
