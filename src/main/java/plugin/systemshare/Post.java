package plugin.systemshare;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Immutable share payload: text body, optional image URI and optional link.
 */
public class Post {

    private static final String TAG = "Post";

    private final String body;
    private final Uri uri;
    private final String link;

    public Post(String text, Uri fileUri , String link) {
        body = text;
        uri = fileUri;
        this.link = link;
    }

    /**
     * Creates an intent that will be used in a chooser in order to send the post
     *
     * @return {@link android.content.Intent} to be used in a {@link android.content.Intent#createChooser(android.content.Intent, CharSequence)}
     */
    Intent asShareIntent(String target) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // With a URI the post is sent as a JPEG stream with read access granted; without one it is
        // plain text.
        if (uri != null) {
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Log.i(TAG,"type:" + "image/jpeg");
        }
        else {
            intent.setType("text/plain");
        }
        Log.i(TAG,"Target-type:" + target);
        Log.i(TAG,"body:" + body);
        // Only for the Facebook fragment, and only when a link is set, the link replaces the body
        // text. The literal must equal IntentShare's FACEBOOK_PACKAGE value, which is what is
        // passed as target.
        if(target.equals("facebook.katana") && this.link != null ) {
            intent.putExtra(Intent.EXTRA_TEXT, this.link);
        } else
            intent.putExtra(Intent.EXTRA_TEXT, body);
        return intent;
    }


}
