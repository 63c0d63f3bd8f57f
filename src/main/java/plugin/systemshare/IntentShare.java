/*
 * Helpers that send a Post to one named sharing app. A network name becomes a package fragment,
 * which is matched against the apps that accept text or image send intents. If the device reports
 * a connection and a match is found, the post's intent is limited to that package and launched
 * through a chooser.
 */
package plugin.systemshare;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;
import java.util.Locale;

public class IntentShare {

    private static final String TAG = "IntentShare";

    private static final String FACEBOOK_PACKAGE = "facebook.katana";
    private static final String TWITTER_PACKAGE = "twitter";
    private static final String WHATSAPP_PACKAGE = "com.whatsapp";
    private static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    private static final String TELEGRAM_PACKAGE = "org.telegram.messenger";

    /**
     * Maps a network name to a fragment that is searched for in package or activity names; for
     * example, "twitter" maps to "twitter". Unknown names log an error and return null, and Share
     * then does nothing.
     */
    public static String networkToPackage(String network) {
        String result = null;
        if(network.equals("facebook"))
            result = FACEBOOK_PACKAGE;
        else if(network.equals("twitter"))
            result = TWITTER_PACKAGE;
        else if(network.equals("whatsapp"))
            result = WHATSAPP_PACKAGE;
        else if(network.equals("instagram"))
            result = INSTAGRAM_PACKAGE;
        else if(network.equals("telegram"))
            result = TELEGRAM_PACKAGE;
        else
            Log.e(TAG,"not supported sharing network:" + network);
        return result;
    }

    /**
     * Returns the package of the first send handler whose lowercased package or activity name
     * contains packagePref, or null. The list holds text handlers first and then image handlers,
     * so an app that accepts both appears twice, but the first match wins.
     */
    public static String getInstalledPackage(Context ctx, String packagePref) {
        String result = null;
        final List<ResolveInfo> resInfo = getSendIntents(ctx);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.toLowerCase(Locale.US).contains(packagePref) ||
                        info.activityInfo.name.toLowerCase(Locale.US).contains(packagePref)) {
                    result = info.activityInfo.packageName;
                    break;
                }
            }
         }
        return result;
    }

    /**
     * Returns true once the chooser is started, and false if offline or if no matching app is
     * installed. The fragment is passed to asShareIntent, where "facebook.katana" picks the link
     * over the body when a link is set.
     */
    public static boolean sendPost(Post post, Context ctx, String target) {
        boolean result = false;
        if (isConnected(ctx)) {
            String targetPackage = getInstalledPackage(ctx, target);
            if ( targetPackage != null) {
                Intent intent = post.asShareIntent(target);
                intent.setPackage(targetPackage);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ctx.startActivity(Intent.createChooser(intent, "شارك"));
                result = true;
            }
        }
        return result;
    }


    /**
     * Receives the list of apps that responds to either a sending text or an image.
     *
     * @param ctx context from the activity
     * @return the complete list of {@link android.content.pm.ResolveInfo}
     */
    private static List<ResolveInfo> getSendIntents(Context ctx) {

        // sending text
        Intent textIntents = new Intent(Intent.ACTION_SEND);
        textIntents.setType("text/plain");
        List<ResolveInfo> textRes = ctx.getPackageManager().queryIntentActivities(textIntents, 0);
        // sending image
        Intent imgIntents = new Intent(Intent.ACTION_SEND);
        imgIntents.setType("image/*");
        List<ResolveInfo> imgRes = ctx.getPackageManager().queryIntentActivities(imgIntents, 0);
        textRes.addAll(imgRes);

        return textRes;
    }

    private static boolean isConnected(Context ctx) {
        return new NetworkConnectionDetector(ctx).isConnected();
    }

}
