package services;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Executor;

/**
 * The main-looper handler. Every message it receives goes to the launch activity's
 * myHandleMessage.
 */
public class MainHandler extends Handler implements Executor {
    MainHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message message) {
        ServiceLocator.getLaunchActivity().myHandleMessage(message);
    }

    /**
     * Runs at once on the main thread, else posts.
     */
    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == getLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    @Override
    public void execute(Runnable runnable) {
        post(runnable);
    }

    public boolean sendMessageDelayed(int what, Object obj, long delayMillis) {
        return sendMessageDelayed(obtainMessage(what, obj), delayMillis);
    }
}
