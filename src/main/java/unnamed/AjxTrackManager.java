/*
 * Collects analytics events for AJX pages and hands them to TrackReporter as JSON strings. The
 * lifecycle listener registered in init turns page view, enter and leave callbacks into page-view,
 * list-view, exposure-reset and state-release calls. Click and exposure tracking walk the AJX DOM
 * node tree to find tracking attributes. Two maps are shared: exposureStates holds per-page
 * element visibility flags, and pathNames caches a display name per page URL, filled lazily by
 * resolvePathName and editable from the fetch/set/update methods. The enabled flag comes from
 * cloud config and is checked at the start of several track methods.
 */
package unnamed;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.dom.AjxDomNode;
import com.autonavi.minimap.ajx3.dom.ajxnode.AjxScrollerDomNode;
import com.autonavi.minimap.ajx3.widget.AjxView;
import com.bailongma.ajx3.Ajx3Page;
import com.bailongma.android.cloud.api.ICloudConfigService;
import com.bailongma.android.cloud.api.ICloudSysListener;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AjxTrackManager {

    /**
     * Holder idiom: INSTANCE is built when this nested class is first initialized, which the JVM
     * does once and under its class-init lock.
     */
    public static class InstanceHolder {
        public static final AjxTrackManager INSTANCE = new AjxTrackManager();
        public static AjxTrackManager getInstance() { return INSTANCE; }
    }

    public static AjxTrackManager getInstance() { return InstanceHolder.getInstance(); }

    /** 页面事件类型枚举 */
    public enum TrackEventType {
        pv,          // 页面访问
        lv,
        click,       // 点击
        appstart,    // app启动
        append,
        exposure     // 元素曝光
    }

    /**
     * Entries are created by getOrCreatePageState, have their flags set to false on page enter,
     * and are removed and released on page leave.
     */
    public final Map<String, PageExposureState> exposureStates = new ArrayMap<>(); // pageUrl -> eachState
    /**
     * Read once at construction; used only as the bottom of the fallback visible range when no
     * root view is available.
     */
    public int screenHeight = TrackViewUtils.getScreenSize()[1];
    public boolean enabled = true;

    /**
     * Passed unchanged as the fourth report argument by sendNativeEvent, but parsed as a JSON
     * object by sendTrackEvent and mergeJson, so it must be empty or valid JSON there.
     */
    public String extraParams;
    /**
     * An empty or missing value for a URL makes resolvePathName compute the name again.
     */
    public ArrayMap<String, String> pathNames = new ArrayMap<>();

    /**
     * Each call registers another lifecycle listener and another cloud listener, so the setup is
     * meant to run once per instance.
     */
    public void init() {
        PageLifecycleDispatcher.addListener(new PageLifecycleListener() {
            @Override public void onPageView(Ajx3Page page) { trackPageView(page); }
            @Override public void onPageEnter(Ajx3Page page) {
                // List view is reported first, then all stored exposure flags for this URL are
                // cleared so the next check reports visible elements again.
                trackListPage(page);
                resetExposureOnPage(page);
            }
            @Override public void onPageLeave(Ajx3Page page) { releasePage(page); }
        });

        // The initial value is read synchronously; the cloud listener re-reads the same switch
        // whenever cloud config is pushed.
        enabled = isCloudEnabled();
        ServiceLocator.getService(ICloudConfigService.class)
                .addNativeCloudSysListener(new ICloudSysListener() {
                    @Override
                    public void onCloudSys() {
                        setEnabled(isCloudEnabled());
                    }
                });
    }

    /**
     * Sends an "append" event with hu=2; compare trackAppStart(true), which sends the same event
     * with hu=0.
     */
    public void trackAppend() {
        if (!enabled) return;

        Map<String, String> params = new ArrayMap<>();
        params.put("hu", "2");
        sendNativeEvent(TrackEventType.append.name(), params);
    }

    /**
     * isAppEnd=true sends "append" with hu=0; false sends "appstart" with rss=1 and fst=1 only on
     * a first start.
     */
    public void trackAppStart(boolean isAppEnd) {
        if (!enabled) return;

        Map<String, String> params = new ArrayMap<>();
        if (isAppEnd) {
            params.put("hu", "0");
            sendNativeEvent(TrackEventType.append.name(), params);
        } else {
            params.put("rss", "1");
            params.put("fst", StartState.isFirstStart() ? "1" : "0");
            sendNativeEvent(TrackEventType.appstart.name(), params);
        }
    }

    public void trackListPage(Ajx3Page ajxPage) {
        if (!enabled || ajxPage == null) return;
        String pageUrl = ajxPage.getPageUrl();
        Map<String, String> params = new ArrayMap<>();
        // The DOM node of the page's view is the fallback for finding a title when no cached or
        // configured name exists.
        params.put("path_name", resolvePathName(AjxDomHelper.getDomNode(ajxPage.getAjxView()), pageUrl));
        params.put("path_url", pageUrl);
        params.put("pgt", "1");
        params.put("pgl", "2");
        sendNativeEvent(TrackEventType.lv.name(), params);
    }

    /**
     * Builds the same payload as trackListPage from a URL and view given directly, without
     * checking enabled.
     */
    public void trackListView(String pageUrl, AjxView ajxView) {
        Map<String, String> params = new ArrayMap<>();
        params.put("path_name", resolvePathName(AjxDomHelper.getDomNode(ajxView), pageUrl));
        params.put("path_url", pageUrl);
        params.put("pgt", "1");
        params.put("pgl", "2");
        sendNativeEvent(TrackEventType.lv.name(), params);
    }

    public void trackPageView(Ajx3Page ajxPage) {
        if (!enabled || ajxPage == null) return;
        String pageUrl = ajxPage.getPageUrl();

        // On the launch page an "appstart" event goes out before the pv, with fst wrapped in a
        // JSON string under "ext" rather than as a top-level key.
        if (LaunchTracker.isLaunchPage()) {
            Map<String, String> appstartParams = new ArrayMap<>();
            JSONObject extJson = new JSONObject();
            try {
                extJson.put("fst", StartState.isFirstStart() ? "1" : "0");
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
            appstartParams.put("ext", extJson.toString());
            sendNativeEvent(TrackEventType.appstart.name(), appstartParams);
        }

        Map<String, String> params = new ArrayMap<>();
        params.put("path_name", resolvePathName(AjxDomHelper.getDomNode(ajxPage.getAjxView()), pageUrl));
        // Empty when the page has no jsData argument or when it is longer than 500 characters.
        params.put("path_search", getJsData(ajxPage));
        params.put("path_url", pageUrl);
        sendNativeEvent(TrackEventType.pv.name(), params);
    }

    /**
     * A String is used as is and a JSONObject is serialized; any other type, including null,
     * yields an empty path_search. Does not check enabled.
     */
    public void trackPageSearch(String pageUrl, AjxView ajxView, Object data) {
        String search = "";
        if (data instanceof String) search = (String) data;
        else if (data instanceof JSONObject) search = data.toString();

        Map<String, String> params = new ArrayMap<>();
        params.put("path_name", resolvePathName(AjxDomHelper.getDomNode(ajxView), pageUrl));
        params.put("path_search", search);
        params.put("path_url", pageUrl);
        sendNativeEvent(TrackEventType.pv.name(), params);
    }

    public void trackCurrentPage() {
        if (!enabled) return;
        BasePage topPage = PageStack.getTopPage();
        // Only an Ajx3Page on top of the stack is checked; any other top page is ignored.
        if (topPage instanceof Ajx3Page) trackPageExposure((Ajx3Page) topPage);
    }

    public void trackClick(View view) {
        if (view == null || !enabled) return;

        // The same coordinates are reported as event_x/event_y in the ext map.
        int[] viewLocation = TrackViewUtils.getViewLocation(view);
        int x = viewLocation[0];
        int y = viewLocation[1];

        AjxDomNode originNode = AjxDomHelper.getDomNode(view);
        AjxDomNode click = TrackViewUtils.findTrackNode(originNode);
        // Falls back to the node directly behind the view when findTrackNode finds none.
        if (click == null) click = originNode;

        Object trackId = click.getAttributeValue("track_id");
        String eventId = trackId != null ? String.valueOf(trackId) : "";
        Object trackExt = click.getAttributeValue("track_ext");
        String clickEventExt = trackExt != null ? String.valueOf(trackExt) : "";

        // Without a track_id the event id is the first comma-separated segment of the node path,
        // e.g. "a,b,c" gives "a".
        if (TextUtils.isEmpty(eventId)) {
            String domPath = AjxDomHelper.getNodePath(click);
            String[] paths = domPath.split(",");
            eventId = paths.length > 0 ? paths[0] : domPath;
        }

        // Example: a node id of 12 gives "div12".
        String elementId = "div" + TrackViewUtils.getNodeId(click);
        String rootUrl = AjxDomHelper.getPageUrl(view);
        // The name is resolved from the original node, not from the tracking node found above.
        String pathname = resolvePathName(originNode, rootUrl);

        Map<String, String> event = new ArrayMap<>();
        Map<String, String> eventExt = new ArrayMap<>();
        // track_ext is parsed first, so event_x, event_y and switchState overwrite any same-named
        // keys it sets.
        parseParams(clickEventExt, eventExt);
        try {
            event.put("element", AjxDomHelper.getElementName(click));
            event.put("path_name", pathname);
            event.put("event_source_id", elementId);
            event.put("path_url", rootUrl);
            event.put("event_id", eventId);
            eventExt.put("event_x", "" + x);
            eventExt.put("event_y", "" + y);
            eventExt.put("switchState", AjxDomHelper.getSwitchState(click));

            sendTrackEvent(TrackEventType.click.name(), event, eventExt);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void trackExposureView(View ajxView) {
        if (ajxView == null || !enabled) return;
        // Exposure is checked for the whole page subtree containing the view, not only for the
        // view itself.
        AjxDomNode topNode = TrackViewUtils.findPageNode(AjxDomHelper.getDomNode(ajxView));
        String pageUrl = AjxDomHelper.getPageUrl(ajxView);
        PageExposureState state = getOrCreatePageState(pageUrl, topNode);
        checkExposure(topNode, state);
    }

    @NotNull
    public final PageExposureState getOrCreatePageState(String pageUrl, AjxDomNode topNode) {
        PageExposureState state = exposureStates.get(pageUrl);
        if (state == null) { state = new PageExposureState(); state.pageUrl = pageUrl; exposureStates.put(pageUrl, state); }
        state.pathName = resolvePathName(topNode, pageUrl);
        return state;
    }

    /**
     * Depth-first over the subtree; only nodes carrying exposure_id and having an attached view
     * are evaluated.
     */
    public final void checkExposure(AjxDomNode node, PageExposureState state) {
        if (node == null) return;
        List<String> keys = node.getAttributeKeys();
        if (keys.contains("exposure_id")) {
            Object value = node.getAttributeValue("exposure_id");
            String eventId = value != null ? String.valueOf(value) : "";
            // Stays null when exposure_ext is absent; parseParams treats null and "" alike.
            String eventExt = null;
            if (keys.contains("exposure_ext")) {
                value = node.getAttributeValue("exposure_ext");
                eventExt = value != null ? String.valueOf(value) : "";
            }
            View view = node.getEnterView();
            if (view != null) {
                int[] visibleRange = getVisibleRange(node);
                int[] location = TrackViewUtils.getViewLocation(view);
                int eventY = location[1];
                int viewHeight = view.getHeight();
                // Example: range [0,1920] and height 300 give max 1720 and min -100, so a top at
                // y=1700 counts as exposed and y=1800 does not; about two thirds of the view must
                // be inside the range.
                float maxExposureY = visibleRange[1] - viewHeight * 2.0F / 3.0F;
                float minExposureY = visibleRange[0] - viewHeight / 3.0F;
                boolean currentExposure = eventY >= minExposureY && eventY <= maxExposureY;
                Boolean lastExposure = state.exposedMap.get(eventId);
                // Reports only on the change from unseen or not-exposed to exposed, so a view
                // staying visible is reported once.
                if ((lastExposure == null || !lastExposure) && currentExposure)
                    sendExposure(node, eventId, eventExt, location, state);
                // Flags are keyed by exposure_id, so nodes sharing one id share one flag on the
                // page.
                if (lastExposure == null || lastExposure != currentExposure)
                    state.exposedMap.put(eventId, currentExposure);
            }
        }
        List<AjxDomNode> children = null;
        // Scroller nodes are walked through their scroller data children instead of getChildren.
        if (node instanceof AjxScrollerDomNode) {
            AjxDomNode scrollerData = ((AjxScrollerDomNode) node).getScrollerData();
            if (scrollerData != null) children = scrollerData.getChildren();
        } else
            children = node.getChildren();
        if (children != null) for (AjxDomNode child : children) checkExposure(child, state);
    }

    public final void trackPageExposure(Ajx3Page ajxPage) {
        if (ajxPage == null) return;
        AjxDomNode topNode = AjxDomHelper.getDomNode(ajxPage.getAjxView());
        String pageUrl = ajxPage.getPageUrl();
        checkExposure(topNode, getOrCreatePageState(pageUrl, topNode));
    }

    /**
     * Returns {top, bottom} of the root view's global visible rect; falls back to {0,
     * screenHeight} when there is no root node or it has no view.
     */
    public final int[] getVisibleRange(AjxDomNode node) {
        AjxDomNode root = AjxDomHelper.findRootNode(node);
        if (root != null) {
            View rootView = root.getEnterView();
            if (rootView != null) {
                Rect rect = new Rect();
                rootView.getGlobalVisibleRect(rect);
                return new int[]{rect.top, rect.bottom};
            }
        }
        return new int[]{0, screenHeight};
    }

    /**
     * Keys are kept and every value becomes false, so each element is reported again the next time
     * it is exposed.
     */
    public final void resetExposureOnPage(Ajx3Page ajxPage) {
        if (!enabled || ajxPage == null) return;
        String pageUrl = ajxPage.getPageUrl();
        PageExposureState state = exposureStates.get(pageUrl);
        if (state == null) return;
        Map<String, Boolean> expStates = state.exposedMap;
        Set<Map.Entry<String, Boolean>> stateSet = expStates.entrySet();
        if (stateSet.isEmpty()) return;
        for (Map.Entry<String, Boolean> stateEntry : stateSet)
            expStates.put(stateEntry.getKey(), false);
    }

    public final void releasePage(Ajx3Page ajxPage) {
        clearPageState(ajxPage);
    }

    /**
     * ajxPage must be non-null; it is dereferenced without a check.
     */
    public final void clearPageState(Ajx3Page ajxPage) {
        String pageUrl = ajxPage.getPageUrl();
        PageExposureState state = exposureStates.remove(pageUrl);
        if (state != null) state.release();
    }

    /**
     * Lookup order: cache, then the registered page config's pageName, then title text under the
     * page node (or referenceNode). The result is cached even when empty, and may be null when
     * nothing is found and referenceNode is null.
     */
    public final @Nullable String resolvePathName(AjxDomNode referenceNode, String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) return "";
        String pathName = pathNames.get(pageUrl);
        if (TextUtils.isEmpty(pathName)) {
            PageConfig pageConfig = PageConfigRegistry.findPage(AppContextHolder.getContext(), pageUrl);
            if (pageConfig != null && !TextUtils.isEmpty(pageConfig.pageName)) {
                pathName = pageConfig.pageName;
            } else {
                AjxDomNode rootNode = TrackViewUtils.findPageNode(referenceNode);
                if (rootNode == null) rootNode = referenceNode;
                if (rootNode != null) pathName = TrackViewUtils.findTitleText(rootNode.getChildren(), 0, false);
            }
            pathNames.put(pageUrl, pathName);
        }
        return pathName;
    }

    public void fetchPageName(JsFunctionCallback callback) {
        if (callback == null) return;
        BasePage topPage = PageStack.getTopPage();
        if (topPage instanceof Ajx3Page) {
            Ajx3Page ajxPage = (Ajx3Page) topPage;
            // May pass null when no name was ever resolved for the top page's URL.
            callback.callback(pathNames.get(ajxPage.getPageUrl()));
        } else {
            callback.callback("");
        }
    }

    /**
     * Matches by substring and uses the first key found in iteration order; when nothing matches,
     * the callback is not invoked. An empty pagePath falls back to the top page.
     */
    public void fetchPathName(String pagePath, JsFunctionCallback callback) {
        if (callback == null) return;
        if (!TextUtils.isEmpty(pagePath)) {
            Iterator<String> urls = pathNames.keySet().iterator();
            while (urls.hasNext()) {
                String key = urls.next();
                if (key.contains(pagePath)) { callback.callback(pathNames.get(key)); break; }
            }
            return;
        }
        fetchPageName(callback);
    }

    /**
     * Overrides the cached name for the top page only; does nothing when the top page is not an
     * Ajx3Page.
     */
    public void setPageName(String pageName) {
        BasePage topPage = PageStack.getTopPage();
        if (topPage instanceof Ajx3Page)
            pathNames.put(((Ajx3Page) topPage).getPageUrl(), pageName);
    }

    /**
     * Replaces the first key containing pagePath; unlike setPageName it never adds a new entry.
     */
    public void updatePathName(@NotNull String pagePath, @NotNull String pathname) {
        Iterator<String> urls = pathNames.keySet().iterator();
        while (urls.hasNext()) {
            String currentKey = urls.next();
            if (currentKey.contains(pagePath)) { pathNames.put(currentKey, pathname); break; }
        }
    }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setExtraParams(String extraParams) { this.extraParams = extraParams; }

    /**
     * Any exception, including a JSON error, is logged and the event dropped.
     */
    public final void sendNativeEvent(String eventId, Map<String, String> params) {
        try {
            JSONObject eventData = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet())
                eventData.put(entry.getKey(), entry.getValue());
            TrackReporter.report("native", eventId, eventData.toString(), extraParams);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void sendTrackEvent(String eventId, Map<String, String> event, Map<String, String> eventExt) {
        try {
            JSONObject eventData = new JSONObject();
            for (Map.Entry<String, String> entry : event.entrySet())
                eventData.put(entry.getKey(), entry.getValue());

            // extraParams forms the base of the ext object and eventExt entries overwrite matching
            // keys; invalid extraParams JSON drops the whole event.
            JSONObject eventExtData = TextUtils.isEmpty(extraParams) ? new JSONObject() : new JSONObject(extraParams);
            for (Map.Entry<String, String> entry : eventExt.entrySet())
                eventExtData.put(entry.getKey(), entry.getValue());

            TrackReporter.report("native", eventId, eventData.toString(), eventExtData.toString());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void sendExposure(AjxDomNode node, String eventId, String eventExt,
                              int[] location, PageExposureState state) {
        try {
            Map<String, String> event = new ArrayMap<>();
            Map<String, String> eventParams = new ArrayMap<String, String>();
            parseParams(eventExt, eventParams);
            String elementId = "div" + TrackViewUtils.getNodeId(node);

            event.put("element", node.getTagName());
            event.put("path_name", state.pathName);
            event.put("event_source_id", elementId);
            event.put("path_url", state.pageUrl);
            event.put("event_id", eventId);
            eventParams.put("event_x", "" + location[0]);
            eventParams.put("event_y", "" + location[1]);
            sendTrackEvent(TrackEventType.exposure.name(), event, eventParams);

            // The cloud switch is read on every exposure; when on, a one-element array is
            // broadcast to AJX listeners under a fixed key.
            if (isExposureEnabled()) {
                JSONArray exposures = new JSONArray();
                JSONObject object = new JSONObject();
                object.put("event_type", "exposure");
                object.put("event_id", eventId);
                object.put("path_url", state.pageUrl);
                object.put("path_name", state.pathName);
                exposures.put(object);
                Ajx.getInstance().broadcast("sendExposureElementsBroadcastKey", exposures.toString());
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Re-reports an event built elsewhere: its "ext" object is moved into the ext params, and
     * extraParams is merged afterwards so its keys override those from ext. A non-object ext or
     * invalid msg drops the event.
     */
    public void onNativeEvent(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            JSONObject params = new JSONObject();
            if (json.has("ext")) {
                mergeJson(params, json.getJSONObject("ext").toString());
                json.remove("ext");
            }
            String eventId = json.optString("event_type", "");
            String pageUrl = json.optString("path_url", "");
            // A partial path_url is replaced by the first cached URL containing it, e.g. "detail"
            // becomes the first stored key with "detail" in it; with no match it stays unchanged.
            if (!TextUtils.isEmpty(pageUrl)) {
                Iterator<String> urls = pathNames.keySet().iterator();
                while (urls.hasNext()) {
                    String currentKey = urls.next();
                    if (currentKey.contains(pageUrl)) { json.put("path_url", currentKey); break; }
                }
            } else {
                // A missing or empty path_url is filled with the top Ajx3Page's URL when there is
                // one.
                BasePage topPage = PageStack.getTopPage();
                if (topPage instanceof Ajx3Page) json.put("path_url", ((Ajx3Page) topPage).getPageUrl());
            }
            mergeJson(params, extraParams);
            TrackReporter.report("native", eventId, json.toString(), params.toString());
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Later keys overwrite existing ones in params; an empty string adds nothing.
     */
    public final void mergeJson(JSONObject params, String jsonStr) throws JSONException {
        if (TextUtils.isEmpty(jsonStr)) return;
        JSONObject json = new JSONObject(jsonStr);
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) { String key = iterator.next(); params.put(key, json.get(key)); }
    }

    public final String getJsData(Ajx3Page ajxPage) {
        if (ajxPage == null) return "";
        PageArguments args = ajxPage.getArguments();
        if (args == null) return "";
        Object value = args.get("jsData");
        String jsData = "";
        if (value instanceof String) jsData = (String) value;
        else if (value instanceof JSONObject) jsData = value.toString();
        // Longer data is dropped entirely, not truncated.
        return jsData.length() <= 500 ? jsData : "";
    }

    /**
     * Tracking stays on for missing config, missing COMMON, or a parse error; only a nonzero
     * COMMON.autotrackDisable turns it off, e.g. {"COMMON":{"autotrackDisable":1}} gives false.
     */
    public final boolean isCloudEnabled() {
        try {
            String config = ServiceLocator.getService(ICloudConfigService.class)
                    .getStrConfig("ajx_cloud_nativeCloud", "");
            if (TextUtils.isEmpty(config)) return true;
            JSONObject json = new JSONObject(config);
            json = json.optJSONObject("COMMON");
            return json == null || json.optInt("autotrackDisable", 0) == 0;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return true;
    }

    /**
     * True only when AJXExposureSW reads "1"; empty or invalid config throws inside the try and
     * gives false.
     */
    public static boolean isExposureEnabled() {
        try {
            String config = ServiceLocator.getService(ICloudConfigService.class)
                    .getStrConfig("ajx_cloud_nativeDepend", "");
            JSONObject json = new JSONObject(config);
            return TextUtils.equals(json.optString("AJXExposureSW"), "1");
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Example: "a=1&b=2" adds a=1 and b=2; with "&", pairs that do not split into exactly two
     * parts are skipped.
     */
    public final Map<String, String> parseParams(String kvs, Map<String, String> params) {
        if (TextUtils.isEmpty(kvs) || params == null) return params;
        try {
            if (kvs.contains("&")) {
                String[] kvArr = kvs.split("&");
                if (kvArr.length > 0) {
                    for (String kv : kvArr) {
                        String[] kvPair = kv.split("=");
                        if (kvPair.length == 2) params.put(kvPair[0], kvPair[1]);
                    }
                }
            } else {
                // Single-pair form: "a=1" adds a=1, "a=b=c" adds a=b, and text without "=" throws,
                // is logged and leaves params unchanged.
                String[] kvPair = kvs.split("=");
                params.put(kvPair[0], kvPair[1]);
            }
        } catch (Exception e) { ErrorLogger.log(e); }
        return params;
    }
}
