/*
 * Wraps one MAX interstitial ad unit. The constructor makes this adapter the SDK's listener, so
 * startLoading and show only start work, and every result comes back through the MaxAdListener
 * callbacks. Each step is tracked with AnalyticsTracker under the ad type and unit id: request,
 * fill or no fill, show, display, click, close and display failure. A load updates failCount and
 * adSource before AdManager hears of it. A show ends either in onAdHidden or in onAdDisplayFailed,
 * and both report to AdCacheManager.
 */
package com.ad.sdk.ad.base.mediation;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.ad.sdk.ad.AdCacheManager;
import com.ad.sdk.ad.AdManager;
import com.ad.sdk.ad.base.AdBase;
import com.ad.sdk.log.core.AdLogger;
import com.ad.sdk.net.AnalyticsTracker;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

/**
 * Interstitial ad wrapper backed by MAX Mediation SDK, written like {@link RewardedAd}: load
 * results go to {@link AdManager}, and the hide completes the show through {@link AdCacheManager}.
 */
public class MaxInterstitialAdapter extends AdBase implements MaxAdListener {
    /**
     * Created once per adapter and reused for every load and show of this unit.
     */
    private MaxInterstitialAd interstitialAd;

    public MaxInterstitialAdapter(@NonNull Activity activity, @NonNull String unitId) {
        super(activity, unitId);
        interstitialAd = new MaxInterstitialAd(unitId, activity);
        // Without this listener, no fill, failure or close would reach this adapter, AdManager or
        // AdCacheManager.
        interstitialAd.setListener(this);
    }

    @Override
    public void startLoading() {
        // Paired with finishLoading in onAdLoaded and onAdLoadFailed, which both run before the
        // loading time is logged and tracked.
        super.startLoading();
        AnalyticsTracker.getInstance()
            .track("mediationSdk_req", new String[]{"adtype", "unit_id"}, getType(), getUnitId());
        // Asynchronous: the outcome arrives in onAdLoaded or onAdLoadFailed.
        interstitialAd.loadAd();
    }

    @Override
    public boolean show() {
        // The attempt is tracked before the readiness check, so every call counts, including one
        // that returns false.
        AnalyticsTracker.getInstance()
            .track("mediationSdk_sh", new String[]{"adtype", "unit_id", "adsource"}, getType(), getUnitId(), getAdSource());
        // True only means the SDK was asked to show, and the outcome comes later. On false, showAd
        // is never called, so no callback follows and AdCacheManager is not told; the caller must
        // handle it.
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
            return true;
        }
        AnalyticsTracker.getInstance()
            .track("mediationSdk_sh_error", new String[]{"adtype", "unit_id", "adsource", "reason"}, getType(), getUnitId(), getAdSource(), "ad not ready");
        return false;
    }

    @Override
    public void onPlayCompleted() {
        // Only logs; for an interstitial, completion is reported from onAdHidden.
        AdLogger.info("ADVERTISING", "playCompleted:" + getUnitId());
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        finishLoading();
        AdLogger.info("ADVERTISING", "onAdLoaded: " + getLoadingTimeText() + " " + getUnitId());
        // A fill clears the count of consecutive failures that onAdLoadFailed raises.
        failCount = 0;
        // With no ad object, adSource keeps its previous value.
        if (null != ad) {
            adSource = ad.getNetworkName();
        }
        AnalyticsTracker.getInstance()
            .track("mediationSdk_fill", new String[]{"adtype", "unit_id", "adsource", "process_time"}, getType(), getUnitId(), getAdSource(), getLoadingTime());
        // AdManager is told last, after adSource and the fill event are set.
        AdManager.getInstance().onFillSuccess(this);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        finishLoading();
        // The error text serves both as the log text and as the tracked reason.
        String errorCode = error.toString();
        AdLogger.error("ADVERTISING", "onAdLoadFailed:" + getLoadingTimeText() + " " + adUnitId + " errorCode:" + errorCode);
        // Grows by one per failed load until the next fill. For example, three misses in a row
        // leave it at 3.
        failCount++;
        AnalyticsTracker.getInstance()
            .track("mediationSdk_nof", new String[]{"adtype", "unit_id", "process_time", "reason"}, getType(), getUnitId(), getLoadingTime(), errorCode);
        AdManager.getInstance().onFillFailed(this);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        AdLogger.info("ADVERTISING", "onAdDisplayed: " + player + " " + getUnitId());
        // Marks display time; the close event in onAdHidden reports getElapsedTime as its
        // process_time.
        markEventTime();
        addState(4);
        AnalyticsTracker.getInstance()
            .track("mediationSdk_shed", new String[]{"adtype", "unit_id", "adsource", "process_time"}, getType(), getUnitId(), getAdSource(), getLoadingTime());
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        AdLogger.info("ADVERTISING", "onAdHidden: " + getUnitId());
        AnalyticsTracker.getInstance()
            .track("mediationSdk_clo", new String[]{"adtype", "unit_id", "adsource", "process_time"}, getType(), getUnitId(), getAdSource(), getElapsedTime());
        // Uses the base class's player field, unlike the mediationSdk events.
        AnalyticsTracker.getInstance().track("gameAd_completed", new String[]{"player", "adtype", "unit_id", "adsource"}, player, getType(), getUnitId(), adSource);
        // An interstitial that was shown and closed has completed its show.
        AdCacheManager.getInstance().onAdShowCompleted(true, this);
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        // Display, click and display failure each pass their own value to addState.
        addState(16);
        AdLogger.info("ADVERTISING", "onAdClicked: " + getUnitId());
        AnalyticsTracker.getInstance().track("mediationSdk_click", new String[]{"adtype", "unit_id", "adsource"}, getType(), getUnitId(), getAdSource());
        AnalyticsTracker.getInstance().track("gameAd_click", new String[]{"player", "adtype", "adsource"}, player, getType(), adSource);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        String errorCode = error.toString();
        AdLogger.error("ADVERTISING", "onAdDisplayFailed: adUnitId:" + getUnitId() + "errorCode:" + errorCode);
        AnalyticsTracker.getInstance().track("mediationSdk_playError", new String[]{"adtype", "unit_id", "adsource", "reason"}, getType(), getUnitId(), getAdSource(), errorCode);
        AnalyticsTracker.getInstance().track("gameAd_failed", new String[]{"player", "adtype", "adsource", "reason"}, player, getType(), getAdSource(), errorCode);
        addState(8);
        // A failed display also ends the show, with false, as the counterpart of onAdHidden's
        // true.
        AdCacheManager.getInstance().onAdShowCompleted(false, this);
    }

    @Override
    public String getType() {
        // Sent as the adtype of every tracked event.
        return "interstitial";
    }
}
