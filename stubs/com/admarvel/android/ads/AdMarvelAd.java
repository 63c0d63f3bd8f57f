/*
 * Stand-in for the AdMarvel SDK's AdMarvelAd: a received ad, for the site it was asked for.
 */
package com.admarvel.android.ads;

public class AdMarvelAd {
    private final String siteId;

    AdMarvelAd(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteId() {
        return siteId;
    }
}
