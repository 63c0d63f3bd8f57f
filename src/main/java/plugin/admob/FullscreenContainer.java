/*
 * Keeps one process-wide map from ad unit id to InterstitialAd, so that ShowFullscreen can find by
 * id the ad that LoadFullscreen created. The instance lives in a static field, so entries outlive
 * any single Lua call. AdmobTest shows an entry gone after its ad is shown.
 */
package plugin.admob;

import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created singleton of the interstitials that LoadFullscreen made, keyed by ad unit id.
 * Neither creation nor map access is synchronized.
 */
public class FullscreenContainer {

    /**
     * One entry per ad unit id. A second put for the same id replaces the first, and get of an
     * unknown id gives null.
     */
    private final Map<String, InterstitialAd> interstitials = new HashMap<>();

    private static FullscreenContainer fullscreenContainer = null;

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static FullscreenContainer getInstance() {
        if (fullscreenContainer == null) {
            fullscreenContainer = new FullscreenContainer();
        }
        return fullscreenContainer;
    }

    private FullscreenContainer() {
        // private constructor
    }

    public InterstitialAd getInterstitial(String adUnitId) {
        return interstitials.get(adUnitId);
    }

    public void addInterstitial(String adUnitId, InterstitialAd interstitial) {
        interstitials.put(adUnitId, interstitial);
    }

    public void removeInterstitial(String adUnitId) {
        interstitials.remove(adUnitId);
    }
}
