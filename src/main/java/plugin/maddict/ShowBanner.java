/*
 * Implements the Lua showBanner call. It reads the ad settings and a Lua callback, then on the UI
 * thread builds one ad view, pins it to the Corona overlay and starts a repeating refresher that
 * requests a new ad each period. The view and refresher are static so Resume can reach them, and
 * bannerPending together with the null check on the view allows only one banner at a time. When a
 * request fails, the listener cancels the refresher, removes and clears the view so a later call
 * can build a fresh one, and calls the stored Lua function with "maddict".
 */
package plugin.maddict;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.AdSize;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.LuaType;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;

public class ShowBanner implements NamedJavaFunction {
    public static final int AdViewId = 1281;
    protected static final String TAG = "CoronaMaddict";

    AdMarvelView.AdMarvelViewListener listener = new AdMarvelView.AdMarvelViewListener() {
        @Override
        public void onReceiveAd(AdMarvelView view) { // Called when an ad is received by the ad view
            Log.i(TAG, "onReceiveAd, id: " + view.getId());
            view.focus();
        }

        @Override
        public void onRequestAd(AdMarvelView view) { // Called when an ad request is made by the ad view
            Log.i(TAG, "onRequestAd, id: " + view.getId());
        }

        @Override
        public void onFailedToReceiveAd(AdMarvelView view, int errorCode, AdMarvelUtils.ErrorReason reason) {  // Called when an ad request fails
            Log.i(TAG, "no fill errorCode:" + errorCode + " error reason:" + reason.toString());
            adMarvelBannerRefresh.cancel();
            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            if (activity != null) {
                if (admarvelView != null) {
                    // The view is removed and the static cleared on the UI thread, which reopens
                    // the gate in invoke for a new banner.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.getOverlayView().removeView(admarvelView);
                            admarvelView = null;
                        }
                    });
                }
            }
            // The callback's registry key is released when it runs, so only the first failure
            // after a showBanner call reaches Lua.
            callLuaCallBack();
        }

        @Override
        public void onExpand(AdMarvelView view) { // Called when the ad view expands
        }

        @Override
        public void onClose(AdMarvelView view) { // Called when the ad view closes after expanding
        }

        @Override
        public void onClickAd(AdMarvelView view, String url) { // Called when the ad view is clicked
        }


    };
    /**
     * Shared with Resume; it is non-null while a banner is on screen and reset to null after a
     * failed request.
     */
    static AdMarvelView admarvelView;
    // Set from a showBanner call until its UI-thread task has set admarvelView.
    private static volatile boolean bannerPending = false;
    public static AutoRefresher adMarvelBannerRefresh;
    private int refreshTime;
    private CoronaRuntimeTaskDispatcher dispatcher;

    /**
     * Registry key of the Lua callback from argument 4, released when the callback runs.
     */
    int luaFunctionReferenceKey;

    @Override
    public String getName() {
        return "showBanner";
    }

    /**
     * Maps "center" and "top" to their Gravity constants; any other string, such as "left", falls
     * back to BOTTOM.
     */
    private int gravityToEnum(String gravity) {
        return gravity.equals("center") ? Gravity.CENTER : gravity.equals("top") ? Gravity.TOP : Gravity.BOTTOM;
    }

    @Override
    public int invoke(LuaState luaState) {

        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        Log.i(TAG, "Maddict ShowBanner called");

        // A banner is built only when an activity exists and no banner is already held or being made.
        if(activity != null && admarvelView == null && !bannerPending) {
            // The arguments are publisher id, site id, test flag, callback function, refresh
            // seconds (default 30) and a gravity string (default "bottom").
            final String publisherId = luaState.checkString(1);
            final String siteId = luaState.checkString(2);
            final boolean testMode = luaState.checkBoolean(3);
            luaFunctionReferenceKey = createLuaFunctionKey(luaState, 4);
            refreshTime = luaState.checkInteger(5, 30);
            final int gravity = gravityToEnum(luaState.checkString(6, "bottom"));

            Log.i(TAG, "appId:" + siteId + " testMode: " + testMode + "  gravity:" + gravity);

            dispatcher = createDispatcher(luaState);

            // This is set before posting, so a second call that arrives before the UI task runs is
            // refused. The task clears it only after admarvelView is assigned, so the gate never
            // opens in between.
            bannerPending = true;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (!InitNetwork.isInitialized()) {
                        InitNetwork.init();
                    }
                    admarvelView = setupAdView(activity);
                    bannerPending = false;
                    addView(activity, admarvelView, gravity);
                    startAdmarvelRequestThread(activity,admarvelView,publisherId,siteId);
                }
            });
        }
        else
            Log.i(TAG, "Maddict ShowBanner already visible");
        return 0;
    }

    /**
     * The period is refreshTime in milliseconds, so 30 becomes 30000. Each tick hops to the UI
     * thread and requests a new ad with an empty targeting map.
     */
    private void startAdmarvelRequestThread(final Activity act,final AdMarvelView admarvelView,final String publisherId, final String siteId) {
        adMarvelBannerRefresh = new AutoRefresher(new Runnable() {
            @Override
            public void run() {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> targetParams = new HashMap<String, Object>();
                        Log.i("Maddict","new Refresh Request");
                        admarvelView.requestNewAd(targetParams, publisherId, siteId);
                    }
                });
            }
        }, refreshTime * 1000);
        adMarvelBannerRefresh.resume();
    }

    private AdMarvelView setupAdView(Activity act) {
        // Builds a banner 50 high with a fixed grey background, green text and a black border, and
        // turns on the ad library's logging globally.
        AdMarvelView adView = new AdMarvelView(act,  AdSize.HEIGHT_50);

        adView.setEnableClickRedirect(true);


        int backgroundColor = Color.argb(255, 114, 109, 109);
        adView.setBackgroundColor(backgroundColor);
        adView.setTextBackgroundColor(backgroundColor);
        adView.setTextFontColor(Color.GREEN);
        adView.setTextBorderColor(Color.BLACK);
        adView.setDisableAnimation(false);

        adView.setListener(listener);
        // Sets the video view to automatically scale for devices with high dpi
        adView.setEnableAutoScaling(true);
        AdMarvelUtils.enableLogging(true);

        return adView;
    }

    private void addView(CoronaActivity activity,  View view, int gravity) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity);
        view.setLayoutParams(params);
        view.setId(AdViewId);

        activity.getOverlayView().addView(view);
    }



    private CoronaRuntimeTaskDispatcher createDispatcher(LuaState luaState) {
        return new CoronaRuntimeTaskDispatcher(luaState);
    }

    /**
     * Pins the Lua value at the given index in the registry and returns its key, and ref pops the
     * pushed copy. A type mismatch is only logged, so whatever value sits there is still
     * referenced.
     */
    private int createLuaFunctionKey(LuaState L, int luaFuncStackIndex) {
        try {
            L.checkType(luaFuncStackIndex, LuaType.FUNCTION);
        } catch (Exception ex) {
            Log.i(TAG, "createLuaFunctionKey failed");
            ex.printStackTrace();
        }
        L.pushValue(luaFuncStackIndex);
        return L.ref(LuaState.REGISTRYINDEX);
    }
    void callLuaCallBack() {
        // Runs on the Lua thread. It fetches the function by key, releases the key, then calls it
        // with one argument and no results; errors are printed.
        CoronaRuntimeTask task = new CoronaRuntimeTask() {
            @Override
            public void executeUsing(CoronaRuntime runtime) {
                try {
                    LuaState luaState = runtime.getLuaState();
                    luaState.rawGet(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
                    luaState.unref(LuaState.REGISTRYINDEX, luaFunctionReferenceKey);
                    Log.i(TAG, "callback Called");

                    luaState.pushString("maddict"); // Push argument
                    luaState.call(1, 0);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        // The dispatcher is set only by an accepted showBanner call; without one, the callback is
        // dropped.
        if (dispatcher != null) {
            dispatcher.send(task);
        }

    }
}
