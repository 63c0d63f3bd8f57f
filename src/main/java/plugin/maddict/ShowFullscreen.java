/*
 * Exposes a Lua function "showFullscreen" that displays a cached interstitial for a site id on the
 * UI thread. It shows only when PlacementStatus reports nothing showing, an interstitial is cached
 * for that id and the InitFullscreen holder has its ad object. Otherwise the call does nothing.
 */
package plugin.maddict;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Implements the `showFullscreen()` method in Lua. */
public class ShowFullscreen implements NamedJavaFunction {
    protected static final String TAG = "CoronaMaddict";
    private final InitFullscreen initFullscreen;

    @Override
    public String getName() {
        return "showFullscreen";
    }

    ShowFullscreen(InitFullscreen init) {
        initFullscreen = init;
    }

    @Override
    public int invoke(LuaState L) {
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        if (activity == null) {
            return 0;
        }

        Log.i(TAG, "showFullscreen called");

        final String siteId = L.checkString(1);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PlacementStatus.getInstance().canShow(siteId)) {
                    LoadedInterstitials.InterstitialInfo info = LoadedInterstitials.getInstance().get(siteId);
                    if (info != null && initFullscreen.interstitialAds != null) {
                        initFullscreen.interstitialAds.displayInterstitial(activity, info.cachedNetwork, info.cachedAdMarvelAd);
                        LoadedInterstitials.getInstance().remove(siteId);
                        // The cache entry is removed and the id is marked SHOWING, which makes
                        // canShow false for every id until a later status removes it.
                        PlacementStatus.getInstance().setStatus(siteId, PlacementStatus.Status.SHOWING);
                    }
                }
            }
        });
        return 0;
    }
}
