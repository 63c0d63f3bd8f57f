/*
 * Stand-in for the Google Mobile Ads AdRequest. No ad service is reached: a load is answered later
 * on the main looper, received when the ad unit id is non-empty and failed otherwise.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public static final class Builder {
        /**
         * The device id is ignored here, while Google Mobile Ads keeps it so that the device gets
         * test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }

    /**
     * Answers a load of adUnitId through listener once the caller has returned; onReceived, when
     * given, runs before the listener hears of a received ad.
     */
    void answer(final String adUnitId, final AdListener listener, final Runnable onReceived) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId != null && !adUnitId.isEmpty()) {
                    if (onReceived != null) {
                        onReceived.run();
                    }
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }
}
