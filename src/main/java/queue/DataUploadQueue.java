/*
 * Gives one shared DataUploadQueue, created on the first getInstance with double-checked locking;
 * the volatile field makes the fully built queue visible to other threads.
 */
package queue;

public class DataUploadQueue extends BaseQueue {
    public static volatile DataUploadQueue instance;

    public DataUploadQueue() {
        super("DataUploadQueue");
    }

    public static DataUploadQueue getInstance() {
        if (instance == null) {
            synchronized (DataUploadQueue.class) {
                if (instance == null) {
                    instance = new DataUploadQueue();
                }
            }
        }
        return instance;
    }
}
