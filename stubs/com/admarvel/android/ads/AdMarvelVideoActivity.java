/*
 * Stand-in for the AdMarvel SDK's AdMarvelVideoActivity, the screen of a video interstitial;
 * nothing is drawn here.
 */
package com.admarvel.android.ads;

import android.app.Activity;

public class AdMarvelVideoActivity extends Activity {
}
