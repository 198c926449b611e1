/*
 * Shows a MAX banner in its own application window laid over the activity, not inside the
 * activity's layout. startLoading creates and loads a MaxAdView. The first load callback reports
 * fill or failure to AdManager and may schedule a delayed show from the configured start delay.
 * show wraps the view in a new LinearLayout added through WindowManager, records the display and
 * can arm a timer that calls close after the configured show minutes. close reports completion to
 * AdCacheManager, and onPlayCompleted removes the window and drops the view, so show has no view
 * until startLoading runs again.
 */
package com.ad.sdk.ad.base.mediation;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.ad.sdk.log.core.AdLogger;
import com.ad.sdk.ad.AdCacheManager;
import com.ad.sdk.ad.AdManager;
import com.ad.sdk.ad.base.AdBase;
import com.ad.sdk.ad.size.AdSizeInfo;
import com.ad.sdk.background.model.AdParams;
import com.ad.sdk.base.ActivityCallback;
import com.ad.sdk.base.SdkManager;
import com.ad.sdk.base.ThreadHelper;
import com.ad.sdk.base.timing.ElapsedTimer;
import com.ad.sdk.net.AnalyticsTracker;
import com.ad.sdk.util.DensityUtil;
import com.ad.sdk.util.NavigationBarUtils;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

/**
 * The class is its own MaxAdViewAdListener, so the SDK's load, click and display-failure callbacks
 * arrive in the listener methods at the end of the class.
 */
public class BannerAd extends AdBase implements MaxAdViewAdListener {
    private MaxAdView maxAdView;
    private WindowManager windowManager;
    private LinearLayout container;

    private int adPosition;
    private int gravityIndex;
    /**
     * Window gravity is chosen by the AdParams position. An index outside 0 to 3 falls back to 0,
     * which is bottom and centered, the same value that entry 3 holds.
     */
    private final int[] gravities = new int[]{Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.TOP, Gravity.CENTER, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL};

    private final int msPerMinute = 60000;

    /**
     * Milliseconds the shown banner stays up before onShowTimeout closes it; a value of 0 or less
     * means show arms no timer.
     */
    private long showTime;
    private long refreshTime;
    /**
     * Show delay in milliseconds, measured against ElapsedTimer. Any negative value, including the
     * -1 default, means onAdLoaded schedules no delayed show.
     */
    private long startShowDelay = -1;

    private WindowManager.LayoutParams windowParams;
    private int bannerHeight;
    private boolean firstLoad = true;
    private AdParams adParams;

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    public BannerAd() {
    }

    /**
     * The window parameters are built once and reused by every show. Not-focusable together with
     * not-touch-modal lets keys, and touches outside the banner, reach the activity underneath.
     */
    public BannerAd(@NonNull Activity activity, @NonNull String unitId) {
        super(activity, unitId);
        windowParams = new WindowManager.LayoutParams();
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Fixed 50dp height converted to pixels, used as the MaxAdView's layout height in
        // startLoading.
        bannerHeight = DensityUtil.dpToPx(activity, 50.0F);
    }

    /**
     * Converts minute values to milliseconds, so a start delay of 2 becomes 120000. A negative
     * delay is kept as it is, so it still disables the delayed show.
     */
    public void setAdParams(@NonNull AdParams params) {
        adParams = params;
        gravityIndex = adParams.getPosition();
        if (gravityIndex < 0 || gravityIndex >= gravities.length)
            gravityIndex = 0;
        showTime = adParams.getShowMinutes() * msPerMinute;
        startShowDelay = adParams.getStartDelayMinutes();
        if (startShowDelay >= 0)
            startShowDelay = adParams.getStartDelayMinutes() * msPerMinute;
        applyAdParams();
    }

