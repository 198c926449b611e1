/*
 * Reads and writes string values in private SharedPreferences files, with shortcuts for the file
 * named chest. A null context or empty key makes reads return the default and writes do nothing,
 * and any exception is swallowed the same way.
 */
package com.ad.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefsUtils {

    public static String getString(Context context, String xml, String key, String default_value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return default_value;
        }
        try {
            SharedPreferences share = context.getSharedPreferences(xml, Context.MODE_PRIVATE);
            return share.getString(key, default_value);
        } catch (Exception e) {
            return default_value;
        }
    }

    public static String getChestString(Context context, String key) {
        return getString(context, "chest", key, "");
    }

    public static void putStringTo(Context context, String xml, String key, String value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            SharedPreferences shared = context.getSharedPreferences(xml, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            editor.putString(key, value);
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a read right after this sees the new value.
            editor.apply();
        } catch (Exception ignored) {
        }
    }

    public static void putChestString(Context context, String key, String value) {
        putStringTo(context, "chest", key, value);
    }

}
