// Stand-in for SafeDK's brand safety check (ad safety service): there is no safety server, so a
// click is not reported anywhere.
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;

public class BrandSafetyUtils {
    public static void detectAdClick(Intent intent, String packageName) {
    }
}
