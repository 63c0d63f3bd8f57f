/*
 * Stand-in for the Google Mobile Ads AdSize: the banner sizes that the plug-in asks for.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
