package unnamed;

/**
 * Receives the speech params as JSON text, or null when they could not be had.
 */
@FunctionalInterface
public interface ParamsCallback {
    void onResult(String params);
}
