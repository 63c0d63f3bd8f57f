/*
 * Sets up AdMarvel interstitials for Lua and turns their SDK callbacks into Lua "adsRequest"
 * events. initFullscreen stores the publisher id, a Lua listener reference and a task dispatcher.
 * It then initializes the network once on the UI thread and builds the AdMarvelInterstitialAds
 * object that LoadFullscreen requests through. Results are matched to placements through
 * PlacementStatus and reported by callLuaCallBack, which queues a task that builds and dispatches
 * the event on the Lua runtime. As a runtime listener it replaces the dispatcher when the runtime
 * loads, starts or resumes, and on exit drops the listener reference and SDK state.
 */
package plugin.maddict;

import android.util.Log;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelVideoActivity;
import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class InitFullscreen
  implements NamedJavaFunction, CoronaRuntimeListener,
            AdMarvelInterstitialAds.AdMarvelInterstitialAdListener {

  private static final String TAG = "CoronaMaddict";

  private boolean testMode;
  /**
   * Read by LoadFullscreen when requesting an ad, and cached with each received interstitial.
   */
  public String publisherId;
  /**
   * Built on the UI thread by invoke, so it is null until that task has run.
   */
  public AdMarvelInterstitialAds interstitialAds;

  private CoronaRuntimeTaskDispatcher taskDispatcher;
  /**
   * Registry reference to the Lua listener; -1 means none, both before init and after exit.
   */
  int luaListener = -1;

  public InitFullscreen() {
    // Registered at construction, so the dispatcher can be refreshed even before initFullscreen is
    // called.
    CoronaEnvironment.addRuntimeListener(this);
  }

  public String getName() {
    return "initFullscreen";
  }

  public int invoke(final LuaState L) {
    Log.i(TAG, "Init called");
    try {
      final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
      if (activity == null) {
        Log.i(TAG, "activity is null");
      }
      else {
        publisherId = L.checkString(1);
        Log.i(TAG, "publisherId"+ publisherId);
        // Argument 2 is referenced only when CoronaLua.isListener accepts it for "adsRequest";
        // otherwise -1 is stored.
        luaListener = createLuaFunctionKey( L, 2 );
        testMode = L.checkBoolean(3);
        // Built from the calling state; refreshDispatcher replaces it later if its runtime is no
        // longer available.
        taskDispatcher = new CoronaRuntimeTaskDispatcher( L );

        activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  // InitNetwork.init checks its own flag as well, so this test only saves the
                  // call.
                  if (!InitNetwork.isInitialized()) {
                    InitNetwork.init();
                  }

                  interstitialAds = new AdMarvelInterstitialAds(activity, 0, 7499117, 0xff00, 0);
                  // This object receives every interstitial callback the SDK sends for these ads.
                  interstitialAds.setListener(InitFullscreen.this);
              }
        });
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return 0;
  }

  private int createLuaFunctionKey( LuaState L, int luaFunctionStackIndex )
  {
      if ( CoronaLua.isListener( L, luaFunctionStackIndex, "adsRequest" ) ){
          return CoronaLua.newRef( L, luaFunctionStackIndex );
      }
      return -1;
  }

    public void callLuaCallBack (final String placement, final String event, final boolean isError)
    {
        Log.i(TAG, "call back called: "+ placement + "  event:"+ event );
        CoronaRuntimeTask task = new CoronaRuntimeTask() {

            @Override
            public void executeUsing( CoronaRuntime coronaRuntime )
            {
                try
                {
                    LuaState L = createBaseEvent( coronaRuntime, placement, event, isError );
                    // Dispatches the event table built by createBaseEvent to luaListener; errors
                    // are logged, not rethrown.
                    CoronaLua.dispatchEvent(L, luaListener, 0);
                }
                catch (Exception ex)
                {
                    Log.e(TAG, "Unable to dispatch event " + event, ex);
                }
            }
        };
        // Before init or after onExiting the dispatcher is null, so the event is only logged and
        // then dropped.
        if (taskDispatcher != null)
        {
            taskDispatcher.send(task);
        }
    }

    private LuaState createBaseEvent( CoronaRuntime coronaRuntime, String placement, String eventType, boolean isError )
    {
        LuaState L = coronaRuntime.getLuaState();
        // Fields set: provider "maddict", isError, type (e.g. "loaded", "fail", "shown") and
        // placement, with the table left on top of the stack for dispatchEvent.
        CoronaLua.newEvent( L, "adsRequest" );
        L.pushString( "maddict" );
        L.setField( -2, "provider" );
        L.pushBoolean( isError );
        L.setField( -2, "isError" );
        L.pushString( eventType );
        L.setField( -2, "type" );
        L.pushString( placement );
        L.setField( -2, "placement" );
        return L;
    }


    void refreshDispatcher(CoronaRuntime coronaRuntime) {
        // A new dispatcher is made only when none exists or the current one's runtime is gone.
        if ( (taskDispatcher == null) || !taskDispatcher.isRuntimeAvailable()) {
            taskDispatcher = new CoronaRuntimeTaskDispatcher( coronaRuntime.getLuaState() );
        }
    }

    @Override
    public void onLoaded(CoronaRuntime coronaRuntime) {
        refreshDispatcher(coronaRuntime);
    }

    @Override
    public void onStarted(CoronaRuntime coronaRuntime) {
        refreshDispatcher(coronaRuntime);
    }

    @Override
    public void onSuspended(CoronaRuntime coronaRuntime) {
    }

    @Override
    public void onResumed(CoronaRuntime coronaRuntime) {
        refreshDispatcher(coronaRuntime);
    }

    @Override
    public void onExiting(CoronaRuntime coronaRuntime) {
        Log.v(TAG, "onExiting(): invalidating Lua state");
        // Placement tracking is cleared before the Lua reference is deleted.
        PlacementStatus.getInstance().clear();
        LuaState L = coronaRuntime.getLuaState();
        CoronaLua.deleteRef(L, luaListener);
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The SDK is uninitialized on the UI thread, while the fields below are reset
                    // on the exiting thread straight away.
                    AdMarvelUtils.uninitialize(activity);
                }
            });
        }
        // With -1 and null, later callbacks drop their events instead of using the deleted
        // reference.
        luaListener = -1;
        taskDispatcher = null;
    }

    /*
        AdMarvelInterstitialAdListener
     */

    public void onAdmarvelActivityLaunched(AdMarvelActivity adActivity, AdMarvelInterstitialAds ads) {
        // The display is credited to the placement returned by getFirstShowing, which is then
        // marked PURGED and reported as "shown".
        String siteId = PlacementStatus.getInstance().getFirstShowing();
        PlacementStatus.getInstance().setStatus(siteId, PlacementStatus.Status.PURGED);
        callLuaCallBack( siteId,  "shown", false );
    }

    public void onClickInterstitialAd(String siteId, AdMarvelInterstitialAds ads) {
    }

    public void onCloseInterstitialAd(AdMarvelInterstitialAds ads) {
    }

    public void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork currentNetwork, AdMarvelInterstitialAds ads, int nextNetworkToCall, AdMarvelUtils.ErrorReason error) {
        // purge this siteId
        String siteId = PlacementStatus.getInstance().getFirstLoading();
        // The failure callback carries no site id, so it is charged to the placement from
        // getFirstLoading, which is marked PURGED.
        PlacementStatus.getInstance().setStatus(siteId, PlacementStatus.Status.PURGED);
        callLuaCallBack( siteId,  "fail", true );
    }

    public void onInterstitialDisplayed(AdMarvelInterstitialAds ads) {
    }

    public void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork currentNetwork, AdMarvelInterstitialAds ads, AdMarvelAd adInfo) {

        String siteId = PlacementStatus.getInstance().getFirstLoading();
        // A mismatch is only logged; the ad's own site id is used from here on.
        if (!adInfo.getSiteId().equals(siteId)) {
            Log.e(TAG, "received site id mismatch");
        }
        siteId = adInfo.getSiteId();
        // cache it

        LoadedInterstitials.getInstance().add(siteId, adInfo, publisherId, currentNetwork);

        // Marked LOADED after caching, while LoadFullscreen answers later calls for this id from
        // the cache.
        PlacementStatus.getInstance().setStatus(siteId, PlacementStatus.Status.LOADED);
        callLuaCallBack( adInfo.getSiteId(), "loaded", false );
    }

    public void onRequestInterstitialAd(AdMarvelInterstitialAds ads) {
    }

    public void onAdMarvelVideoActivityLaunched(AdMarvelVideoActivity activity, AdMarvelInterstitialAds ads) {

    }
}
