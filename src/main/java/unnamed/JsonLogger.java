/*
 * Sends JSON errors to ErrorLogger.log, like any other error.
 */
package unnamed;

public class JsonLogger {
    public static void logJsonError(Throwable e) {
        ErrorLogger.log(e);
    }
}
