package ads;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad network's full-screen interstitial, which is not part of this project. It
 * shows no ad: it only logs that one would be shown over the given screen.
 */
public final class Interstitial {

    public static void show(Activity activity) {
        Log.i("Interstitial", "stand-in interstitial over " + activity.getClass().getSimpleName());
    }
}
