/*
 * Stand-in for the AdMarvel SDK's AdSize: the banner heights that the plug-in asks for.
 */
package com.admarvel.android.ads;

public enum AdSize {
    HEIGHT_50
}
