package unnamed;

/**
 * Tells whether a page view is the first one since the app started.
 */
public class LaunchTracker {
    public static boolean launchPageSeen;

    public static boolean isLaunchPage() {
        boolean launchPage = !launchPageSeen;
        launchPageSeen = true;
        return launchPage;
    }
}
