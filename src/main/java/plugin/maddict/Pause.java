/*
 * Exposes a Lua function that pauses the banner held in ShowBanner's static fields. On the UI
 * thread it pauses the refresher and pauses and stops the banner view, leaving the view attached
 * to the overlay. Each step is skipped when its field is null, and exceptions are logged rather
 * than passed to Lua.
 */
package plugin.maddict;

import android.util.Log;

import com.admarvel.android.util.Logging;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class Pause implements NamedJavaFunction {

    private static final String TAG = "CoronaMaddict";

    @Override
    public String getName() {
        return "pause";
    }

    @Override
    public int invoke( LuaState L ) {
        try {
            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The refresher is paused rather than canceled, in contrast to HideBanner.
                        if (ShowBanner.adMarvelBannerRefresh != null) {
                            ShowBanner.adMarvelBannerRefresh.pause();
                        }
                        if (ShowBanner.admarvelView != null) {
                            Log.i(TAG, "Maddict pause banner");
                            try {
                                // pause then stop, the same order HideBanner uses; exceptions here
                                // go to AdMarvel's Logging rather than the outer handler.
                                ShowBanner.admarvelView.pause(activity);
                                ShowBanner.admarvelView.stop(activity);
                            } catch (Exception e) {
                                Logging.log(Log.getStackTraceString(e));
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
