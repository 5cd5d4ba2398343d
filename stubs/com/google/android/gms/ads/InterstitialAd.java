// Stand-in for the ads SDK's interstitial (its ad servers are out of reach here): loadAd marks an ad loaded with no
// network; show() uses it up, after which none is loaded until the next loadAd. The unit id and listener go unused.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * The listener is never called here, while the SDK calls onAdLoaded when an ad loads and
     * onAdClosed when a shown one is closed.
     */
    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
