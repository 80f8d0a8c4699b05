package unnamed;

import com.bailongma.android.alc.api.IAlcService;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands each tracking event to the app's log service, under the group "track".
 */
public class TrackReporter {
    public static void report(String type, String eventId, String data, String ext) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", type);
        params.put("event_id", eventId);
        params.put("data", data);
        params.put("ext", ext);
        ServiceLocator.get(IAlcService.class).addALCLog("track", params);
    }
}
