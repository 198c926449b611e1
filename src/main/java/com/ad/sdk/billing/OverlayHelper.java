package com.ad.sdk.billing;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Full-screen overlay with a progress indicator, shown while a purchase is being prepared.
 */
public class OverlayHelper {
    public static final OverlayHelper INSTANCE = new OverlayHelper();

    private OverlayHelper() {
    }

    /**
     * Adds the overlay to the activity's window manager, then hands both to onShown, which removes
     * the overlay when it is done with it. The overlay takes the touches meant for the game.
     */
    public void showOverlay(Activity activity, Function2<WindowManager, ViewGroup, Unit> onShown) {
        WindowManager windowManager = activity.getWindowManager();
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0x80000000);
        overlay.setClickable(true);
        overlay.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        windowManager.addView(overlay, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, 0, PixelFormat.TRANSLUCENT));
        onShown.invoke(windowManager, overlay);
    }
}