    /**
     * Recomputes showTime from the stored params. show calls this every time, so a showTime zeroed
     * by onShowTimeout is restored on the next show. Does nothing before setAdParams has run.
     */
    public void applyAdParams() {
        if (adParams == null)
            return;
        showTime = adParams.getShowMinutes() * msPerMinute;
        refreshTime = adParams.getRefreshMinutes() * msPerMinute;
        AdLogger.debug("setAdParams", "startShowDelayTime " + startShowDelay);
        AdLogger.debug("setAdParams", "showTime " + showTime);
        AdLogger.debug("setAdParams", "refreshTime " + refreshTime);
    }

    /**
     * A positive value is used by show as a pixel offset from the top of the window, and it
     * overrides the gravity table.
     */
    public void setAdPosition(@NonNull AdSizeInfo adSizeInfo) {
        adPosition = adSizeInfo.getType();
        AdLogger.debug("setAdParams", "setAdPosition " + adPosition);
    }

    @Override
    public void startLoading() {
        // Any previous view and its window are torn down first. firstLoad is set again so that the
        // coming callback is treated as the fill result, not as a refresh.
        super.startLoading();
        destroyAdView();
        firstLoad = true;
        maxAdView = new MaxAdView(getUnitId(), getActivity());
        maxAdView.setListener(this);
        maxAdView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bannerHeight));
        maxAdView.loadAd();
        AnalyticsTracker.getInstance().track("mediationSdk_req", new String[]{"adtype", "unit_id"}, getType(), getUnitId());
    }

    /**
     * Clearing startShowDelay first means a later reload's onAdLoaded schedules no second delayed
     * show unless setAdParams runs again.
     */
    public boolean delayShow() {
        startShowDelay = -1;
        AdLogger.debug("ADVERTISING", "delayShow: show");
        return show();
    }

    public boolean isShowing() {
        // isShown is true only while the view and every ancestor are visible and attached to a
        // window.
        return maxAdView != null && maxAdView.isShown();
    }

    @Override
    public boolean show() {
        AnalyticsTracker.getInstance().track("mediationSdk_sh", new String[]{"adtype", "unit_id", "adsource"}, getType(), getUnitId(), getAdSource());
        // The attempt event is sent before any check. A missing or already visible view counts as
        // success only when the flag added by onAdShown is set; otherwise it is reported as a show
        // error.
        if (maxAdView == null || maxAdView.isShown()) {
            if (hasState(4))
                return true;
            AdLogger.warn("ADVERTISING", "show-error");
            AnalyticsTracker.getInstance().track("mediationSdk_sh_error", new String[]{"adtype", "unit_id", "adsource", "reason"}, getType(), getUnitId(), getAdSource(), "adView is null or showing");
            return false;
        }
        AdLogger.debug("ADVERTISING", "show " + getUnitId());
        applyAdParams();
        // A fresh container is built for each show, and the timer below relies on this identity to
        // tell one show from another.
        container = new LinearLayout(getActivity());
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        // A positive adPosition pins the banner that many pixels below the top. Otherwise the
        // configured gravity is used, and from Android P a bottom padding of the navigation bar
        // height keeps the banner above that bar.
        if (adPosition > 0) {
            windowParams.y = adPosition;
            windowParams.gravity = Gravity.TOP;
        } else {
            int navigationBarHeight = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                navigationBarHeight = NavigationBarUtils.getNavigationBarHeight();
            }
            container.setPadding(0, 0, 0, navigationBarHeight);
            windowParams.gravity = gravities[gravityIndex];
        }
        if (windowManager != null)
            windowManager.addView(container, windowParams);
        // A view can have only one parent, so the banner is detached from any earlier container
        // before it is added here.
        if (maxAdView.getParent() != null) {
            ((ViewGroup) maxAdView.getParent()).removeView(maxAdView);
        }
        container.addView(maxAdView);
        onAdShown();
        // Registered so that onActivityResumed can reapply the window layout; onPlayCompleted
        // unregisters it.
        SdkManager.getInstance().addActivityCallback(lifecycleListener);

        if (showTime > 0) {
            // A close ends this show's window, so the timer of an earlier show closes nothing.
            final LinearLayout shownContainer = container;
            // For example, 3 show minutes post this check 180000 ms after the show.
            ThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (container == shownContainer)
                        onShowTimeout();
                }
            }, showTime);
        }
        return true;
    }

    @Override
    public void onPlayCompleted() {
        // Removes the window and destroys the view, then nulls container even when it was not
        // attached. A pending show timer then sees a different container and does nothing.
        destroyAdView();
        maxAdView = null;
        container = null;
        SdkManager.getInstance().removeActivityCallback(lifecycleListener);
    }

    /**
     * The window is removed only when a view exists and the container is still attached; in any
     * other case container keeps its value.
     */
    private void destroyAdView() {
        if (maxAdView != null) {
            maxAdView.destroy();
            maxAdView = null;
            if (windowManager != null && container != null && container.isAttachedToWindow()) {
                windowManager.removeView(container);
                container = null;
            }
        }
    }

    public void onShowTimeout() {
        // showTime is zeroed before closing, and the next show's applyAdParams recomputes it from
        // AdParams.
        showTime = 0;
        close(); // 本地定时关闭
    }

    /**
     * Destroys the view and stops refresh, but leaves the container in the window and maxAdView
     * set; onPlayCompleted is what removes them. Flag 64 is added before AdCacheManager is told
     * about completion, and hasState(64) reads that flag.
     */
    public void close() {
        AdLogger.debug("ADVERTISING", "close");
        if (maxAdView != null)
            maxAdView.destroy();
        AnalyticsTracker.getInstance().track("mediationSdk_clo", new String[]{"adtype", "unit_id", "adsource", "process_time"}, getType(), getUnitId(), getAdSource(), getElapsedTime());
        // Uses the base fields player and adSource directly, while the event before it uses the
        // getAdSource accessor.
        AnalyticsTracker.getInstance().track("gameAd_completed", new String[]{"player", "adtype", "unit_id", "adsource"}, player, getType(), getUnitId(), adSource);
        addState(64);
        AdLogger.debug("ADVERTISING", "onAdHidden: " + getUnitId());
        if (maxAdView != null)
            maxAdView.stopAutoRefresh();
        AdCacheManager.getInstance().onAdShowCompleted(hasState(64), this);
    }

    /**
     * Called by show once the banner is in the window. It sets the flag that later show calls
     * check and starts MAX auto-refresh, whose reloads arrive as onAdLoaded calls after the first
     * one.
     */
    public void onAdShown() {
        markEventTime();
        addState(4);
        AdLogger.debug("ADVERTISING", "onAdDisplayed: " + player + " " + getUnitId());
        AdLogger.debug("ADVERTISING", "reflectAdSource: " + getType() + " finishTime: " + getLoadingTimeText() + "ms adSource " + adSource);
        AnalyticsTracker.getInstance().track("mediationSdk_shed", new String[]{"adtype", "unit_id", "adsource", "process_time"}, getType(), getUnitId(), getAdSource(), getLoadingTime());
        if (maxAdView != null) {
            maxAdView.setVisibility(View.VISIBLE);
            maxAdView.startAutoRefresh();
        }
    }

    /////////////////////////////COMMON LISTENER//////////////////////////
    private ActivityCallback lifecycleListener = new ActivityCallback() {
        @Override
        public void onActivityCreated(@NonNull Activity activity) {

        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {

        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            // Puts the not-focusable flags back and pushes the params to the current container
            // when the activity resumes; nothing happens while no container is shown.
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            if (windowManager != null && container != null)
                windowManager.updateViewLayout(container, windowParams);
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {

        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {

        }

        @Override
        public void onActivityDestroyedAlt(@NonNull Activity activity) {

        }
    };

    /////////////////////////////LISTENER//////////////////////////
    @Override
    public void onAdLoaded(MaxAd maxAd) {
        // Only the first callback after startLoading is the fill result. Later ones come from
        // auto-refresh and are only logged.
        if (firstLoad) {
            firstLoad = false;
            finishLoading();
            AdLogger.debug("ADVERTISING", "onAdLoaded: " + getLoadingTimeText() + " " + getUnitId());
            failCount = 0;
            if (maxAd != null) {
                // 记录adSource
                adSource = maxAd.getNetworkName();
            }
            AnalyticsTracker.getInstance().track("mediationSdk_fill", new String[]{"adtype", "unit_id", "adsource", "process_time"}, getType(), getUnitId(), getAdSource(), getLoadingTime());
            AdManager.getInstance().onFillSuccess(this);
            // The delay counts from ElapsedTimer's start, not from this load. With a 120000 ms
            // delay and 45000 ms elapsed, the show runs 75000 ms later. If more than 120000 ms
            // have passed, the delay is clamped to 0 and the show is posted at once.
            long showDelay = startShowDelay;
            if (startShowDelay >= 0) {
                showDelay = startShowDelay - ElapsedTimer.getInstance().getElapsedMillis();
                AdLogger.debug("ADVERTISING", "onAdLoaded: delay:"+showDelay);
                if (showDelay < 0)
                    showDelay = 0;
                ThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delayShow();
                    }
                }, showDelay);
            }
        } else {
            // 刷新加载成功
            AdLogger.debug("ADVERTISING", "onAdLoaded: refresh load");
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        // A failed first load destroys the view before reporting, so a later show returns false
        // unless the displayed flag is set. Refresh failures keep the current banner.
        if (firstLoad) {
            firstLoad = false;
            String reason = maxError.toString();
            finishLoading();
            AdLogger.error("ADVERTISING", "onAdLoadFailed:" + getLoadingTimeText() + " " + adUnitId + " errorCode:" + reason);
            failCount++;
            AnalyticsTracker.getInstance().track("mediationSdk_nof", new String[]{"adtype", "unit_id", "process_time", "reason"}, getType(), getUnitId(), getLoadingTime(), reason);
            destroyAdView();
            AdManager.getInstance().onFillFailed(this);
        } else {
            // 刷新加载失败
            AdLogger.error("ADVERTISING", "onAdLoadFailed: refresh load failed");
        }
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        // 广告消失
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {
        // Adds flag 16 and sends both the mediation click event and the game click event.
        addState(16);
        AdLogger.debug("ADVERTISING", "onAdClicked: " + getUnitId());
        AnalyticsTracker.getInstance().track("mediationSdk_click", new String[]{"adtype", "unit_id", "adsource"}, getType(), getUnitId(), getAdSource());
        AnalyticsTracker.getInstance().track("gameAd_click", new String[]{"player", "adtype", "adsource"}, player, getType(), getAdSource());
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        String reason = maxError.toString();
        AdLogger.debug("ADVERTISING", "onAdDisplayFailed: adUnitId:" + getUnitId() + "errorCode:" + reason);
        AnalyticsTracker.getInstance().track("mediationSdk_playError", new String[]{"adtype", "unit_id", "adsource", "reason"}, getType(), getUnitId(), getAdSource(), reason);
        AnalyticsTracker.getInstance().track("gameAd_failed", new String[]{"player", "adtype", "adsource", "reason"}, player, getType(), getAdSource(), reason);
        // Flag 8 is added and AdCacheManager is told the show did not complete.
        addState(8);
        AdCacheManager.getInstance().onAdShowCompleted(false, this);
    }

    @Override
    public void onAdExpanded(MaxAd maxAd) {
        AdLogger.debug("ADVERTISING", "onAdExpanded: " + getUnitId());
    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {
        AdLogger.debug("ADVERTISING", "onAdCollapsed: " + getUnitId());
    }

    @Override
    public String getType() {
        // Sent as the adtype value in every tracking event of this class.
        return "banner";
    }
}
