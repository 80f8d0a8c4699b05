package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The exposure state of one page: whether each exposure_id was visible at the last check.
 */
public class PageExposureState {
    public String pageUrl;
    public String pathName;
    public final Map<String, Boolean> exposedMap = new HashMap<>();

    public void release() {
        exposedMap.clear();
    }
}
