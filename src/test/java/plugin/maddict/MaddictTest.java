/*
 * Exercises the maddict plug-in: interstitial caching and showing, the one-load-at-a-time
 * placement rules, a banner that keeps making requests, and the AutoRefresher that repeats them.
 * Banner requests are counted as log lines tagged "Maddict", and refreshes are measured by waiting
 * on that count. The banner view, its refresher and LoadedInterstitials are static and outlive a
 * test. tearDown therefore cancels the refresher, clears them and destroys the activity unless the
 * test already did.
 */
package plugin.maddict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.admarvel.android.ads.AdMarvelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import plugin.LuaApp;

@RunWith(RobolectricTestRunner.class)
public class MaddictTest {
    private final LuaApp app = new LuaApp();
    private final int maddict = app.require(new LuaLoader(), "plugin.maddict");
    private final FrameLayout overlay = app.activity.getOverlayView();

    @After
    public void tearDown() {
        // Cancelling stops further requests from being logged into the next test's count.
        if (ShowBanner.adMarvelBannerRefresh != null) {
            ShowBanner.adMarvelBannerRefresh.cancel();
        }
        ShowBanner.admarvelView = null;
        LoadedInterstitials.getInstance().clear();
        // exitClearsPlacementsAndDropsEvents destroys the activity itself, so a second destroy is
        // skipped.
        if (!app.activity.isDestroyed()) {
            app.controller.destroy();
        }
    }

    /**
     * One "Maddict" log line per banner request.
     */
    private static int requests() {
        return ShadowLog.getLogsForTag("Maddict").size();
    }

    @Test
    public void fullscreenIsLoadedCachedAndShownOnce() {
        app.call(maddict, "initFullscreen", "pub-1", app.recorder, true);
        app.call(maddict, "loadFullscreen", "site-1");
        LuaApp.idle();
        // A second load of an already loaded site id sends loaded again; heard shows two loaded
        // events before shown.
        app.call(maddict, "loadFullscreen", "site-1");
        LuaApp.idle();
        app.call(maddict, "showFullscreen", "site-1");
        LuaApp.idle();

        assertEquals(Arrays.asList("adsRequest maddict loaded false site-1", "adsRequest maddict loaded false site-1",
                "adsRequest maddict shown false site-1"), app.heard);
        // A shown interstitial is dropped from LoadedInterstitials.
        assertNull(LoadedInterstitials.getInstance().get("site-1"));
    }

    @Test
    public void fullscreenFailsWithoutSiteIdOrWhileAnotherLoads() {
        app.call(maddict, "initFullscreen", "pub-1", app.recorder, true);
        app.call(maddict, "loadFullscreen", "");
        LuaApp.idle();
        // site-3 is asked for while site-2 is still loading, with no idle in between. It fails at
        // once, so its fail event comes before the loaded event for site-2 that the looper
        // delivers later.
        app.call(maddict, "loadFullscreen", "site-2");
        app.call(maddict, "loadFullscreen", "site-3");
        LuaApp.idle();

        assertEquals(Arrays.asList("adsRequest maddict fail true ", "adsRequest maddict fail true site-3",
                "adsRequest maddict loaded false site-2"), app.heard);
    }

    @Test
    public void bannerRequestsUntilPausedHiddenOrResumed() throws InterruptedException {
        // The second call comes before the UI thread has made the first banner.
        LuaApp.onLuaThread(() -> {
            // The second call arrives before the first banner exists and adds no view; gravity
            // comes from the first call.
            app.call(maddict, "showBanner", "pub-1", "site-b", true, app.recorder, 1, "center");
            app.call(maddict, "showBanner", "pub-1", "site-c", true, app.recorder);
        });
        // Waits for two logged requests; the assertions below expect exactly two and a single
        // view.
        LuaApp.await(() -> requests() >= 2);
        assertEquals(1, overlay.getChildCount());
        assertTrue(overlay.findViewById(ShowBanner.AdViewId) instanceof AdMarvelView);
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) overlay.getChildAt(0).getLayoutParams()).gravity);
        assertEquals(2, requests());

        app.call(maddict, "pause");
        LuaApp.idle();
        int paused = requests();
        // No new log line after sleeping 1.2 s shows that pause stops the requests.
        Thread.sleep(1200);
        LuaApp.idle();
        assertEquals(paused, requests());

        // resume makes exactly one more request by the time await sees it.
        app.call(maddict, "resume");
        LuaApp.await(() -> requests() > paused);
        assertEquals(paused + 1, requests());

        // hideBanner removes the view and stops the requests, checked the same way as pause.
        app.call(maddict, "hideBanner");
        LuaApp.idle();
        int hidden = requests();
        Thread.sleep(1200);
        LuaApp.idle();
        assertEquals(hidden, requests());
        assertEquals(0, overlay.getChildCount());
        // Banners that load never call back.
        assertEquals(0, app.heard.size());
    }

    @Test
    public void failedBannerIsRemovedAndCallsBack() throws InterruptedException {
        // An empty site id fails. The callback gets the string "maddict", and the view is removed.
        app.call(maddict, "showBanner", "pub-1", "", true, app.recorder);
        LuaApp.await(() -> !app.heard.isEmpty());

        assertEquals(0, overlay.getChildCount());
        assertEquals(Arrays.asList("maddict"), app.heard);
    }

    @Test
    public void exitClearsPlacementsAndDropsEvents() {
        app.call(maddict, "initFullscreen", "pub-1", app.recorder, true);
        app.call(maddict, "loadFullscreen", "site-x");
        // Taking the activity through pause, stop and destroy while site-x loads clears the
        // loading placement, and its later result never reaches Lua.
        app.controller.pause().stop().destroy();
        LuaApp.idle();

        assertNull(PlacementStatus.getInstance().getFirstLoading());
        assertEquals(0, app.heard.size());
    }

    @Test
    public void placementStatusAllowsOneLoadAndOneShow() {
        PlacementStatus status = PlacementStatus.getInstance();
        // A placement in LOADING blocks loading of any other placement, but not showing.
        status.setStatus("a", PlacementStatus.Status.LOADING);
        assertFalse(status.canLoad("b"));
        assertTrue(status.canShow("b"));

        // A SHOWING placement blocks showing any other placement but frees loading, and
        // getFirstShowing names it.
        status.setStatus("a", PlacementStatus.Status.SHOWING);
        assertTrue(status.canLoad("b"));
        assertFalse(status.canShow("b"));
        assertEquals("a", status.getFirstShowing());

        // PURGED frees showing again.
        status.setStatus("a", PlacementStatus.Status.PURGED);
        assertTrue(status.canShow("b"));
    }

    @Test
    public void autoRefresherRunsOnlyWhileRunning() throws InterruptedException {
        AtomicInteger runs = new AtomicInteger();
        // Construction alone runs nothing. With the 60000 argument no repeat comes within the
        // test, so each counted run is one started by resume.
        AutoRefresher refresher = new AutoRefresher(runs::incrementAndGet, 60000);
        Thread.sleep(100);
        assertEquals(0, runs.get());

        refresher.resume();
        LuaApp.await(() -> runs.get() == 1);
        refresher.pause();
        refresher.resume();
        LuaApp.await(() -> runs.get() == 2);
        assertEquals(2, runs.get());

        // After cancel, resume starts no further run.
        refresher.cancel();
        refresher.resume();
        Thread.sleep(100);
        assertEquals(2, runs.get());
    }
}
