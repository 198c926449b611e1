/*
 * Provides a device identifier that stays fixed once stored, plus screen metrics read from the
 * current resources.
 */
package com.ad.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

public class DeviceUtils {

    /**
     * Synchronized so that two first-time callers cannot each generate and store a different id.
     */
    public static synchronized String getDeviceId(Context context) {
        String uuid = PrefsUtils.getChestString(context, "device_id");
        // An id is derived only when the chest preferences hold none; after that, the stored
        // string is returned as is.
        if (TextUtils.isEmpty(uuid)) {
            try {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                UUID deviceUuid;
                // An empty ANDROID_ID, or one equal to this fixed value, gets a random UUID. Any
                // other value yields a name-based UUID from its UTF-8 bytes, so the same
                // ANDROID_ID maps to the same id.
                if (TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
                    deviceUuid = UUID.randomUUID();
                } else {
                    deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                }

                if (deviceUuid != null) {
                    uuid = deviceUuid.toString();
                }
                if (!TextUtils.isEmpty(uuid)) {
                    PrefsUtils.putChestString(context, "device_id", uuid);
                }

            } catch (Exception ignored) {
            }
        }
        return uuid;
    }


    public static DisplayMetrics getDisplayMetrics(Context context) {
        final Resources res = context.getResources();
        return res.getDisplayMetrics();
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        Point point = new Point();
        point.set(width, height);
        return point;
    }

}
