/*
 * Full-screen host for a view-based ad unit named by the "UNIT" intent extra. It looks the unit up
 * in AdManager, adds its ad view to the container and counts down five seconds before showing the
 * close button. If the unit's ConfigPolicy has a positive shade stay time, an extra view is shown
 * and later hidden on that schedule. Closing through the button hides the unit and finishes.
 * onDestroy clears pending countdown ticks and reports a failed play when the screen closed any
 * other way. Back and Home presses are consumed.
 */
package com.ad.sdk.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ad.sdk.R;
import com.ad.sdk.ad.base.mediation.NativeFullscreenAd;
import com.ad.sdk.ad.base.view.ViewAdBase;
import com.ad.sdk.background.model.ConfigPolicy;
import com.ad.sdk.base.SdkManager;
import com.ad.sdk.base.ThreadHelper;
import com.ad.sdk.log.core.AdLogger;

public class UnitNativeActivity extends Activity {
    private final String tag = UnitNativeActivity.class.getSimpleName();

    /**
     * Taken from the unit only when its ad view was attached. Otherwise it stays null, which skips
     * the shade schedule.
     */
    private ConfigPolicy configPolicy;
    /**
     * 主动关闭了
     */
    private boolean closedByUser = false;
    /**
     * 广告对象
     */
    private ViewAdBase adObject;
    /**
     * 倒计时关闭按钮
     */
    private ImageButton closeButton;
    /**
     * 广告容器
     */
    private ViewGroup adContainer;
    /**
     * 倒计时文字
     */
    private TextView countDownView;
    /**
     * 延迟显示的view
     */
    @Nullable
    private View delayedView;
    /**
     * 倒计时秒数
     */
    private int countdownSeconds = 5;
    /**
     * 计时文案
     */
    private String countdownFormat = "Ads can be closed after %ss";
    /**
     * Created with the activity on the main thread, so it posts to that thread's looper. onDestroy
     * cancels all countdown ticks through it at once.
     */
    private Handler handler = new Handler();
    /**
     * Each tick either reposts itself and decrements, or, once the count is 1, swaps the countdown
     * text for the close button. Starting at 5 with the first post after 1 s, the text reads 4, 3,
     * 2, 1 and the button appears at 5 s.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds == 1) {
                if (closeButton != null) closeButton.setVisibility(View.VISIBLE);
                if (countDownView != null) countDownView.setVisibility(View.INVISIBLE);
            } else {
                // The next tick is posted before the decrement; the check above stops the chain
                // once the count reaches 1.
                handler.postDelayed(countdownTask, 1000);
                countdownSeconds--;
                if (countDownView != null) {
                    countDownView.setText(String.format(countdownFormat, countdownSeconds));
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_manual);
        String unit = getIntent().getStringExtra("UNIT");
        AdLogger.debug("ADVERTISING", "onCreate: " + unit);
        adContainer = findViewById(R.id.native_container);
        // getAd is called twice. A unit that is not a ViewAdBase leaves adObject null, so no ad
        // view is added.
        adObject = AdManager.getInstance().getAd(unit) instanceof ViewAdBase ?
                (ViewAdBase) AdManager.getInstance().getAd(unit) : null;


        if (null != adObject) {
            View adView = adObject.getAdView();
            if (null != adView && null != adContainer) {
                // The countdown text and close button are looked up inside the ad view. They stay
                // null if that view lacks them, and the countdown then changes nothing visible.
                countDownView = adView.findViewById(R.id.native_count_down);
                closeButton = adView.findViewById(R.id.native_cmp);

                // getView supplies the separate view that the shade schedule shows and hides.
                delayedView = adObject.getView();
                adContainer.addView(adView);
                configPolicy = adObject.getConfig();
                // Only the fullscreen native type is told that it is displayed.
                if (adObject instanceof NativeFullscreenAd) {
                    ((NativeFullscreenAd) adObject).onDisplayed();
                }
            } else {
                AdLogger.warn("SDK", "onCreate: UnitNativeActivity: ad view is null 无法查找广告页面");
            }
        } else {
            AdLogger.warn("SDK", "onCreate: UnitNativeActivity: unitObject is null 无法查找广告页面");
        }
        // Searched on the whole window after the ad view was added, so this may find the close
        // button inside that view.
        View closeView = findViewById(R.id.native_cmp);
        if (null != closeView) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdLogger.debug("ADVERTISING", "onClick: UnitNativeActivity onClose:");
                    // Set before finish, so onDestroy treats this as a user close and reports no
                    // failure.
                    closedByUser = true;
                    if (null != adObject) {
                        adObject.onHidden();
                    } else {
                        AdLogger.warn("ADVERTISING", "unitObject is null");
                    }
                    finish();
                }
            });
        }
        // Shade times are in seconds. For example, start 2 and stay 3 show the view at 2 s and
        // hide it at 5 s.
        if (configPolicy != null && configPolicy.getShadeStayTime() > 0) {
            // 按照配置延迟显示view，到时再隐藏
            ThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (delayedView != null) {
                        delayedView.setVisibility(View.VISIBLE);
                    }
                }
            }, configPolicy.getShadeStartTime() * 1000);
            ThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (delayedView != null) {
                        delayedView.setVisibility(View.GONE);
                    }
                }
            }, (configPolicy.getShadeStartTime() + configPolicy.getShadeStayTime()) * 1000);
        }

        // 计时
        handler.postDelayed(countdownTask, 1000);
        // The first text shows the full 5 before any tick runs.
        if (countDownView != null) {
            countDownView.setText(String.format(countdownFormat, countdownSeconds));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes pending countdown ticks, so the task does not touch views after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        // Any exit other than the close button counts as a failed play at the unit's priority.
        if (adObject != null && !closedByUser) {
            SdkManager.getInstance().notifyResult(false, adObject.getPriority(),
                    "play error:" + adObject.getUnitId());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home return true, so they are consumed. Other keys return false without calling
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return false;
    }
}
