/*
 * Exposes a Lua function that asks for an AdMarvel interstitial by site id. On the UI thread it
 * answers "loaded" at once if LoadedInterstitials already holds that id. Otherwise it requests a
 * new ad and marks the id LOADING if PlacementStatus allows, and reports "fail" if not.
 * InitFullscreen's SDK callbacks report the outcome of a request.
 */
package plugin.maddict;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class LoadFullscreen implements NamedJavaFunction {
    protected static final String TAG = "CoronaMaddict";
    private final InitFullscreen initFullscreen;

    public LoadFullscreen( InitFullscreen initFullscreen ) {
        this.initFullscreen = initFullscreen;
    }

    @Override
    public String getName() {
        return "loadFullscreen";
    }

    @Override
    public int invoke( LuaState L ) {
        final CoronaActivity activity =  CoronaEnvironment.getCoronaActivity();
        // Without an activity nothing is read and no event is sent.
        if ( null != activity ) {
            Log.i( TAG, "loadFullscreen called");
            final String siteId = L.checkString( 1 );
            // Relies on initFullscreen having run, since its interstitialAds and publisherId are
            // used whenever a request is needed.
            activity.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    if (LoadedInterstitials.getInstance().get(siteId) != null) {
                        // already there, we can just send that to be shown
                        Log.i( TAG, "already loaded");
                        initFullscreen.callLuaCallBack(siteId, "loaded", false);
                    } else if (PlacementStatus.getInstance().canLoad(siteId)) {
                        // need to load it
                        initFullscreen.interstitialAds.requestNewInterstitialAd(activity, null, initFullscreen.publisherId, siteId, activity);
                        // Marking the id LOADING lets InitFullscreen attribute the SDK's load
                        // result to it.
                        PlacementStatus.getInstance().setStatus(siteId, PlacementStatus.Status.LOADING);
                    } else {
                        // could not load -- respond with an error
                        Log.i( TAG, "cannot load another siteId");
                        initFullscreen.callLuaCallBack(siteId, "fail", true);
                    }
                }
            } );
        }
        return 0;
    }
}
