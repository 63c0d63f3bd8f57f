/*
 * Exposes a Lua function that puts a single smart-size AdMob banner over the Corona view. The
 * static admobView and the bannerPending flag keep later calls from doing anything until the
 * banner is gone. On the UI thread the view is built, added to the activity's overlay with the
 * requested gravity and sent an ad request. A Lua function passed in is kept in the registry and
 * called with the string "admob" when loading fails, after removal of the view is posted.
 */
package plugin.admob;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

public class ShowBanner implements NamedJavaFunction {
	/**
	 * Fixed view id given to the banner in addView.
	 */
	public static final int AdViewId = 1281;
	 protected static final String TAG = "Corona";

	/**
	 * Static, so one banner is shared by every instance; it is assigned on the UI thread and read
	 * in invoke and in the listener.
	 */
	public static AdView admobView = null;
	// Set from a showBanner call until its UI-thread task has set admobView.
	private static volatile boolean bannerPending = false;
    private CoronaRuntimeTaskDispatcher dispatcher;
    /**
     * Registry reference to the Lua callback, overwritten by each accepted showBanner call and
     * released when callLuaCallBack runs.
     */
    int luaFunctionReferenceKey;
    /**
     * One listener shared by every AdView this instance builds.
     */
    private final AdListener listener =  new AdListener(){
                @Override
                public void onAdFailedToLoad(int error) {
                    final CoronaActivity activity =  CoronaEnvironment.getCoronaActivity();
                    // Removal is posted to the UI thread, where the view is destroyed and
                    // admobView cleared, which lets a later showBanner call build a new banner.
                    if ( (null != activity) && (null != admobView) )
                    {
                        activity.runOnUiThread( new Runnable() {
                                @Override
                                public void run() {
                                    activity.getOverlayView().removeView(admobView);
                                    if ( null != admobView ) {
                                        admobView.destroy();
                                    }
                                    admobView = null;
                                }
                        } );
                    }
                    // The Lua callback is queued whether or not a view was found to remove.
                    callLuaCallBack();
                }

                @Override
                public void onAdLoaded() {
                    Log.i(TAG, "admob Loaded");
                    if ( null != admobView )
                    {
                        // The black background is applied only once an ad has loaded.
                        admobView.setBackgroundColor(Color.BLACK);
                    }
                }
            };

    @Override
	public String getName() {
		return "showBanner";
	}

    /**
     * Case-sensitive mapping: "center" and "top" get their Gravity constants, and any other
     * string, e.g. "left" or "Top", falls back to Gravity.BOTTOM.
     */
    private int gravityToEnum( String gravity )
    {
        if ( gravity.equals( "center" ) )
        {
            return Gravity.CENTER;
        }
        if ( gravity.equals( "top" ) )
        {
            return Gravity.TOP;
        }
        return Gravity.BOTTOM;
    }

	@Override
	public int invoke( LuaState L ) {
        final CoronaActivity activity =  CoronaEnvironment.getCoronaActivity();
        Log.i( TAG, "Admob ShowBanner called" );

        // While a banner exists or is being made, a call only logs, and none of its arguments, the
        // callback included, are read.
        if ( (null != activity) && (admobView == null) && !bannerPending ) {

            final String adUnitId = L.checkString( 1 );
            final boolean testMode = L.checkBoolean( 2 );
            // Argument 3 becomes a registry reference; if it is not a function the check's error
            // is logged and the value there is referenced anyway.
            luaFunctionReferenceKey = createLuaFunctionKey( L, 3 );
            // Argument 4 is optional and defaults to "bottom".
            final int gravity = gravityToEnum( L.checkString( 4, "bottom" ) );

            Log.i( TAG, "appId:" + adUnitId +" testMode: " + testMode + "  gravity:" + gravity );
            dispatcher = createDispatcher( L );

            // Set before posting, so a second call arriving before the UI task runs is turned
            // away.
            bannerPending = true;
            activity.runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        admobView = setupAdView( activity, adUnitId, testMode );
                        // Cleared only after admobView is assigned, so at no moment do both the
                        // flag and the field say no banner exists.
                        bannerPending = false;
                        addView( activity,  admobView, gravity );
                        requestAd( admobView, testMode );
                    }
                } );
        }
        else {
            Log.i( TAG, "Admob ShowBanner already visible" );
        }

		return 0;
	}

    private AdView setupAdView( Activity act, String adUnitId, boolean testMode ) {
        AdView adView = new AdView( act );
        adView.setAdSize( AdSize.SMART_BANNER );
        adView.setAdUnitId( adUnitId );
        adView.setAdListener( listener );
        return adView;
    }

    private void addView( CoronaActivity activity, View adView, int gravity ) {
        // Full width and wrapped height, placed at the top, center or bottom of the overlay frame
        // by the gravity flag.
        adView.setLayoutParams( new FrameLayout.LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, gravity ) );
        adView.setId(AdViewId);
        activity.getOverlayView().addView(adView);
    }

    private void requestAd( AdView adView, boolean testMode )
    {
        // The emulator is always a test device; test mode adds two more fixed devices.
        AdRequest.Builder builder = new AdRequest.Builder()
                // testing on emulator
                .addTestDevice( AdRequest.DEVICE_ID_EMULATOR );

            if ( testMode ) {

                builder.addTestDevice( "34FE685FEBBE3C14DE8E56657F94D2E9" )
                    .addTestDevice( "FBD3BDF66A2F614D44852A1DCD9840F0" );
            }

        AdRequest adRequest = builder.build();

        adView.loadAd( adRequest );
        // resume is called right after the load request is issued.
        adView.resume();
    }

    private CoronaRuntimeTaskDispatcher createDispatcher( LuaState L )
    {
        return new CoronaRuntimeTaskDispatcher( L );
    }
    /**
     * Pushes a copy of the value at the given index and stores it with ref, which pops it and
     * returns the integer key that callLuaCallBack uses.
     */
    private int createLuaFunctionKey( LuaState L, int luaFuncStackIndex )
    {
        try
        {
            L.checkType( luaFuncStackIndex, LuaType.FUNCTION );
        }
        catch ( Exception ex )
        {
            Log.i( TAG, "createLuaFunctionKey failed" );
            ex.printStackTrace();
        }
        //this pushes the value to the top of the stack
        L.pushValue( luaFuncStackIndex );
        return L.ref( LuaState.REGISTRYINDEX );
    }

    void callLuaCallBack ()
    {
        CoronaRuntimeTask task = new CoronaRuntimeTask() {
            @Override
            public void executeUsing( CoronaRuntime coronaRuntime )
            {
                try
                {
                    LuaState L = coronaRuntime.getLuaState();
                    // The function is fetched and its reference released at once, so each stored
                    // callback is freed after its first use.
                    L.rawGet( LuaState.REGISTRYINDEX, luaFunctionReferenceKey );
                    L.unref( LuaState.REGISTRYINDEX, luaFunctionReferenceKey );
                    Log.i( TAG, "callback Called" );
                    L.pushString( "admob" );
                    // Called with one argument, "admob", and no results; any Lua error is caught
                    // and printed.
                    L.call( 1, 0 );
                }
                catch ( Exception ex )
                {
                    ex.printStackTrace();
                }
            }
        };
        // dispatcher is set only by an accepted showBanner call, so no task is sent before one.
        if ( null != dispatcher )
        {
            dispatcher.send( task );
        }
    }
}
