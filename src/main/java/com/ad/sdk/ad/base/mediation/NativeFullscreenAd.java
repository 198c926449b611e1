/*
 * Shows a MAX native MREC ad full screen by starting UnitNativeActivity with the unit id; loading
 * and the ad view itself come from MrecAd. getAdView wraps the inherited ad view in the fullscreen
 * layout and keeps that wrapper. getView then searches the wrapper for a transparent shade that
 * swallows taps. onHidden adds flag 64 before the parent handles hiding, and onPlayCompleted drops
 * the wrapper.
 */
package com.ad.sdk.ad.base.mediation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.ad.sdk.R;
import com.ad.sdk.ad.UnitNativeActivity;
import com.ad.sdk.base.SdkManager;
import com.ad.sdk.net.AnalyticsTracker;
import com.safedk.android.utils.Logger;

public class NativeFullscreenAd extends MrecAd {
    private View fullscreenView;

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    public NativeFullscreenAd() {
    }

    public NativeFullscreenAd(@NonNull Activity activity, @NonNull String unitId) {
        super(activity, unitId);
    }

    @Override
    public boolean show() {
        AnalyticsTracker.getInstance().track("mediationSdk_sh", new String[]{"adtype", "unit_id", "adsource"}, getType(), getUnitId(), getAdSource());
        // The view is made visible and auto-refresh is restarted before the activity launches, so
        // a failed launch has to undo both.
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
            adView.startAutoRefresh();
            try {
                Intent intent = new Intent();
                intent.putExtra("UNIT", getUnitId());
                // The launching activity comes from SdkManager, and the unit id travels in the
                // UNIT extra.
                intent.setClass(SdkManager.getInstance().getActivity(), UnitNativeActivity.class);
                safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(SdkManager.getInstance().getActivity(), intent);
            } catch (Exception e) {
                // The ad view is hidden again and its refresh stopped. A failed launch is reported
                // as a show error and returns false.
                e.printStackTrace();
                adView.setVisibility(View.INVISIBLE);
                adView.stopAutoRefresh();
                AnalyticsTracker.getInstance().track("mediationSdk_sh_error", new String[]{"adtype", "unit_id", "adsource", "reason"}, getType(), getUnitId(), getAdSource(), "show error " + e.getMessage());
                return false;
            }
            return true;
        } else {
            AnalyticsTracker.getInstance().track("mediationSdk_sh_error", new String[]{"adtype", "unit_id", "adsource", "reason"}, getType(), getUnitId(), getAdSource(), "show error adView is null");
            return false;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View getAdView() {
        // Each call inflates a new wrapper and moves the ad view into it. The ad view is detached
        // from any previous parent first, because a view may have only one parent.
        View maxAdView = super.getAdView();
        fullscreenView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_max_native_fullscreen, null);
        if (null != fullscreenView) {
            ViewGroup nativeContainer = fullscreenView.findViewById(R.id.ll_container);
            if (null != maxAdView.getParent()) {
                ((ViewGroup) maxAdView.getParent()).removeView(maxAdView);
            }
            if (null != nativeContainer) {
                nativeContainer.addView(maxAdView);
            }
        }
        return fullscreenView;
    }

    @Override
    public void onPlayCompleted() {
        super.onPlayCompleted();
        // fullscreenView is cleared so that getView returns null after playback ends.
        fullscreenView = null;
    }

    @Nullable
    @Override
    public View getView() {
        View shadeView = null;
        // Only shade types 1 and 2 map to a view; any other type, a missing config or a missing
        // wrapper gives null.
        if (fullscreenView != null && config != null) {
            switch (config.getShadeType()) {
                case 1:
                    shadeView = fullscreenView.findViewById(R.id.native_shade_middle_v);
                    break;
                case 2:
                    shadeView = fullscreenView.findViewById(R.id.native_shade_big_v);
                    break;
                default:
                    break;
            }
        }
        if (shadeView != null) {
            shadeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // The empty click listener makes the shade consume taps, and alpha 0 keeps it
            // invisible while it does so.
            shadeView.setAlpha(0f);
        }
        return shadeView;
    }

    @Override
    public void onHidden() {
        addState(64);
        super.onHidden();
    }

    /**
     * Logs the call, then starts the activity. A null intent returns silently, so show would still
     * report true.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }

        activity.startActivity(intent);
    }
}
