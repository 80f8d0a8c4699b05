/*
 * Offers a static track entry point that ignores all its arguments.
 */
package unnamed;

public final class TrackStub {
    public static void track(String p, String evId, String extra) {}
}
