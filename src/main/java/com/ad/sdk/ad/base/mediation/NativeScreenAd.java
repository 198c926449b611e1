/*
 * Shows a MAX native MREC ad in a floating application window with a close button and a timed,
 * invisible shade. show builds the layout through getAdView, adds it to the window, registers a
 * resume listener and starts a one-second countdown on a Handler. The countdown toggles the shade
 * until config.getShadeTime seconds have passed. onHidden removes the window, cancels the
 * countdown and adds flag 64 before the parent handles hiding. The shade, the second counters and
 * the containers are shared state between show, the countdown and onHidden.
 */
package com.ad.sdk.ad.base.mediation;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.ad.sdk.R;
import com.ad.sdk.log.core.AdLogger;
import com.ad.sdk.base.ActivityCallback;
import com.ad.sdk.base.SdkManager;
import com.ad.sdk.net.AnalyticsTracker;
import com.ad.sdk.util.DensityUtil;

public class NativeScreenAd extends MrecAd {

    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private LinearLayout nativeContainer;
    @Nullable
    private ViewGroup container;

    /**
     * Created in the first show on the calling thread's looper and reused by later shows.
     */
    private Handler handler = null;
    /**
     * Seconds since show, advanced once per countdown tick; onHidden resets it to 0.
     */
    private int elapsedSeconds;
    /**
     * hiddenSeconds and visibleSeconds count the seconds spent in the shade's current hidden or
     * visible phase, and each resets to 0 when its phase ends.
     */
    private int hiddenSeconds;
    private int visibleSeconds;
    @Nullable
    private View shadeView;
    /**
     * Runs every second. At the start second the shade appears. After that it hides once
     * getShadeStayTime() visible seconds have been counted, and reappears after getShadeIntervalTime()
     * hidden seconds. With start 2, show 3 and hide 2, it is visible at 2, hidden at 5 and visible
     * again at 7.
     */
    private Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            // The count advances before the config check. A missing config ends the loop, because
            // nothing is posted again.
            elapsedSeconds += 1;
            if (config == null)
                return;
            // The shade-time limit is tested first. Once it is reached the shade is hidden and the
            // task is not posted again, which ends the cycle; with a shade time of 10, the tenth
            // tick is the last. A shade time at or below the start second means the loop never
            // shows the shade.
            if (elapsedSeconds >= config.getShadeTime()) {
                // 自动关闭蒙蔽
                if (shadeView != null)
                    shadeView.setVisibility(View.GONE);
                AdLogger.debug("mCountDown", " shade 遮挡时间结束");
                return;
            } else if (elapsedSeconds == config.getShadeStartTime()) {
                // 第一次显示蒙蔽
                if (shadeView != null)
                    shadeView.setVisibility(View.VISIBLE);
                AdLogger.debug("mCountDown", "start show shade mAfterSeconds: " + elapsedSeconds);
            } else if (elapsedSeconds > config.getShadeStartTime()) {
                // Each tick after the start second counts toward the current phase: a visible
                // shade adds to visibleSeconds, and a hidden one adds to hiddenSeconds.
                AdLogger.debug("mCountDown", "mAfterSeconds: " + elapsedSeconds + " mIntervalCount:" + hiddenSeconds);
                if (shadeView != null && shadeView.getVisibility() == View.VISIBLE)
                    visibleSeconds += 1;
                else
                    hiddenSeconds += 1;
                // 到了蒙蔽间隔时间
                if (visibleSeconds == config.getShadeStayTime()) {
                    if (shadeView != null)
                        shadeView.setVisibility(View.GONE);
                    visibleSeconds = 0;
                }
                // 到了蒙蔽再次出现时间
                if (hiddenSeconds == config.getShadeIntervalTime()) {
                    if (shadeView != null)
                        shadeView.setVisibility(View.VISIBLE);
                    hiddenSeconds = 0;
                }
            }
            // Posting again on every tick keeps the loop alive until the limit is hit or onHidden
            // clears the handler's callbacks.
            if (handler != null)
                handler.postDelayed(countDownTask, 1 * 1000);
        }
    };

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    public NativeScreenAd() {
    }

    /**
     * Unlike the banner, this window wraps its content in both directions.
     */
    public NativeScreenAd(@NonNull Activity activity, @NonNull String unitId) {
        super(activity, unitId);
        windowParams = new WindowManager.LayoutParams();
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public View getAdView() {
        View maxAdView = super.getAdView();
        // Each call inflates a new container and adds the inherited ad view to its ll_container;
        // show depends on the container field set here.
        container = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.layout_max_native_screen, null);
        if (null != container) {
            ViewGroup nativeContainer = container.findViewById(R.id.ll_container);
            if (null != nativeContainer) {
                nativeContainer.addView(maxAdView);
            }
        }
        return container;
    }

    @Override
    public void onPlayCompleted() {
        // With shadeView nulled, any remaining countdown tick skips its visibility changes.
        container = null;
        shadeView = null;
        SdkManager.getInstance().removeActivityCallback(lifecycleListener);
        super.onPlayCompleted();
    }

    @Override
    public boolean show() {
        AnalyticsTracker.getInstance().track("mediationSdk_sh", new String[]{"adtype", "unit_id", "adsource"}, getType(), getUnitId(), getAdSource());
        // A show with flag 4 already set succeeds without opening a second window; a show without
        // an adView is reported as an error.
        if (!hasState(4) && adView != null) {
            getAdView();
            if (container != null) {
                nativeContainer = new LinearLayout(getActivity());
                nativeContainer.setGravity(Gravity.CENTER_HORIZONTAL);
                // A positive index places the window that many pixels from the top. A non-null
                // range resizes parentView to range.first by range.second.
                if (index > 0 && windowParams != null) {
                    windowParams.y = index;
                    windowParams.gravity = Gravity.TOP;
                    if (range != null) {
                        // 修改容器高度
                        View parentView = container.findViewById(R.id.parentView);
                        parentView.setLayoutParams(new LinearLayout.LayoutParams(range.first, range.second));
                    }
                }

                // The close view hides the ad through onHidden, which also tears the window down.
                View closeView = container.findViewById(R.id.native_cmp);
                if (closeView != null) {
                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onHidden();
                        }
                    });
                }
                // This show drops FLAG_NOT_FOCUSABLE so the window can take focus; the resume
                // listener puts that flag back.
                windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                if (windowManager != null)
                    windowManager.addView(nativeContainer, windowParams);
                if (container != null && container.getParent() != null)
                    ((ViewGroup) container.getParent()).removeView(container);
                nativeContainer.addView(container);
                SdkManager.getInstance().addActivityCallback(lifecycleListener);
                onDisplayed();
                // getView needs the container that getAdView set above, and it returns null for
                // shade types outside 1 to 4.
                shadeView = getView();
                // 自动显示蒙蔽
                if (shadeView != null && config != null && config.getShadeTime() > 0 && config.getShadeStartTime() == 0) {
                    // This is needed because the countdown's first tick runs at second 1, so a
                    // start second of 0 never matches its equality test.
                    shadeView.setVisibility(View.VISIBLE);
                }
                if (handler != null)
                    handler.postDelayed(countDownTask, 1 * 1000);
                else {
                    // Looper.myLooper() ties the countdown to the thread that calls show.
                    handler = new Handler(Looper.myLooper());
                    handler.postDelayed(countDownTask, 1 * 1000);
                }
                return true;
            }
        } else if (hasState(4)) {
            return true;
        }
        AnalyticsTracker.getInstance().track("mediationSdk_sh_error", new String[]{"adtype", "unit_id", "adsource", "reason"}, getType(), getUnitId(), getAdSource(), "showing or adView is null");
        return false;
    }

    private ActivityCallback lifecycleListener = new ActivityCallback() {
        @Override
        public void onActivityCreated(@NonNull Activity activity) {

        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {

        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            // Restores FLAG_NOT_FOCUSABLE, which show cleared, and applies it to the floating
            // window.
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            if (windowManager != null && nativeContainer != null)
                windowManager.updateViewLayout(nativeContainer, windowParams);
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

    @Nullable
    @Override
    public View getView() {
        View shadeView = null;
        RelativeLayout.LayoutParams layoutParams = null;
        if (container != null && config != null) {
            // Types 1 to 3 give a shade half as tall as range.second, or 0 px tall without a
            // range, placed at the top with a 30dp margin, centered, or at the bottom. Type 4
            // fills the parent below a 30dp top margin. For example, a range.second of 600 gives a
            // 300 px shade.
            int marginTop = DensityUtil.dpToPx(getActivity(), 30.0F);
            int height = 0;
            if (range != null) {
                height = range.second / 2;
            }
            switch (config.getShadeType()) {
                case 1:
                    shadeView = container.findViewById(R.id.native_shade_v);
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    layoutParams.setMargins(0, marginTop, 0, 0);
                    break;
                case 2:
                    shadeView = container.findViewById(R.id.native_shade_v);
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    break;
                case 3:
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    shadeView = container.findViewById(R.id.native_shade_v);
                    break;
                case 4:
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(0, marginTop, 0, 0);
                    shadeView = container.findViewById(R.id.native_shade_v);
                    break;
                default:
                    break;
            }
        }
        if (shadeView != null && layoutParams != null) {
            shadeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // The empty listener makes the shade swallow taps, while alpha 0 keeps it invisible.
            shadeView.setAlpha(0f);
            shadeView.setLayoutParams(layoutParams);
        }
        return shadeView;
    }

    @Override
    public void onHidden() {
        AdLogger.debug("ADVERTISING", "onClose:" + getUnitId());
        // The counters are reset so a later show restarts the cycle from second 0. The window is
        // removed only while it is still attached.
        elapsedSeconds = 0;
        hiddenSeconds = 0;
        if (windowManager != null && nativeContainer != null && nativeContainer.isAttachedToWindow()) {
            windowManager.removeView(nativeContainer);
            nativeContainer = null;
        }
        // A null token removes every pending callback and message, which stops the countdown.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        addState(64);
        super.onHidden();
    }
}
