/*
 * Checks the share function end to end: which app is chosen for a network name, the chooser and
 * ACTION_SEND intent started for text or an image, and the cases where nothing starts. Apps become
 * installed through LuaApp.install, and connectivity and the SIM country are set on Robolectric
 * shadows before the call. sharedIntent also checks the chooser's action and title, so every test
 * that shares checks them too. IntentShare and Post are also tested directly, without Lua.
 */
package plugin.systemshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import plugin.LuaApp;

@RunWith(RobolectricTestRunner.class)
public class SystemShareTest {
    private final LuaApp app = new LuaApp();
    private final int systemshare = app.require(new LuaLoader(), "plugin.systemshare");

    /** The ACTION_SEND intent inside the chooser that the activity started, or null. */
    private Intent sharedIntent() {
        // getNextStartedActivity consumes the intent, so a second call sees the next one or null.
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        if (chooser == null) {
            return null;
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("شارك", chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareTextToInstalledApp() throws Exception {
        app.install("com.whatsapp", "com.whatsapp.ContactPicker");
        // The network name "whatsapp" leads to the com.whatsapp package installed just above.
        app.call(systemshare, "share", "whatsapp", "hello");

        Intent send = sharedIntent();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // A text share is typed text/plain and aimed at that one package, wrapped in a chooser.
        assertEquals("text/plain", send.getType());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareImageThroughFileProvider() throws Exception {
        app.install("org.telegram.messenger", "org.telegram.ui.LaunchActivity");
        File image = new File(app.activity.getCacheDir(), "photo.jpg");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        // A third argument gives a file path, which turns the share into an image share.
        app.call(systemshare, "share", "telegram", "pic", image.getPath());

        Intent send = sharedIntent();
        assertEquals("image/jpeg", send.getType());
        assertEquals("org.telegram.messenger", send.getPackage());
        // Whatever its name, the file is copied to corona.png in the files directory. It is shared
        // as a content URI under the plugin.corona.fileprovider authority, typed image/jpeg.
        assertEquals(Uri.parse("content://plugin.corona.fileprovider/files/corona.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(app.activity.getFilesDir(), "corona.png").toPath()));
    }

    @Test
    public void nothingIsSharedToUnknownMissingOrUnreachableApps() throws Exception {
        // myspace is an unknown network and logs under IntentShare; twitter is known but not
        // installed.
        app.call(systemshare, "share", "myspace", "x");
        app.call(systemshare, "share", "twitter", "x");
        app.install("com.whatsapp", "com.whatsapp.ContactPicker");
        ConnectivityManager connectivity = (ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, whatsapp is not shared even though it is installed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.call(systemshare, "share", "whatsapp", "x");

        assertNull(sharedIntent());
        assertEquals("not supported sharing network:myspace", ShadowLog.getLogsForTag("IntentShare").get(0).msg);
        // Only two of the three calls log under CoronaShare.
        assertEquals(2, ShadowLog.getLogsForTag("CoronaShare").size());
    }

    @Test
    public void installedPackageMatchesPackageOrClassName() throws Exception {
        app.install("com.twitter.android", "com.twitter.Composer");
        app.install("com.example.client", "com.example.InstagramShare");

        // The searched text may match the package, as for twitter, or the activity class name, as
        // "instagramshare" matches com.example.InstagramShare regardless of case. An absent app
        // gives null.
        assertEquals("com.twitter.android", IntentShare.getInstalledPackage(app.activity, IntentShare.networkToPackage("twitter")));
        assertEquals("com.example.client", IntentShare.getInstalledPackage(app.activity, "instagramshare"));
        assertNull(IntentShare.getInstalledPackage(app.activity, IntentShare.networkToPackage("facebook")));
    }

    @Test
    public void linkReplacesTextOnlyForFacebook() {
        Post post = new Post("body", null, "https://example.org");

        // With "facebook.katana" as target the link replaces the text; any other target keeps the
        // body.
        assertEquals("https://example.org", post.asShareIntent("facebook.katana").getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("body", post.asShareIntent("twitter").getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void dostuffReturnsSimCountry() {
        TelephonyManager telephony = (TelephonyManager) app.activity.getSystemService(Context.TELEPHONY_SERVICE);
        // dostuff hands the SIM country ISO back to Lua as its result.
        shadowOf(telephony).setSimCountryIso("eg");

        assertEquals("eg", app.call(systemshare, "dostuff"));
    }
}
