/*
 * Drives each plug-in through LuaApp in the order a Lua script would: require, then calls with
 * Lua-typed arguments, then a look at what reached the recorder, the overlay or the started
 * activities. Between calls it runs the main looper, because the plug-ins post view and event work
 * there. The maddict banner also needs a wait for its "Maddict" log line. Each print first shows
 * the Lua code being imitated, then what it produced.
 */
package plugin;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: does the engine's part for the three plug-ins and calls them as a small Lua
 * app would, printing what comes back to Lua, what the overlay view holds and what share starts.
 * Run with `mvn -B test -Dtest=Example`; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private final LuaApp app = new LuaApp();

    private void print(String what) {
        System.out.println(">> " + what);
    }

    /**
     * Runs posted work first so that queued events reach the recorder, then empties the list so
     * each print shows only the latest call's output.
     */
    private void printHeard() {
        LuaApp.idle();
        for (String heard : app.heard) {
            print("Lua heard: " + heard);
        }
        app.heard.clear();
    }

    /**
     * Lists every overlay child with its id and gravity; the layout params are cast to
     * FrameLayout.LayoutParams.
     */
    private void printOverlay() {
        FrameLayout overlay = app.activity.getOverlayView();
        for (int i = 0; i < overlay.getChildCount(); i++) {
            View view = overlay.getChildAt(i);
            print("overlay holds " + view.getClass().getSimpleName() + " id " + view.getId()
                    + " gravity " + ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
        }
    }

    /**
     * Reads the next started intent, the chooser, and the ACTION_SEND intent it wraps. If nothing
     * was started, chooser is null and this throws.
     */
    private void printShared() {
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        print("started " + chooser.getAction() + " \"" + chooser.getStringExtra(Intent.EXTRA_TITLE) + "\" with " + send
                + " text " + send.getStringExtra(Intent.EXTRA_TEXT) + " stream " + send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output, including the plug-ins' own, to standard output so it
        // appears between the prints.
        ShadowLog.stream = System.out;

        print("local admob = require \"plugin.admob\"");
        int admob = app.require(new plugin.admob.LuaLoader(), "plugin.admob");
        print("admob.showBanner(\"unit-b\", true, callback, \"top\")");
        app.call(admob, "showBanner", "unit-b", true, app.recorder, "top");
        printHeard();
        printOverlay();
        print("admob.initFullscreen(listener); admob.loadFullscreen(\"unit-f\", false)");
        app.call(admob, "initFullscreen", app.recorder);
        app.call(admob, "loadFullscreen", "unit-f", false);
        printHeard();
        print("admob.showFullscreen(\"unit-f\")");
        app.call(admob, "showFullscreen", "unit-f");
        printHeard();
        // Removes the admob views so the later overlay print shows only what maddict added to the
        // same activity.
        app.activity.getOverlayView().removeAllViews();

        print("local maddict = require \"plugin.maddict\"");
        int maddict = app.require(new plugin.maddict.LuaLoader(), "plugin.maddict");
        print("maddict.showBanner(\"pub-1\", \"site-b\", true, callback, 30, \"center\")");
        app.call(maddict, "showBanner", "pub-1", "site-b", true, app.recorder, 30, "center");
        // idle alone can come too early here, so await polls the looper for up to 5 s until a
        // request is logged under the tag "Maddict".
        LuaApp.await(() -> !ShadowLog.getLogsForTag("Maddict").isEmpty());
        printHeard();
        printOverlay();
        print("maddict.hideBanner()");
        app.call(maddict, "hideBanner");
        printOverlay();
        print("maddict.initFullscreen(\"pub-1\", listener, true); maddict.loadFullscreen(\"site-1\")");
        app.call(maddict, "initFullscreen", "pub-1", app.recorder, true);
        app.call(maddict, "loadFullscreen", "site-1");
        printHeard();
        print("maddict.showFullscreen(\"site-1\")");
        app.call(maddict, "showFullscreen", "site-1");
        printHeard();

        print("local systemshare = require \"plugin.systemshare\"");
        int systemshare = app.require(new plugin.systemshare.LuaLoader(), "plugin.systemshare");
        // SystemShareTest shows that nothing is shared to an app that is not installed, so an app
        // with a text/plain ACTION_SEND activity is installed first.
        app.install("com.whatsapp", "com.whatsapp.ContactPicker");
        print("systemshare.share(\"whatsapp\", \"hello\")");
        app.call(systemshare, "share", "whatsapp", "hello");
        printShared();
        File image = new File(app.activity.getCacheDir(), "photo.jpg");
        // The file must exist with content, since SystemShareTest shows its bytes copied to
        // corona.png when shared.
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        print("systemshare.share(\"whatsapp\", \"pic\", \"" + image + "\")");
        app.call(systemshare, "share", "whatsapp", "pic", image.getPath());
        printShared();
        // dostuff returns the SIM country, so the shadow is set first and the print shows "eg".
        shadowOf((android.telephony.TelephonyManager) app.activity.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setSimCountryIso("eg");
        print("systemshare.dostuff() returns " + app.call(systemshare, "dostuff"));
        // Destroys the activity at the end, as the tests do in tearDown.
        app.controller.destroy();
    }
}
