/*
 * Stand-in for the AdMarvel SDK's AdMarvelUtils: logging, start and end of the SDK, and the
 * network and error values that its listeners get. No ad service is reached.
 */
package com.admarvel.android.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.admarvel.android.util.Logging;

import java.util.Map;

public class AdMarvelUtils {
    public enum SDKAdNetwork { ADMARVEL }

    public enum ErrorReason { MISSING_ID }

    public static void enableLogging(boolean enable) {
        Logging.enabled = enable;
    }

    public static void initialize(Activity activity, Map<SDKAdNetwork, String> publisherIds) {
        Logging.log("initialized");
    }

    public static void uninitialize(Activity activity) {
        Logging.log("uninitialized");
    }

    /** Posts an answer to a request for these ids on the main looper: received (true) when both are non-empty. */
    static void answer(final String partnerId, final String siteId, final Answer answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer.received(partnerId != null && !partnerId.isEmpty() && siteId != null && !siteId.isEmpty());
            }
        });
    }

    interface Answer {
        void received(boolean received);
    }
}
