/*
 * Exposes a Lua function "resume" that, on the UI thread, resumes the shared banner view built by
 * ShowBanner and then its refresher. It does nothing if there is no Corona activity or no banner,
 * and it always returns zero values to Lua.
 */
package plugin.maddict;

import android.util.Log;

import com.admarvel.android.util.Logging;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class Resume implements NamedJavaFunction {
    private static final String TAG = "CoronaMaddict";


    @Override
    public String getName() {
        return "resume";
    }

    @Override
    public int invoke(LuaState luaState) {
        try {
            //Get the Corona activity.
            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if(activity != null) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (ShowBanner.admarvelView != null) {
                            Log.i(TAG, "Admarvel resume banner");
                            // A failure in the view's resume is only logged, so the refresher
                            // below is still resumed.
                            try {
                                ShowBanner.admarvelView.resume(activity);

                            } catch (Exception e) {
                                Logging.log(Log.getStackTraceString(e));
                            }
                            if (ShowBanner.adMarvelBannerRefresh != null) {
                                ShowBanner.adMarvelBannerRefresh.resume();
                            }
                        }
                    }
                });
            }
        } catch (Exception ex) {
            // An exception while posting to the UI thread is printed, and Lua still gets no return
            // values.
            ex.printStackTrace();
        }
        return 0;
    }
}
