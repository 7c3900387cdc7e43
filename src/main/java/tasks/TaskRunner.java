package tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import logging.Logger;

/**
 * Runs work off the main thread, one task at a time, in the order queued.
 */
public class TaskRunner {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void run(String name, Runnable runnable) {
        EXECUTOR.execute(() -> {
            try {
                runnable.run();
            } catch (RuntimeException e) {
                Logger.exception(name, e);
            }
        });
    }

    public void run(Runnable runnable) {
        run("sd_task", runnable);
    }
}
