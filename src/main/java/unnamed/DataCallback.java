package unnamed;

/**
 * Receives the "data" of a server answer, or null when the request failed.
 */
@FunctionalInterface
public interface DataCallback {
    void onResult(String data);
}
