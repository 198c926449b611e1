package com.ad.sdk.util;

import android.content.Context;

import com.ad.sdk.base.ThreadHelper;
import com.ad.sdk.log.core.AdLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class GaidUtils {

    /**
     * The advertising id kept in the "chest" preferences, "" until known. While it is unknown,
     * each call starts a fetch from Google Play services off the main thread, which stores it.
     */
    public static String getGaid(final Context context) {
        String gaid = PrefsUtils.getChestString(context, "gaid");
        if (gaid.isEmpty()) {
            final Context appContext = context.getApplicationContext();
            ThreadHelper.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        PrefsUtils.putChestString(appContext, "gaid", AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId());
                    } catch (Exception e) {
                        AdLogger.warn("SDK", "gaid fetch failed " + e.getMessage());
                    }
                }
            });
        }
        return gaid;
    }
}
