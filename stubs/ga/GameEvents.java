// Stand-in for the game engine's side of the bridge: the engine is not part of this SDK.
// It logs what the game would receive.
package ga;

import android.util.Log;

public final class GameEvents {
    private static final String TAG = "game";

    private GameEvents() {
    }

    public static void onPaymentData(String data) {
        Log.i(TAG, "onPaymentData " + data);
    }

    public static void callGame(String target, String method, String args) {
        Log.i(TAG, target + "." + method + "(" + args + ")");
    }
}
