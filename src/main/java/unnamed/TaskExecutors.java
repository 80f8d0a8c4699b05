/*
 * Adapts an ExecutorService to TaskExecutor by passing each task to its execute method.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

public class TaskExecutors {
    public static TaskExecutor wrap(ExecutorService executorService) {
        return executorService::execute;
    }
}
