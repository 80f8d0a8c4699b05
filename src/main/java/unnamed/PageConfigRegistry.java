package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Page names by page URL, read once from the asset page_config.json (a JSON object of URL to name).
 */
public class PageConfigRegistry {
    private static JSONObject pages;

    public static synchronized PageConfig findPage(Context context, String url) {
        if (pages == null) {
            try {
                pages = new JSONObject(StreamUtil.readString(context.getAssets().open("page_config.json")));
            } catch (Exception e) {
                ErrorLogger.log(e);
                return null;
            }
        }
        String pageName = pages.optString(url, null);
        if (pageName == null) return null;
        PageConfig config = new PageConfig();
        config.pageName = pageName;
        return config;
    }
}
