/*
 * Exposes a Lua function that loads a fullscreen AdMob interstitial for an ad unit id. On the UI
 * thread it asks FullscreenContainer for an interstitial under that id. When none is returned, it
 * builds one whose listener forwards load failures, loads and openings to
 * InitFullscreen.callLuaCallBack, and registers it. Either way a fresh ad request is then issued.
 * Closing the ad removes it from the container, so the next call for that id builds a new
 * instance.
 */
package plugin.admob;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class LoadFullscreen implements NamedJavaFunction {
    protected static final String TAG = "CoronaAdmob";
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
        // With no activity, nothing is read from the Lua stack and no ad is loaded, but the call
        // still returns normally.
        final CoronaActivity activity =  CoronaEnvironment.getCoronaActivity();
        if ( null != activity ) {
            Log.i( TAG, "loadFullscreen called");
            // Arguments are read here on the calling thread and captured as finals for the
            // UI-thread runnable; checkString and checkBoolean raise a Lua error if argument 1 is
            // not a string or argument 2 not a boolean.
            final String adUnitId = L.checkString( 1 );
            final boolean testMode = L.checkBoolean( 2 );
            activity.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    InterstitialAd interstitial = FullscreenContainer.getInstance().getInterstitial(adUnitId);
                    if( null == interstitial ) {
                        interstitial = new InterstitialAd( activity );
                        // Set the ad unit ID and set the ad listener for the interstitial ad.
                        interstitial.setAdUnitId( adUnitId );
                        interstitial.setAdListener( new AdListener() {
                            @Override
                            public void onAdFailedToLoad( int i ) {
                                // Failure is the only event sent with isError true; "loaded" and
                                // "shown" pass false.
                                initFullscreen.callLuaCallBack( adUnitId, "fail", true );
                            }

                            @Override
                            public void onAdLoaded() {
                                initFullscreen.callLuaCallBack( adUnitId, "loaded", false );
                            }

                            @Override
                            public void onAdOpened() {
                                initFullscreen.callLuaCallBack( adUnitId, "shown", false );
                            }

                            @Override
                            public void onAdClosed() {
                                Log.i( TAG, "ads closed remove from container");
                                // Dropping the closed ad from the container forces the next
                                // loadFullscreen for this id to create a new InterstitialAd.
                                FullscreenContainer.getInstance().removeInterstitial( adUnitId );
                            }
                        } );
                        FullscreenContainer.getInstance().addInterstitial(adUnitId, interstitial);
                    }

                    AdRequest.Builder builder = new AdRequest.Builder();
                    // In test mode the request names two fixed test devices; otherwise no test
                    // device is added.
                    if ( testMode ) {
                        builder = builder
                                        .addTestDevice( "34FE685FEBBE3C14DE8E56657F94D2E9" )
                                        .addTestDevice( "FBD3BDF66A2F614D44852A1DCD9840F0" );
                                }
                    interstitial.loadAd( builder.build() );
                }
           });
        }

        // Nothing is pushed back to Lua; results arrive only through the callback events.
        return 0;
    }
}
