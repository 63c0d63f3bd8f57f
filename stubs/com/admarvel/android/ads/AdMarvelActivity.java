/*
 * Stand-in for the AdMarvel SDK's AdMarvelActivity, the screen of an interstitial ad; nothing
 * is drawn here.
 */
package com.admarvel.android.ads;

import android.app.Activity;

public class AdMarvelActivity extends Activity {
}
