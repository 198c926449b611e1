package com.ad.sdk.util;

import android.content.Context;

public class DensityUtil {

    /**
     * dp to pixels with the display density, rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
