/*
 * Stand-in for the Google Mobile Ads AdView: a plain View whose loads AdRequest answers.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /** Sizes are not drawn by this stand-in. */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // An unset ad unit id only fails the load here, while Google Mobile Ads throws instead.
        request.answer(adUnitId, adListener, null);
    }

    public void resume() {
    }

    /** This stand-in has no refresh to stop. */
    public void destroy() {
    }
}
