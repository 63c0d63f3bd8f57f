/*
 * Stand-in for the AdMarvel SDK's Logging: writes to the Android log while the SDK's logging is
 * enabled.
 */
package com.admarvel.android.util;

import android.util.Log;

public class Logging {
    public static boolean enabled;

    public static void log(String message) {
        if (enabled) {
            Log.d("AdMarvel", message);
        }
    }
}
