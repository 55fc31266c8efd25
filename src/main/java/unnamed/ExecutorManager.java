package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for the work the screens keep off the main thread, run in order.
 */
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
