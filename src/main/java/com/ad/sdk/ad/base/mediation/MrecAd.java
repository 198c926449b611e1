/*
 * Runs an MREC view ad through MAX mediation and feeds its results into AdManager and
 * AdCacheManager. Each startLoading destroys the previous MaxAdView, builds a hidden one with
 * auto-refresh stopped, and requests an ad. The first load result after that is reported as a fill
 * or no-fill, while later refresh results are ignored or only logged. onDisplayed shows the view
 * and starts refreshing, onHidden hides it and reports completion, and onPlayCompleted destroys
 * it. Concrete subclasses supply getView and show.
 */
package com.ad.sdk.ad.base.mediation;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.ad.sdk.log.core.AdLogger;
import com.ad.sdk.ad.AdCacheManager;
import com.ad.sdk.ad.AdManager;
import com.ad.sdk.ad.base.view.ViewAdBase;
import com.ad.sdk.net.AnalyticsTracker;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

public abstract class MrecAd extends ViewAdBase implements MaxAdViewAdListener {

  protected MaxAdView adView;
  private float widthPx;
  private float heightPx;
  /**
   * True from startLoading until the first load result, so auto-refresh callbacks are not counted
   * as new fills or failures.
   */
  private boolean firstLoad = true;

  @VisibleForTesting(otherwise = VisibleForTesting.NONE)
  public MrecAd() {
    super();
  }

  public MrecAd(@NonNull Activity activity, @NonNull String unitId) {
    super(activity, unitId);
    widthPx = AppLovinSdkUtils.dpToPx(getActivity(), 300);
    heightPx = AppLovinSdkUtils.dpToPx(getActivity(), 250);
  }

  @Override
  public void startLoading() {
    super.startLoading();
    // Reset before the new view loads so that its first callback is treated as the load result.
    firstLoad = true;
    // Each load builds a fresh view, after destroying the previous one; the listener is attached
    // before loadAd so every callback reaches this object.
    if (null != adView) {
      adView.destroy();
    }
    adView = new MaxAdView(getUnitId(), MaxAdFormat.MREC, getActivity());
    adView.setLayoutParams(
        new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT));
    adView.setBackgroundColor(Color.TRANSPARENT);
    adView.setListener(this);
    adView.loadAd();
    // The view starts hidden and not refreshing, and onDisplayed reverses both.
    adView.setVisibility(View.INVISIBLE);
    adView.stopAutoRefresh();
    AnalyticsTracker.getInstance()
        .track("mediationSdk_req", new String[]{"adtype", "unit_id"}, getType(), getUnitId());
  }

  @Override
  public View getAdView() {
    // Null after onPlayCompleted until the next startLoading builds a new view.
    return adView;
  }

  public void onDisplayed() {
    AdLogger.info("ADVERTISING", "onAdDisplayed: " + player + " " + getUnitId());
    AdLogger.info("reflectAdSource", getType() + " finishTime: " + getLoadingTimeText() + "ms adSource " + this.adSource);
    // Stamps the display time so that getElapsedTime in onHidden measures time on screen. Bit 4
    // keeps isReady false while the ad is showing.
    markEventTime();
    addState(4);
    if (null != adView) {
      adView.setVisibility(View.VISIBLE);
      adView.startAutoRefresh();
    }
    AnalyticsTracker.getInstance()
        .track("mediationSdk_shed", new String[]{"adtype", "unit_id", "adsource", "process_time"}, getType(), getUnitId(), getAdSource(), getLoadingTime());
  }

  @Override
  public void onHidden() {
    AdLogger.info("ADVERTISING", "onAdHidden:" + getUnitId());
    if (null != adView) {
      adView.setVisibility(View.INVISIBLE);
      adView.stopAutoRefresh();
    }
    // process_time here is milliseconds since onDisplayed's markEventTime. If that never ran,
    // getElapsedTime returns the raw stamp, which startLoading set to 0.
    AnalyticsTracker.getInstance()
        .track("mediationSdk_clo", new String[]{"adtype", "unit_id", "adsource","process_time"}, getType(), getUnitId(), getAdSource(), getElapsedTime());
    AnalyticsTracker.getInstance().track("gameAd_completed", new String[]{"player", "adtype", "unit_id", "adsource"}, player, getType(), getUnitId(), adSource);
    AdCacheManager.getInstance().onAdShowCompleted(this.hasState(64), this);
  }

  @Override
  public void onPlayCompleted() {
    AdLogger.info("ADVERTISING", "playCompleted:" + getUnitId());
    // Destroys and drops the view; a later startLoading builds a fresh one.
    if (null != adView) {
      adView.destroy();
    }
    adView = null;
  }

  /**
   * Display and hide are driven by onDisplayed and onHidden, so the MAX callbacks are left empty.
   */
  @Override
  public void onAdDisplayed(MaxAd ad) {
  }

  @Override
  public void onAdHidden(MaxAd ad) {
  }

  @Override
  public void onAdExpanded(MaxAd ad) {
    AdLogger.info("ADVERTISING", "onAdExpanded:" + getUnitId());
  }

  @Override
  public void onAdCollapsed(MaxAd ad) {
    AdLogger.info("ADVERTISING", "onAdCollapsed:" + getUnitId());
  }

  @Override
  public void onAdLoaded(MaxAd ad) {
    if (firstLoad) {
      firstLoad = false;
      AdLogger.info("ADVERTISING",
          "onAdLoaded:" + getUnitId());
      // finishLoading turns loadStartTime into the elapsed load time, so getLoadingTime reports
      // the duration in the fill event.
      finishLoading();
      // Clearing failCount restarts back-off: the next failure makes it 1, so AdManager retries
      // after 2^1 = 2 seconds.
      failCount = 0;
      if (null != ad) {
        adSource = ad.getNetworkName();
      }
      AnalyticsTracker.getInstance()
          .track("mediationSdk_fill", new String[]{"adtype", "unit_id", "adsource", "process_time"}, getType(), getUnitId(), getAdSource(), getLoadingTime());
      AdManager.getInstance().onFillSuccess(this);
    }
  }

  @Override
  public void onAdLoadFailed(String adUnitId, MaxError error) {
    // Only the first result after startLoading is a no-fill; a failed refresh of a filled ad is
    // only logged.
    if (!firstLoad) {
      AdLogger.error("ADVERTISING", "onAdLoadFailed: refresh load failed " + getUnitId());
      return;
    }
    firstLoad = false;
    finishLoading();
    // Incremented before onFillFailed so that AdManager's getRetryDelay sees the new count. For
    // example, a third failure gives 2^3 = 8 seconds, and the delay is capped at 2^6 = 64 seconds.
    failCount++;
    String errorCode = error.toString();
    AdLogger.error("ADVERTISING",
        "onAdLoadFailed:" + getUnitId() + " errorCode: " + errorCode);
    AnalyticsTracker.getInstance()
        .track("mediationSdk_nof", new String[]{"adtype", "unit_id", "process_time", "reason"}, getType(), getUnitId(), getLoadingTime(), errorCode);
    AdManager.getInstance().onFillFailed(this);
  }

  @Override
  public void onAdClicked(MaxAd ad) {
    addState(16);
    AdLogger.info("ADVERTISING", "onAdClicked:" + getUnitId());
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
    // A display failure ends the show the same way as hiding, but passes false regardless of bit
    // 64.
    addState(8);
    AdCacheManager.getInstance().onAdShowCompleted(false, this);
  }

  @Override
  public String getType() {
    // Tracking events and AdManager logs report this ad under the "native" type key.
    return "native";
  }
}
