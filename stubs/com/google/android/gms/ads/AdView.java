// Stand-in for the ads SDK's banner (its ad servers are out of reach here): a plain view that fetches nothing and
// only keeps whether an ad was loaded and whether it is paused or destroyed.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private boolean loaded;
    private boolean paused;
    private boolean destroyed;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loading is immediate here and needs no network, while the SDK's AdView requests an ad and
     * reports it to its listener later.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
