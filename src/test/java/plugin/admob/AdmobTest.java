/*
 * Checks the admob plug-in through Lua calls on a fresh LuaApp per test: banner placement and
 * reuse, failure callbacks, and the interstitial load, show and release cycle.
 * ShowBanner.admobView is static and outlives the activity. While it is set, showBanner adds no
 * second banner, as gravityIsCenterOrElseBottom shows, so tearDown clears it. Each test runs the
 * main looper before asserting, because views and events are posted there.
 */
package plugin.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.naef.jnlua.LuaRuntimeException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import plugin.LuaApp;

@RunWith(RobolectricTestRunner.class)
public class AdmobTest {
    private final LuaApp app = new LuaApp();
    /**
     * Required during field setup, so the module table sits at one fixed stack index for the whole
     * test.
     */
    private final int admob = app.require(new LuaLoader(), "plugin.admob");
    private final FrameLayout overlay = app.activity.getOverlayView();

    @After
    public void tearDown() {
        ShowBanner.admobView = null;
        app.controller.destroy();
    }

    /**
     * Finds the banner by ShowBanner.AdViewId; with no banner present, this throws on the null
     * view.
     */
    private int bannerGravity() {
        return ((FrameLayout.LayoutParams) overlay.findViewById(ShowBanner.AdViewId).getLayoutParams()).gravity;
    }

    @Test
    public void showBannerAddsOneBannerAtItsGravity() throws InterruptedException {
        // The second call comes before the UI thread has made the first banner.
        LuaApp.onLuaThread(() -> {
            app.call(admob, "showBanner", "unit-b", true, app.recorder, "top");
            app.call(admob, "showBanner", "unit-c", true, app.recorder);
        });
        // Runs both posted banner tasks. Only one view results, with the first call's TOP gravity,
        // so the second call is ignored while the first is pending.
        LuaApp.idle();

        assertEquals(1, overlay.getChildCount());
        assertTrue(overlay.getChildAt(0) instanceof AdView);
        assertEquals(Gravity.TOP, bannerGravity());
        // A banner that loads makes no callback; only a failure does.
        assertEquals(0, app.heard.size());
    }

    @Test
    public void gravityIsCenterOrElseBottom() {
        app.call(admob, "showBanner", "unit-b", true, app.recorder, "center");
        LuaApp.idle();
        assertEquals(Gravity.CENTER, bannerGravity());

        overlay.removeAllViews();
        ShowBanner.admobView = null;
        // Any gravity other than center, here "left", falls back to bottom.
        app.call(admob, "showBanner", "unit-b", true, app.recorder, "left");
        LuaApp.idle();
        assertEquals(Gravity.BOTTOM, bannerGravity());
    }

    @Test
    public void failedBannerIsRemovedAndCallsBack() {
        // An empty ad unit id makes the banner fail. The view is removed, and the callback
        // receives the string "admob" rather than an event table.
        app.call(admob, "showBanner", "", false, app.recorder);
        LuaApp.idle();

        assertEquals(0, overlay.getChildCount());
        assertEquals(Arrays.asList("admob"), app.heard);
    }

    @Test
    public void fullscreenIsLoadedShownAndReleased() {
        app.call(admob, "initFullscreen", app.recorder);
        app.call(admob, "loadFullscreen", "unit-f", false);
        LuaApp.idle();
        app.call(admob, "showFullscreen", "unit-f");
        LuaApp.idle();

        // Each line reads name, provider, type, isError and placement.
        assertEquals(Arrays.asList("adsRequest admob loaded false unit-f", "adsRequest admob shown false unit-f"), app.heard);
        // After the ad is shown, its interstitial is gone from FullscreenContainer, so a new load
        // is needed before the next show.
        assertNull(FullscreenContainer.getInstance().getInterstitial("unit-f"));
    }

    @Test
    public void fullscreenFailsWithoutAdUnitId() {
        app.call(admob, "initFullscreen", app.recorder);
        app.call(admob, "loadFullscreen", "", false);
        LuaApp.idle();
        // The empty id still reaches Lua as the placement, which gives the trailing space.
        assertEquals(Arrays.asList("adsRequest admob fail true "), app.heard);

        // With no argument, loadFullscreen raises a Lua error instead of sending an event, so
        // heard stays at one entry.
        assertThrows(LuaRuntimeException.class, () -> app.call(admob, "loadFullscreen"));
        LuaApp.idle();
        assertEquals(1, app.heard.size());
    }

    @Test
    public void secondLoadReusesTheHeldInterstitial() {
        app.call(admob, "initFullscreen", app.recorder);
        app.call(admob, "loadFullscreen", "unit-r", true);
        LuaApp.idle();
        InterstitialAd first = FullscreenContainer.getInstance().getInterstitial("unit-r");
        app.call(admob, "loadFullscreen", "unit-r", true);
        LuaApp.idle();

        // A second load for the same id keeps the same InterstitialAd object and still sends a
        // second event.
        assertSame(first, FullscreenContainer.getInstance().getInterstitial("unit-r"));
        assertEquals(2, app.heard.size());
    }
}
