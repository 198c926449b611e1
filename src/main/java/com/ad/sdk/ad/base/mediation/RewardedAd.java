/*
 * Wraps a MAX rewarded ad so that its load, display and reward callbacks update this ad's state
 * bits and timers, send tracking events, and report to AdManager and AdCacheManager. startLoading
 * requests an ad, and onAdLoaded or onAdLoadFailed then reports a fill or no-fill; failures drive
 * AdManager's delayed retry through failCount. show plays the ad only when MAX reports it ready.
 * During playback, onAdDisplayed and onRewardedVideoStarted set bit 4 and onUserRewarded sets bit
 * 32. When the show ends, onAdHidden passes that reward bit on.
 */
package com.ad.sdk.ad.base.mediation;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.ad.sdk.log.core.AdLogger;
import com.ad.sdk.ad.AdCacheManager;
import com.ad.sdk.ad.AdManager;
import com.ad.sdk.ad.base.AdBase;
import com.ad.sdk.net.AnalyticsTracker;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

/**
 * Rewarded video ad wrapper backed by MAX Mediation SDK.
 *
 * <p>Wraps {@link MaxRewardedAd} and implements {@link MaxRewardedAdListener}
 * to forward lifecycle events (loading, displaying, rewarding, errors)
 * into the SDK's ad management pipeline.
 */
public class RewardedAd extends AdBase implements MaxRewardedAdListener {
    /**
     * MAX rewarded ad instance
     */
    private MaxRewardedAd rewardedAd;

    /**
     * Default no-arg constructor for unit testing.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    public RewardedAd() {
        // Leaves rewardedAd null, which startLoading and show both check for.
        super();
    }

    // ==================== Constructor ====================

    /**
     * Creates a rewarded ad for the given unit ID and activity.
     * Initializes the MAX rewarded ad instance and attaches this listener.
     *
     * @param activity the Activity bound to this ad
     * @param unitId   the MAX mediation unit identifier
     */
    public RewardedAd(@NonNull Activity activity, @NonNull String unitId) {
        super(activity, unitId);
        // The MAX instance is obtained once per ad object and gets this object as its listener
        // before any load.
        rewardedAd = MaxRewardedAd.getInstance(unitId, activity);
        rewardedAd.setListener(this);
    }

    // ==================== AdBase overrides ====================

    @Override
    public void startLoading() {
        super.startLoading();
        // The request event is sent even when rewardedAd is null and no load happens.
        AnalyticsTracker.getInstance()
            .track("mediationSdk_req", new String[]{"adtype", "unit_id"}, getType(), getUnitId());
        if (rewardedAd != null) {
            rewardedAd.loadAd();
        }
    }

    @Override
    public boolean show() {
        // Every show attempt is tracked, whether or not it succeeds.
        AnalyticsTracker.getInstance()
            .track("mediationSdk_sh", new String[]{"adtype", "unit_id", "adsource"}, getType(), getUnitId(), getAdSource());
        // Readiness comes from MAX, not from AdBase.isReady. Bit 4 is set later by the display
        // callbacks, not here.
        if (rewardedAd != null && rewardedAd.isReady()) {
            AdLogger.info("reflectAdSource", getType() + " finishTime: " + getLoadingTime() + "ms adSource " + this.adSource);
            rewardedAd.showAd();
            return true;
        } else {
            AnalyticsTracker.getInstance()
                .track("mediationSdk_sh_error", new String[]{"adtype", "unit_id", "adsource", "reason"}, getType(), getUnitId(), getAdSource(), "ad not ready or rewardedAd is null");
            return false;
        }
    }

    @Override
    public void onPlayCompleted() {
        AdLogger.info("ADVERTISING", "playCompleted:" + getUnitId());
    }

    // ==================== MaxRewardedAdListener implementation ====================

