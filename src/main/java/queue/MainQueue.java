/*
 * Lazy singleton for "MainQueue", built once under the class lock on the first getInstance and
 * published through the volatile field.
 */
package queue;

public class MainQueue extends BaseQueue {
    public static volatile MainQueue instance;

    public MainQueue() {
        super("MainQueue");
    }

    public static MainQueue getInstance() {
        if (instance == null) {
            synchronized (MainQueue.class) {
                if (instance == null) {
                    instance = new MainQueue();
                }
            }
        }
        return instance;
    }
}
