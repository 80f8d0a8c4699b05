package unnamed;

import android.app.Application;

/**
 * The app's start: makes the application context available and starts page tracking.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ContextHolder.getInstance().setContext(this);
        AjxTrackManager.getInstance().init();
    }
}
