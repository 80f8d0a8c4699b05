package unnamed;

/**
 * Runs tasks, e.g. on a background thread.
 */
public interface TaskExecutor {
    void execute(Runnable task);
}
