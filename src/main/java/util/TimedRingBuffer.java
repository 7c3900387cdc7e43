/*
 * Queues values with timestamps in two parallel circular arrays, oldest at head, and doubles the
 * capacity when full. Timestamps must strictly increase: an add at or before the newest stored
 * timestamp first clears everything. Public methods lock the instance, and the private helpers
 * rely on that lock.
 */
package util;

import java.util.Arrays;

public final class TimedRingBuffer {
    /**
     * Array index of the oldest entry; size counts the entries from there, wrapping at the array
     * length.
     */
    private int head;
    private int size;
    private long[] timestamps;
    private Object[] values;

    public TimedRingBuffer() {
        this(10);
    }

    // Drops all entries when the new timestamp is not after the newest stored one.
    private void clearIfOutOfOrder(long timestamp) {
        int i = this.size;
        if (i > 0) {
            // The newest entry sits at (head + size - 1) mod length: with length 10, head 8 and
            // size 3, that is index 0.
            if (timestamp <= this.timestamps[(this.head + i - 1) % this.values.length]) {
                clear();
            }
        }
    }

    private void ensureCapacity() {
        int capacity = this.values.length;
        if (this.size >= capacity) {
            int newCapacity = capacity * 2;
            long[] newTimestamps = new long[newCapacity];
            Object[] newValues = newValueArray(newCapacity);
            // Copies from head to the array end, then the wrapped part, so order is kept and head
            // becomes 0: at capacity 4 with head 2, [c,d,a,b] becomes [a,b,c,d,...].
            int length = capacity - this.head;
            System.arraycopy(this.timestamps, this.head, newTimestamps, 0, length);
            System.arraycopy(this.values, this.head, newValues, 0, length);
            int i = this.head;
            if (i > 0) {
                System.arraycopy(this.timestamps, 0, newTimestamps, length, i);
                System.arraycopy(this.values, 0, newValues, length, this.head);
            }
            this.timestamps = newTimestamps;
            this.values = newValues;
            this.head = 0;
        }
    }

    private static Object[] newValueArray(int capacity) {
        return new Object[capacity];
    }

    /**
     * With dropLessOrEqual, removes each entry at or before timestamp and returns the last one
     * removed, or null: times 10,20,30 polled at 25 return 20's value and leave 30.
     */
    private Object pollUntilTimestamp(long timestamp, boolean dropLessOrEqual) {
        Object result = null;
        long closestTimestampDiff = Long.MAX_VALUE;
        while (this.size > 0) {
            long timestampDiff = timestamp - this.timestamps[this.head];
            if (timestampDiff < 0 && (dropLessOrEqual || (-timestampDiff) >= closestTimestampDiff)) {
                return result;
            }
            result = removeHead();
            closestTimestampDiff = timestampDiff;
        }
        return result;
    }

    private Object removeHead() {
        Preconditions.checkState(this.size > 0);
        Object[] values = this.values;
        int i = this.head;
        Object value = values[i];
        // Clearing the slot drops the buffer's reference to the removed value.
        values[i] = null;
        this.head = (i + 1) % values.length;
        this.size--;
        return value;
    }

    public synchronized void add(long timestamp, Object value) {
        clearIfOutOfOrder(timestamp);
        ensureCapacity();
        insertAtTail(timestamp, value);
    }

    public synchronized void clear() {
        this.head = 0;
        this.size = 0;
        Arrays.fill(this.values, (Object) null);
    }

    public synchronized Object poll() {
        // Returns null both when the buffer is empty and when the oldest stored value is null.
        return this.size == 0 ? null : removeHead();
    }

    public synchronized Object pollUntil(long timestamp) {
        return pollUntilTimestamp(timestamp, true);
    }

    public synchronized int size() {
        return this.size;
    }

    /**
     * initialCapacity must be positive: with 0, doubling keeps the capacity at 0 and computing the
     * tail index divides by zero.
     */
    public TimedRingBuffer(int initialCapacity) {
        this.timestamps = new long[initialCapacity];
        this.values = newValueArray(initialCapacity);
    }

    private void insertAtTail(long timestamp, Object value) {
        int tail = (this.head + this.size) % this.values.length;
        this.timestamps[tail] = timestamp;
        this.values[tail] = value;
        this.size++;
    }
}
