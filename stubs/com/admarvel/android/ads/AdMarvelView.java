/*
 * Stand-in for the AdMarvel SDK's AdMarvelView: a plain View; each request is answered on the main
 * looper as AdMarvelUtils answers it, unless the view is paused or stopped by then.
 */
package com.admarvel.android.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Map;

public class AdMarvelView extends View {
    public interface AdMarvelViewListener {
        void onReceiveAd(AdMarvelView view);

        void onRequestAd(AdMarvelView view);

        void onFailedToReceiveAd(AdMarvelView view, int errorCode, AdMarvelUtils.ErrorReason reason);

        void onExpand(AdMarvelView view);

        void onClose(AdMarvelView view);

        void onClickAd(AdMarvelView view, String url);
    }

    private AdMarvelViewListener listener;
    private boolean paused;

    public AdMarvelView(Context context, AdSize adSize) {
        super(context);
    }

    public void setListener(AdMarvelViewListener listener) {
        this.listener = listener;
    }

    /* Appearance and click settings: not drawn or followed by this stand-in. */
    public void setEnableClickRedirect(boolean enable) {
    }

    public void setTextBackgroundColor(int color) {
    }

    public void setTextFontColor(int color) {
    }

    public void setTextBorderColor(int color) {
    }

    public void setDisableAnimation(boolean disable) {
    }

    public void setEnableAutoScaling(boolean enable) {
    }

    public void focus() {
        requestFocus();
    }

    public void requestNewAd(Map<String, Object> targetParams, String partnerId, String siteId) {
        AdMarvelUtils.answer(partnerId, siteId, new AdMarvelUtils.Answer() {
            @Override
            public void received(boolean received) {
                if (paused || listener == null) {
                    return;
                }
                listener.onRequestAd(AdMarvelView.this);
                if (received) {
                    listener.onReceiveAd(AdMarvelView.this);
                } else {
                    listener.onFailedToReceiveAd(AdMarvelView.this, 0, AdMarvelUtils.ErrorReason.MISSING_ID);
                }
            }
        });
    }

    public void pause(Activity activity) {
        paused = true;
    }

    public void stop(Activity activity) {
        paused = true;
    }

    public void resume(Activity activity) {
        paused = false;
    }
}
