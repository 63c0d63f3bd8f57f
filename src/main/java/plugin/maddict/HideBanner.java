/*
 * Exposes a Lua function that removes the banner held in ShowBanner's static fields. On the
 * calling thread it cancels the refresher, detaches the listener and pauses and stops the view. It
 * then removes the view from the overlay and clears the static reference on the UI thread.
 */
package plugin.maddict;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class HideBanner implements NamedJavaFunction {

    private static final String TAG = "CoronaMaddict";

    @Override
    public String getName() {
        return "hideBanner";
    }

    @Override
    public int invoke( LuaState L ) {
        try {
            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            // With no activity or no banner, nothing changes and only a log line is written.
            if (activity != null && ShowBanner.admarvelView != null) {
                if (ShowBanner.adMarvelBannerRefresh != null) {
                    // The refresher is stopped before the view is torn down.
                    ShowBanner.adMarvelBannerRefresh.cancel();
                }
                ShowBanner.admarvelView.setListener( null );
                ShowBanner.admarvelView.pause( activity );
                ShowBanner.admarvelView.stop( activity );
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.getOverlayView().removeView( ShowBanner.admarvelView );
                        // Cleared after removal, so code that checks admarvelView, such as Pause,
                        // skips it from then on.
                        ShowBanner.admarvelView = null;
                    }
                });
            }
            else {
                Log.i( TAG, "Maddict HideBanner was not visible" );
            }
        } catch (Exception e) {
            // Any exception is printed, and the call still returns 0.
            e.printStackTrace();
        }
        return 0;
    }

}
