// Stand-in for the person in front of the screen, shared by the stand-in ad networks in stubs/
// (AppLovin MAX, IronSource LevelPlay, TopOn): it clicks and closes the ad that one of them shows.
package standin;

import android.os.Handler;
import android.os.Looper;

public final class StandInUser {
    private static Runnable onClick;
    private static Runnable onClose;

    private StandInUser() {
    }

    /** A stand-in network shows an ad: what a click on it and its close run. */
    public static synchronized void shown(Runnable click, Runnable close) {
        onClick = click;
        onClose = close;
    }

    /** Clicks the ad on the screen; false when none is shown. */
    public static synchronized boolean click() {
        if (onClick == null) {
            return false;
        }
        post(onClick);
        return true;
    }

    /** Closes the ad on the screen; false when none is shown. */
    public static synchronized boolean close() {
        if (onClose == null) {
            return false;
        }
        post(onClose);
        onClick = null;
        onClose = null;
        return true;
    }

    /** The networks call their listeners on the main thread, as the real SDKs do. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** The revenue of one impression (in USD) that a stand-in network fills an ad unit with: fixed per unit id. */
    public static double revenue(String unitId) {
        return (Math.floorMod(unitId.hashCode(), 90) + 10) / 10000.0;
    }
}
