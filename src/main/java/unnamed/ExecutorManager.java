/*
 * Provides one process-wide single-thread executor, so background work submitted through it runs
 * one task at a time, in order.
 */
package unnamed;

import java.util.concurrent.*;

public class ExecutorManager {
    private static final ExecutorManager instance = new ExecutorManager();
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

    public static ExecutorManager getInstance() {
        return instance;
    }

    public ExecutorService getBackgroundExecutor() {
        return backgroundExecutor;
    }
}
