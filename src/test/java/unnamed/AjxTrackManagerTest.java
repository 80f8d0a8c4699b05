/*
 * Robolectric tests of AjxTrackManager that read events back from log lines tagged ALC, change
 * cloud switches through CloudConfigService.sync, and build pages from AjxDomNode trees in AjxView
 * and Ajx3Page. The manager is one singleton shared by all tests, so reset clears its maps,
 * PageStack and the start flags before each test.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.dom.AjxDomNode;
import com.autonavi.minimap.ajx3.widget.AjxView;
import com.bailongma.ajx3.Ajx3Page;
import com.bailongma.android.cloud.api.CloudConfigService;
import com.bailongma.android.cloud.api.ICloudConfigService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AjxTrackManagerTest {
    static final String CLOUD = "ajx_cloud_nativeCloud", DEPEND = "ajx_cloud_nativeDepend";
    final AjxTrackManager m = AjxTrackManager.getInstance();
    /**
     * The concrete class is cast here so tests can push config text with sync.
     */
    final CloudConfigService cloud = (CloudConfigService) ServiceLocator.get(ICloudConfigService.class);
    final Activity act = Robolectric.setupActivity(Activity.class);

    @Before
    public void reset() {
        cloud.sync(CLOUD, "");
        cloud.sync(DEPEND, "");
        m.extraParams = null;
        m.pathNames.clear();
        m.exposureStates.clear();
        PageStack.pages.clear();
        StartState.firstStart = null;
        // Set to true so page views in most tests are not taken as the launch page; t3 sets it to
        // false.
        LaunchTracker.launchPageSeen = true;
    }

    /**
     * Attributes come from alternating name/value arguments, e.g. node("switch", "checked", true)
     * gives checked=true, and an odd count throws ArrayIndexOutOfBoundsException.
     */
    static AjxDomNode node(String tag, Object... kv) {
        AjxDomNode n = new AjxDomNode(tag);
        for (int i = 0; i < kv.length; i += 2) n.setAttribute((String) kv[i], kv[i + 1]);
        return n;
    }

    Ajx3Page page(String url, AjxDomNode root) {
        return new Ajx3Page(new PageArguments(), new AjxView(act, url, root));
    }

    // A view of the given height for the node, inside the page's view.
    View bind(AjxView v, AjxDomNode n, int height) {
        View view = new View(act);
        // Links the node to this view; the -1 below is MATCH_PARENT width.
        n.setEnterView(view);
        v.addView(view, new FrameLayout.LayoutParams(-1, height));
        return view;
    }

    // The log lines of this test's events of that id: "track {type=.., event_id=.., data=.., ext=..}".
    List<String> events(String id) {
        return ShadowLog.getLogsForTag("ALC").stream().map(l -> l.msg)
                .filter(s -> s.contains("event_id=" + id + ",")).collect(Collectors.toList());
    }

    String part(String id, boolean ext) {
        List<String> e = events(id);
        String s = e.get(e.size() - 1);
        // Only the newest event is read, and the last ", ext=" splits it: data runs from 5 chars
        // past "data=" up to the separator, and ext from 6 chars past the separator to before the
        // closing brace.
        int x = s.lastIndexOf(", ext=");
        return ext ? s.substring(x + 6, s.length() - 1) : s.substring(s.indexOf("data=") + 5, x);
    }

    JSONObject data(String id) throws Exception {
        return new JSONObject(part(id, false));
    }

    JSONObject ext(String id) throws Exception {
        return new JSONObject(part(id, true));
    }

    /**
     * The test expects page view to send pv and page enter to send lv. Entering resets the page's
     * exposure flags to false, leaving drops its state, and autotrackDisable 1 or 0 turns tracking
     * off or on.
     */
    @Test
    public void t1InitWiresPageLifecycleAndCloudSwitch() throws Exception {
        AjxDomNode root = node("div");
        Ajx3Page p = page("u1", root);
        PageLifecycleDispatcher.dispatchPageView(p);
        assertEquals("u1", data("pv").getString("path_url"));
        m.getOrCreatePageState("u1", root).exposedMap.put("e", true);
        PageLifecycleDispatcher.dispatchPageEnter(p);
        assertEquals("u1", data("lv").getString("path_url"));
        assertEquals(false, m.exposureStates.get("u1").exposedMap.get("e"));
        PageLifecycleDispatcher.dispatchPageLeave(p);
        assertNull(m.exposureStates.get("u1"));
        cloud.sync(CLOUD, "{\"COMMON\":{\"autotrackDisable\":1}}");
        assertFalse(m.enabled);
        cloud.sync(CLOUD, "{\"COMMON\":{\"autotrackDisable\":0}}");
        assertTrue(m.enabled);
    }

    /**
     * The first start gives fst "1", and re-reading the now stored flag gives "0".
     * trackAppStart(true) is expected to report append with hu "0", and trackAppend with hu "2".
     */
    @Test
    public void t2AppStartAndEnd() throws Exception {
        m.trackAppStart(false);
        assertEquals("1", data("appstart").getString("fst"));
        StartState.firstStart = null;
        m.trackAppStart(false);
        assertEquals("0", data("appstart").getString("fst"));
        m.trackAppStart(true);
        assertEquals("0", data("append").getString("hu"));
        m.trackAppend();
        assertEquals("2", data("append").getString("hu"));
    }

    @Test
    public void t3PageViews() throws Exception {
        // With the launch page unseen, the first page view also reports appstart with fst "1" in
        // its ext, and the second view adds no further appstart.
        LaunchTracker.launchPageSeen = false;
        Ajx3Page p = page("u3", node("div"));
        // jsData becomes pv's path_search, and trackPageSearch later replaces it with the JSON
        // text.
        p.getArguments().put("jsData", "q=1");
        m.trackPageView(p);
        m.trackPageView(p);
        assertEquals(1, events("appstart").size());
        assertEquals("1", new JSONObject(data("appstart").getString("ext")).getString("fst"));
        assertEquals("q=1", data("pv").getString("path_search"));
        m.trackPageSearch("u3", p.getAjxView(), new JSONObject("{\"k\":2}"));
        assertEquals("{\"k\":2}", data("pv").getString("path_search"));
    }

    @Test
    public void t4ListViews() throws Exception {
        m.trackListPage(page("path://pages/home.page.js", node("div")));
        JSONObject d = data("lv");
        assertEquals("home", d.getString("path_name"));
        assertEquals("12", d.getString("pgt") + d.getString("pgl"));
        m.trackListView("u4", page("u4", node("div")).getAjxView());
        assertEquals("u4", data("lv").getString("path_url"));
    }

    @Test
    public void t5Clicks() throws Exception {
        AjxDomNode root = node("div"), btn = node("button", "track_id", "b1", "track_ext", "k=v&event_x=9");
        AjxDomNode icon = node("img"), sw = node("switch", "checked", true);
        root.addChild(btn);
        btn.addChild(icon);
        root.addChild(sw);
        AjxView v = page("u5", root).getAjxView();
        // The click on the icon climbs to its nearest ancestor with track_id, the button, and
        // reports that node's track_id, tag and node id, the id after the root's tag.
        m.trackClick(bind(v, icon, 10));
        JSONObject d = data("click"), x = ext("click");
        assertEquals("b1|button|u5|div" + btn.getId(), d.getString("event_id") + "|" + d.getString("element")
                + "|" + d.getString("path_url") + "|" + d.getString("event_source_id"));
        // track_ext is parsed as k=v pairs, but its event_x of 9 gives way to the click's own 0,
        // and a node that is not a switch gets an empty switchState.
        assertEquals("v|0|0|", x.getString("k") + "|" + x.getString("event_x") + "|" + x.getString("event_y")
                + "|" + x.getString("switchState"));
        m.trackClick(bind(v, sw, 10));
        // Without track_id, event_id is the tag with the index among the parent's children; sw is
        // root's second child, so "switch[1]". checked=true gives "1".
        assertEquals("switch[1]", data("click").getString("event_id"));
        assertEquals("1", ext("click").getString("switchState"));
    }

    @Test
    public void t6Exposures() throws Exception {
        AjxDomNode root = node("div"), item = node("div", "exposure_id", "e6", "exposure_ext", "k=v");
        root.addChild(item);
        Ajx3Page p = page("u6", root);
        AjxView v = p.getAjxView();
        View iv = bind(v, item, 30);
        // Attaching the view and idling the main looper lays out the views, so their screen
        // positions are real.
        act.setContentView(v);
        shadowOf(Looper.getMainLooper()).idle();
        cloud.sync(DEPEND, "{\"AJXExposureSW\":\"1\"}");
        // Two checks while the item stays visible give one exposure, with exposure_id as event_id
        // and exposure_ext parsed into ext.
        m.trackExposureView(iv);
        m.trackExposureView(iv);
        assertEquals(1, events("exposure").size());
        assertEquals("e6", data("exposure").getString("event_id"));
        assertEquals("v", ext("exposure").getString("k"));
        // Scrolling away and back reports the item again, and each exposure is expected to write
        // one line tagged Ajx.
        v.scrollTo(0, 1000);
        m.trackExposureView(iv);
        v.scrollTo(0, 0);
        m.trackExposureView(iv);
        assertEquals(2, events("exposure").size());
        assertEquals(2, ShadowLog.getLogsForTag("Ajx").size());
        // With the page on PageStack, resetting its exposure lets trackCurrentPage report the
        // still visible item a third time.
        PageStack.pages.add(p);
        m.resetExposureOnPage(p);
        m.trackCurrentPage();
        assertEquals(3, events("exposure").size());
    }

    @Test
    public void t7PageNames() throws Exception {
        AjxDomNode root = node("div"), bar = node("titlebar"), title = node("span", "text", "Title");
        root.addChild(node("span", "text", "Body"));
        root.addChild(bar);
        bar.addChild(title);
        assertEquals("home", m.resolvePathName(root, "path://pages/home.page.js"));
        assertEquals("Title", m.resolvePathName(title, "u7"));
        PageStack.pages.add(page("u7", root));
        List<Object> got = new ArrayList<>();
        JsFunctionCallback cb = a -> got.add(a[0]);
        m.fetchPageName(cb);
        m.setPageName("Set");
        m.fetchPathName("7", cb);
        m.updatePathName("home", "Home2");
        m.fetchPathName("home", cb);
        // An unknown name is expected not to call back, so only three values arrive: the title,
        // the set name and the updated name.
        m.fetchPathName("none", cb);
        assertEquals(Arrays.asList("Title", "Set", "Home2"), got);
    }

    @Test
    public void t8JsEvents() throws Exception {
        m.pathNames.put("path://pages/a.page.js", "A");
        // Extra params win over the event's ext keys: k becomes "x" while j stays 2, giving "x2".
        m.setExtraParams("{\"k\":\"x\"}");
        m.onNativeEvent("{\"event_type\":\"ev\",\"path_url\":\"a.page\",\"ext\":{\"k\":\"y\",\"j\":2}}");
        assertEquals("path://pages/a.page.js", data("ev").getString("path_url"));
        assertFalse(data("ev").has("ext"));
        assertEquals("x2", ext("ev").getString("k") + ext("ev").getInt("j"));
        PageStack.pages.add(page("u8", node("div")));
        m.onNativeEvent("{\"event_type\":\"ev\"}");
        assertEquals("u8", data("ev").getString("path_url"));
    }

    @Test
    public void t9Switches() throws Exception {
        m.setEnabled(false);
        m.trackAppend();
        m.trackPageView(page("u9", node("div")));
        assertTrue(ShadowLog.getLogsForTag("ALC").isEmpty());
        m.setEnabled(true);
        m.setExtraParams("{\"a\":\"1\",\"event_x\":\"9\"}");
        m.trackAppend();
        assertEquals(m.extraParams, part("append", true));
        AjxDomNode root = node("div", "track_id", "t");
        m.trackClick(page("u9", root).getAjxView());
        // The extra param a stays "1", but event_x is the click position 0, not the extra param's
        // "9".
        assertEquals("1|0", ext("click").getString("a") + "|" + ext("click").getString("event_x"));
        // autotrackDisable 2 also turns tracking off, not only 1.
        cloud.sync(CLOUD, "{\"COMMON\":{\"autotrackDisable\":2}}");
        assertFalse(m.isCloudEnabled());
        cloud.sync(DEPEND, "{\"AJXExposureSW\":\"1\"}");
        assertTrue(AjxTrackManager.isExposureEnabled());
    }

    @Test
    public void exposureWindowIsAboutTwoThirdsOfTheViewOnScreen() {
        assertArrayEquals(new int[]{0, 470}, m.getVisibleRange(node("div")));
        AjxDomNode root = node("div"), item = node("div", "exposure_id", "e");
        root.addChild(item);
        AjxView v = page("u", root).getAjxView();
        bind(v, item, 300);
        act.setContentView(v);
        shadowOf(Looper.getMainLooper()).idle();
        int[] range = m.getVisibleRange(item);
        // Each pair is the item's top offset and whether it counts as exposed. For a 300 px item,
        // at least 200 px must lie inside the range: -100 passes and -101 fails, and at the
        // bottom, width-200 passes while width-199 fails.
        for (int[] c : new int[][]{{-100, 1}, {-101, 0}, {range[1] - range[0] - 200, 1}, {range[1] - range[0] - 199, 0}}) {
            v.scrollTo(0, -c[0]);
            PageExposureState s = new PageExposureState();
            m.checkExposure(root, s);
            assertEquals(c[1] == 1, s.exposedMap.get("e"));
        }
    }

    @Test
    public void parseParamsForms() {
        // Pairs without "=" or with two of them, such as b and c=2=3, are dropped. The TreeMap
        // fixes the text order, and a null map gives null.
        assertEquals("{a=1, d=4}", m.parseParams("a=1&b&c=2=3&d=4", new java.util.TreeMap<>()).toString());
        assertEquals("{a=1}", m.parseParams("a=1", new HashMap<>()).toString());
        assertEquals("{}", m.parseParams("a", new HashMap<>()).toString());
        assertEquals("{}", m.parseParams("", new HashMap<>()).toString());
        assertNull(m.parseParams("a=1", null));
    }

    @Test
    public void mergeJsonOverwritesAndBadExtraParamsDropTheEvent() throws Exception {
        JSONObject o = new JSONObject("{\"a\":1,\"b\":1}");
        // mergeJson overwrites existing keys, does nothing on empty text and throws on text that
        // is no JSON object.
        m.mergeJson(o, "{\"a\":2}");
        m.mergeJson(o, "");
        assertEquals("{\"a\":2,\"b\":1}", o.toString());
        assertThrows(Exception.class, () -> m.mergeJson(o, "bad"));
        // Extra params that are not valid JSON make sendTrackEvent drop the event.
        m.setExtraParams("bad");
        m.sendTrackEvent("click", new HashMap<>(), new HashMap<>());
        assertTrue(events("click").isEmpty());
    }

    @Test
    public void cloudSwitchDefaults() {
        // Empty, invalid or key-less config leaves tracking on and exposure off, and AJXExposureSW
        // "0" also keeps exposure off.
        for (String c : new String[]{"", "bad", "{}", "{\"COMMON\":{}}"}) {
            cloud.sync(CLOUD, c);
            cloud.sync(DEPEND, c);
            assertTrue(m.isCloudEnabled());
            assertFalse(AjxTrackManager.isExposureEnabled());
        }
        cloud.sync(DEPEND, "{\"AJXExposureSW\":\"0\"}");
        assertFalse(AjxTrackManager.isExposureEnabled());
    }
}
