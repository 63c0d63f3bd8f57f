/*
 * Lets Lua show an admob interstitial that was loaded earlier for an ad unit id. The id is read on
 * the calling thread, and the lookup and show are posted to the activity's UI thread. The call
 * therefore returns at once with no values, and the outcome reaches Lua only as listener events.
 */
package plugin.admob;

import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.google.android.gms.ads.InterstitialAd;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

/**
 * Implements the `showFullscreen()` method in Lua. */
public class ShowFullscreen implements NamedJavaFunction {
    protected static final String TAG = "CoronaAdmob";

    @Override
    public String getName() {
        return "showFullscreen";
    }

    @Override
    public int invoke( LuaState L ) {
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        // With no Corona activity the call returns before reading its argument, so a missing id
        // raises no error in that case.
        if ( activity == null ) {
            return 0;
        }

        Log.i( TAG, "showFullscreen called" );

        // checkString raises a Lua error when argument 1 is not a string, before anything is
        // posted.
        final String adUnitId = L.checkString( 1 );
        activity.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                // Shows only an interstitial that LoadFullscreen holds for adUnitId and that has
                // loaded; otherwise the call does nothing. LoadFullscreen's listener reports it.
                InterstitialAd interstitial = FullscreenContainer.getInstance().getInterstitial( adUnitId );
                if ( interstitial != null && interstitial.isLoaded() ) {
                    interstitial.show();
                }
            }
        } );
        return 0;
    }
}
