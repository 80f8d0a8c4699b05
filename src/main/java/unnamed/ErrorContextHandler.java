/*
 * Records one RecordService event with name/value string pairs: the app's package name, the
 * current thread's name, and the JVM's free, total and max memory in bytes.
 */
package unnamed;

import android.content.Context;

import com.dtf.face.log.RecordService;

/**
 * Records the app's state at an error: its package, thread and memory.
 */
public class ErrorContextHandler {
    public static void handle(Context context) {
        Runtime runtime = Runtime.getRuntime();
        RecordService.getInstance().recordEvent(4, "errorContext",
                "package", context.getPackageName(),
                "thread", Thread.currentThread().getName(),
                "freeMemory", String.valueOf(runtime.freeMemory()),
                "totalMemory", String.valueOf(runtime.totalMemory()),
                "maxMemory", String.valueOf(runtime.maxMemory()));
    }
}
