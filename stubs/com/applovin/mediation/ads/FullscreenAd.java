// Stand-in part of AppLovin MAX (ad service): what its interstitial and rewarded ads share. A load
// fills on a later turn of the main looper; a show plays through there and uses up the fill.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

abstract class FullscreenAd {
    private final MaxAd ad;
    private boolean ready;
    MaxAdListener listener;

    FullscreenAd(String adUnitId) {
        ad = new MaxAd(adUnitId);
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Does nothing while no fill is ready. */
    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDisplayed(ad);
                play(ad);
                listener.onAdHidden(ad);
            }
        });
    }

    /** Runs between display and hide. */
    void play(MaxAd ad) {
    }
}