    @Override
    public void onAdLoaded(MaxAd ad) {
        // Must run first, because it converts loadStartTime into the elapsed duration that the log
        // and the fill event report.
        finishLoading();
        AdLogger.info("ADVERTISING", "onAdLoaded: " + getLoadingTimeText() + " " + getUnitId());
        // Clearing failCount restarts back-off, so after a success the next failure retries in 2
        // seconds.
        failCount = 0;
        if (null != ad) {
            adSource = ad.getNetworkName();
        }
        AnalyticsTracker.getInstance()
            .track("mediationSdk_fill", new String[]{"adtype", "unit_id", "adsource", "process_time"}, getType(), getUnitId(), getAdSource(), getLoadingTime());
        AdManager.getInstance().onFillSuccess(this);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        finishLoading();
        String errorCode = error.toString();
        AdLogger.error("ADVERTISING",
            "onAdLoadFailed:" + getLoadingTimeText() + " "
                + adUnitId + " errorCode:" + errorCode);
        // Incremented before onFillFailed so that AdManager's getRetryDelay uses it. Failures one
        // to six wait 2, 4, 8, 16, 32 and 64 seconds, and later ones stay at 64.
        failCount++;
        AnalyticsTracker.getInstance()
            .track("mediationSdk_nof", new String[]{"adtype", "unit_id", "process_time", "reason"}, getType(), getUnitId(), getLoadingTime(), errorCode);
        AdManager.getInstance().onFillFailed(this);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        AdLogger.info("ADVERTISING", "onAdDisplayed: " + player + " " + getUnitId());
        // Starts the clock that getElapsedTime reads in onUserRewarded and onAdHidden.
        markEventTime();
        // Bit 4 keeps isReady false while the ad is on screen.
        addState(4);
        AnalyticsTracker.getInstance()
            .track("mediationSdk_shed", new String[]{"adtype", "unit_id", "adsource", "process_time"}, getType(), getUnitId(), getAdSource(), getLoadingTime());
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        AdLogger.info("ADVERTISING", "onAdHidden: " + getUnitId());
        AnalyticsTracker.getInstance()
            .track("mediationSdk_clo", new String[]{"adtype", "unit_id", "adsource", "process_time"}, getType(), getUnitId(), getAdSource(), getElapsedTime());
        // True only if onUserRewarded set bit 32 since the flags were last reset.
        AdCacheManager.getInstance().onAdShowCompleted(this.hasState(32), this);
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        addState(16);
        AdLogger.info("ADVERTISING", "onAdClicked: " + getUnitId());
        AnalyticsTracker.getInstance().track("mediationSdk_click", new String[]{"adtype", "unit_id", "adsource"}, getType(), getUnitId(), getAdSource());
        AnalyticsTracker.getInstance().track("gameAd_click", new String[]{"player", "adtype", "adsource"}, player, getType(), adSource);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        String errorCode = error.toString();
        AdLogger.error("ADVERTISING",
            "onAdDisplayFailed: "
                + "adUnitId:" + getUnitId()
                + "errorCode:" + errorCode);
        AnalyticsTracker.getInstance().track("mediationSdk_playError", new String[]{"adtype", "unit_id", "adsource", "reason"}, getType(), getUnitId(), getAdSource(), errorCode);
        AnalyticsTracker.getInstance().track("gameAd_failed", new String[]{"player", "adtype", "adsource", "reason"}, player, getType(), getAdSource(), errorCode);
        // Bit 8 records the display error, and the show ends as unrewarded.
        addState(8);
        AdCacheManager.getInstance().onAdShowCompleted(false, this);
    }

    // ==================== Reward callbacks ====================

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        AdLogger.info("ADVERTISING", "onRewardedVideoStarted: " + getUnitId());
        // Sets the same showing bit as onAdDisplayed; setting it twice has no further effect.
        addState(4);
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        AdLogger.info("ADVERTISING", "onRewardedVideoCompleted: " + getUnitId());
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        AdLogger.info("ADVERTISING", "onUserRewarded: " + getUnitId());
        // Bit 32 is what onAdHidden later reports as the reward outcome.
        addState(32);
        AnalyticsTracker.getInstance()
            .track("mediationSdk_com", new String[]{"adtype", "unit_id", "adsource", "process_time"}, getType(), getUnitId(), getAdSource(), getElapsedTime());
        AnalyticsTracker.getInstance().track("gameAd_completed", new String[]{"player", "adtype", "unit_id", "adsource"}, player, getType(), getUnitId(), adSource);
    }

    @Override
    public String getType() {
        // This key matches the rewarded_video case in AdFactory.create.
        return "rewarded_video";
    }
}
