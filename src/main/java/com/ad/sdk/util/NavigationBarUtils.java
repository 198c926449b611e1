/*
 * Returns the bottom system-window inset, in pixels, of the activity that SdkManager holds. Any
 * exception, such as no activity or a window that is not yet attached, yields 0.
 */
package com.ad.sdk.util;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.ad.sdk.base.SdkManager;

public class NavigationBarUtils {

    @RequiresApi(api = Build.VERSION_CODES.P)
    public static int getNavigationBarHeight() {
        int height = 0;
        try {
            Activity activity = SdkManager.getInstance().getActivity();
            height = activity.getWindow().getDecorView().getRootWindowInsets().getSystemWindowInsetBottom();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }
}
