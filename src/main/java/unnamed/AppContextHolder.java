/*
 * Static shortcut that returns the application context held by ContextHolder.
 */
package unnamed;

import android.content.Context;

public class AppContextHolder {
    public static Context getContext() {
        return ContextHolder.getInstance().getContext();
    }
}
