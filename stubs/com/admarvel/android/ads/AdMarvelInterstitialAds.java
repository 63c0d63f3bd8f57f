/*
 * Stand-in for the AdMarvel SDK's AdMarvelInterstitialAds: a request is answered on the main
 * looper as AdMarvelUtils answers it; displaying an ad reports its activity launched.
 */
package com.admarvel.android.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class AdMarvelInterstitialAds {
    public interface AdMarvelInterstitialAdListener {
        void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork currentNetwork, AdMarvelInterstitialAds ads, AdMarvelAd adInfo);

        void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork currentNetwork, AdMarvelInterstitialAds ads, int nextNetworkToCall, AdMarvelUtils.ErrorReason error);

        void onAdmarvelActivityLaunched(AdMarvelActivity adActivity, AdMarvelInterstitialAds ads);
    }

    private AdMarvelInterstitialAdListener listener;

    /** The four appearance values are not drawn by this stand-in. */
    public AdMarvelInterstitialAds(Context context, int appearance1, int appearance2, int appearance3, int appearance4) {
    }

    public void setListener(AdMarvelInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void requestNewInterstitialAd(Context context, Map<String, Object> targetParams, String partnerId, final String siteId, Activity activity) {
        AdMarvelUtils.answer(partnerId, siteId, new AdMarvelUtils.Answer() {
            @Override
            public void received(boolean received) {
                if (received) {
                    listener.onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork.ADMARVEL, AdMarvelInterstitialAds.this, new AdMarvelAd(siteId));
                } else {
                    listener.onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork.ADMARVEL, AdMarvelInterstitialAds.this, 0, AdMarvelUtils.ErrorReason.MISSING_ID);
                }
            }
        });
    }

    /** The ad's screen is not created here: its listener hears of the launch without it. */
    public void displayInterstitial(Activity activity, AdMarvelUtils.SDKAdNetwork network, AdMarvelAd ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdmarvelActivityLaunched(null, AdMarvelInterstitialAds.this);
            }
        });
    }
}
