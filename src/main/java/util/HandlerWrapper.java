/*
 * Adapts an Android Handler to MessageHandler. Most calls forward directly, while obtainMessage
 * wraps the Handler's Message in a PooledMessage taken from a static pool. send or
 * sendAtFrontOfQueue dispatches the Message and returns the wrapper to the pool. The pool holds at
 * most 50 wrappers, is shared by all instances and is guarded by the list's own lock.
 */
package util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

final class HandlerWrapper implements MessageHandler {
    /**
     * Reused PooledMessage wrappers; each access synchronizes on this list.
     */
    private static final List messagePool = new ArrayList(50);
    private final Handler handler;

    private static final class PooledMessage implements MessageHandler.HandlerMessage {
        private Message message;
        private HandlerWrapper owner;

        // Clears the state and returns this instance to the shared pool.
        private void recycleSelf() {
            this.message = null;
            this.owner = null;
            HandlerWrapper.recycle(this);
        }

        /**
         * After send, the wrapper is already back in the pool and can go to another caller, so it
         * must not be reused; sending it again while pooled finds a null message and throws.
         */
        @Override
        public void send() {
            ((Message) Preconditions.requireNonNull(this.message)).sendToTarget();
            recycleSelf();
        }

        public boolean sendAtFrontOfQueue(Handler handler) {
            // Recycles even when the Handler rejects the message, so the wrapper is single-use
            // either way.
            boolean result = handler.sendMessageAtFrontOfQueue((Message) Preconditions.requireNonNull(this.message));
            recycleSelf();
            return result;
        }

        public PooledMessage init(Message message, HandlerWrapper owner) {
            this.message = message;
            this.owner = owner;
            return this;
        }
    }

    public HandlerWrapper(Handler handler) {
        this.handler = handler;
    }

    private static PooledMessage obtainPooledMessage() {
        PooledMessage pooledMessage;
        synchronized (messagePool) {
            // Takes from the end of the list so removal shifts nothing; an empty pool makes a new
            // wrapper.
            pooledMessage = (PooledMessage) (messagePool.isEmpty() ? new PooledMessage() : messagePool.remove(messagePool.size() - 1));
        }
        return pooledMessage;
    }

    private static void recycle(PooledMessage message) {
        synchronized (messagePool) {
            // Once 50 wrappers are pooled, extra ones are left to the garbage collector.
            if (messagePool.size() < 50) {
                messagePool.add(message);
            }
        }
    }

    @Override
    public boolean sendAtFrontOfQueue(MessageHandler.HandlerMessage msg) {
        // msg must come from a HandlerWrapper obtainMessage; any other implementation fails the
        // cast.
        return ((PooledMessage) msg).sendAtFrontOfQueue(this.handler);
    }

    @Override
    public MessageHandler.HandlerMessage obtainMessage(int what) {
        // The Handler's obtainMessage sets this handler as the target, so sendToTarget later
        // delivers the message here.
        return obtainPooledMessage().init(this.handler.obtainMessage(what), this);
    }

    @Override
    public MessageHandler.HandlerMessage obtainMessage(int what, int arg1, int arg2, Object obj) {
        return obtainPooledMessage().init(this.handler.obtainMessage(what, arg1, arg2, obj), this);
    }

    @Override
    public MessageHandler.HandlerMessage obtainMessage(int what, int arg1, int arg2) {
        return obtainPooledMessage().init(this.handler.obtainMessage(what, arg1, arg2), this);
    }

    @Override
    public MessageHandler.HandlerMessage obtainMessage(int what, Object obj) {
        return obtainPooledMessage().init(this.handler.obtainMessage(what, obj), this);
    }

    @Override
    public Looper getLooper() {
        return this.handler.getLooper();
    }

    @Override
    public boolean post(Runnable r) {
        return this.handler.post(r);
    }

    @Override
    public boolean sendEmptyMessage(int what) {
        return this.handler.sendEmptyMessage(what);
    }

    /**
     * time uses the SystemClock.uptimeMillis base, as in Handler.
     */
    @Override
    public boolean sendEmptyMessageAtTime(int what, long time) {
        return this.handler.sendEmptyMessageAtTime(what, time);
    }

    @Override
    public void removeMessages(int what) {
        this.handler.removeMessages(what);
    }

    @Override
    public boolean hasMessages(int what) {
        return this.handler.hasMessages(what);
    }

    @Override
    public void removeCallbacksAndMessages(Object token) {
        this.handler.removeCallbacksAndMessages(token);
    }
}
