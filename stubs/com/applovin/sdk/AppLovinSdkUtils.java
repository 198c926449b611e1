// Stand-in for AppLovin MAX's SDK utilities (ad service).
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkUtils {
    /** Converts dp to pixels with the display density. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
