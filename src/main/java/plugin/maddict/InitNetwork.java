/*
 * Initializes the AdMarvel SDK at most once per process, with logging enabled, keeping a static
 * flag so repeat calls do nothing.
 */
package plugin.maddict;

import android.util.Log;

import com.admarvel.android.ads.AdMarvelUtils;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;

public class InitNetwork {

    private static final String TAG = "CoronaMaddict";

    private static boolean initialized = false;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init()
    {
        if (!initialized)
        {
            // The flag is set before the attempt, so a missing activity or a thrown exception is
            // not retried by later calls.
            initialized = true;
            Log.i(TAG, "InitNetwork called");
            try
            {
                final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                if (activity != null) {
                    AdMarvelUtils.enableLogging(true);
                    AdMarvelUtils.initialize(activity, null);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
