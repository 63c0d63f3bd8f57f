/*
 * Caches received interstitials by site id in a lazily created singleton map, keeping each ad with
 * the publisher id and network it came from.
 */
package plugin.maddict;

import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelUtils;

import java.util.HashMap;
import java.util.Map;

public class LoadedInterstitials {

    private static final String TAG = "CoronaMaddict";

    public static class InterstitialInfo {
        InterstitialInfo(AdMarvelAd ad, String publisherId, AdMarvelUtils.SDKAdNetwork network) {
            cachedAdMarvelAd = ad;
            cachedPublisherId = publisherId;
            cachedNetwork = network;
        }

        AdMarvelAd cachedAdMarvelAd;
        String cachedPublisherId;
        AdMarvelUtils.SDKAdNetwork cachedNetwork;
    }

    /**
     * One entry per site id: adding again for the same id replaces the earlier entry, and get or
     * remove return null for an unknown id.
     */
    private final Map<String, InterstitialInfo> loaded = new HashMap<>();

    private static LoadedInterstitials loadedInterstitials = null;

    public static LoadedInterstitials getInstance() {
        // Created on first use, with no locking around the check.
        if (loadedInterstitials == null) {
            loadedInterstitials = new LoadedInterstitials();
        }
        return loadedInterstitials;
    }

    private LoadedInterstitials() {
        // private constructor
    }

    public void add(String siteId, AdMarvelAd ad, String publisherId, AdMarvelUtils.SDKAdNetwork network) {
        loaded.put(siteId, new InterstitialInfo(ad, publisherId, network));
    }

    public InterstitialInfo get (String siteId) {
        return loaded.get(siteId);
    }

    public InterstitialInfo remove (String siteId) {
        return loaded.remove(siteId);
    }

    public void clear() {
        loaded.clear();
    }
}
