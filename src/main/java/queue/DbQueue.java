/*
 * Lazy singleton for the queue named "DBQueue": the class lock runs the constructor once and the
 * volatile field publishes the result.
 */
package queue;

public class DbQueue extends BaseQueue {
    public static volatile DbQueue instance;

    public DbQueue() {
        super("DBQueue");
    }

    public static DbQueue getInstance() {
        if (instance == null) {
            synchronized (DbQueue.class) {
                if (instance == null) {
                    instance = new DbQueue();
                }
            }
        }
        return instance;
    }
}
