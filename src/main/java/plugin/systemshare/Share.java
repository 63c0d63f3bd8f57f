/*
 * Implements the Lua share call. It takes a network name, a message and an optional image path,
 * copies the image into app storage, turns it into a FileProvider content URI and hands the post
 * to IntentShare on the UI thread. File work runs on the calling thread before the UI task is
 * posted. Any exception there is printed and nothing is shared.
 */
package plugin.systemshare;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Implements the `share()` method in Lua. */
public class Share implements NamedJavaFunction {
    private static final String TAG = "CoronaShare";

    @Override
    public String getName() {
        return "share";
    }

    /**
     * Copies the file in 1 KB chunks and closes both streams. Errors are logged and not rethrown,
     * so the caller goes on to share whatever was written.
     */
    private void copyFile(FileInputStream source, FileOutputStream dest)  {
        try {
            byte[] buf = new byte[1024];
            int bytesRead;
            while ((bytesRead = source.read(buf)) != -1)
                dest.write(buf, 0, bytesRead);
            dest.flush();
        } catch (FileNotFoundException ex) {
            Log.e("tag", ex.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        } finally {
            // Each close has its own try, so a failure closing the source still lets the
            // destination close.
            try { source.close(); } catch (Exception e) { Log.e("tag", e.getMessage()); }
            try { dest.close(); } catch (Exception e) { Log.e("tag", e.getMessage()); }
        }
    }

    /**
     * Posts a share of the message and URI with no link to the UI thread. A false result, from
     * being offline or finding no app, is only logged.
     */
    void dodo(final Activity activity, final String message, final Uri shareUri, final String shareType){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Post p = new Post(message, shareUri, null);
                    boolean success = IntentShare.sendPost(p, activity, shareType);
                    if (!success) Log.e(TAG, "network not installed");
                } catch (RuntimeException ex) {
                    Log.d(TAG, ex.getLocalizedMessage());
                }
            }
        });
    }

    @Override
    public int invoke(LuaState L) {
        try {

            final String network = L.checkString(1);
            final String message = L.checkString(2, "");
            // "NoImage" marks a text-only share, so a path of exactly that text is treated as no
            // image.
            final String imgPath = L.checkString(3, "NoImage");
            final String shareType = IntentShare.networkToPackage(network);
            // Unknown network names map to null, and the call returns without sharing.
            if(shareType != null) {
                //Get the Corona activity.
                final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
                if (activity != null) {
                    Uri contentUri = null;
                    if(!imgPath.equals("NoImage")) {
                        FileInputStream source=new FileInputStream(imgPath);
                        // Every image is copied to the same file name, overwriting the copy from
                        // the previous share.
                        File filePath = new File(activity.getFilesDir(), "corona.png" );
                        FileOutputStream dest = new FileOutputStream(filePath);
                        copyFile(source, dest);

                        // The authority is the app's package name plus ".fileprovider".
                        // getUriForFile needs a provider declared with that authority that covers
                        // the files directory; otherwise it throws and the outer catch prints the
                        // error.
                        String provider = activity.getPackageName() + ".fileprovider";
                        contentUri = FileProvider.getUriForFile(activity, provider, filePath);
                    }
                    final Uri shareUri = contentUri;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Post p = new Post(message, shareUri, null);
                                boolean success = IntentShare.sendPost(p, activity, shareType);
                                if (!success) Log.e(TAG, network + " not installed");
                            } catch (RuntimeException ex) {
                                Log.d(TAG, ex.getLocalizedMessage());
                            }
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
}
