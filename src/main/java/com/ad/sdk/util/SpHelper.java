/*
 * Typed get and put helpers over a private SharedPreferences file named by each call. Writes use
 * apply, so they show in memory at once and reach disk in the background. Reads check contains
 * first, so a missing key gives an empty string, 0, false or the given default.
 */
package com.ad.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every call reopens the named preferences file. The static fields are reassigned each time and
 * carry no state between calls; the calls are synchronized, as they share those fields.
 */
public class SpHelper {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    /**
     * Replaces any existing value for the key; the four put methods differ only in the value type.
     */
    public synchronized static void putString(Context context, String spName, String key, String value) {
        prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public synchronized static void putLong(Context context, String spName, String key, long value) {
        prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public synchronized static void putInt(Context context, String spName, String key, int value) {
        prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public synchronized static void putBoolean(Context context, String spName, String key, boolean value) {
        prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public synchronized static String getString(Context context, String spName, String key) {
        prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // If the key holds a value of another type, SharedPreferences.getString throws
        // ClassCastException.
        return prefs.contains(key) ? prefs.getString(key, "") : "";
    }

    public synchronized static Long getLong(Context context, String spName, String key) {
        prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // Returns a boxed Long; the missing-key result 0L is boxed too, so the result is never
        // null.
        return prefs.contains(key) ? prefs.getLong(key, 0) : 0L;
    }

    public synchronized static int getInt(Context context, String spName, String key) {
        prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // A stored 0 and a missing key read the same, so use contains to tell them apart.
        return prefs.contains(key) ? prefs.getInt(key, 0) : 0;
    }

    public synchronized static int getIntOrDefault(Context context, String spName, String key, int defValue) {
        prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // The default covers only a missing key; a stored value, even 0, is returned unchanged.
        return prefs.contains(key) ? prefs.getInt(key, defValue) : defValue;
    }

    public synchronized static boolean getBoolean(Context context, String spName, String key) {
        prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        // False for a missing key as well as for a stored false.
        return prefs.contains(key) && prefs.getBoolean(key, false);
    }

    public synchronized static boolean getBooleanOrDefault(Context context, String spName, String key, boolean defValue) {
        prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return prefs.contains(key) ? prefs.getBoolean(key, defValue) : defValue;
    }

    public synchronized static void clear(Context context, String spName) {
        prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Removes every key in the named file, not only those written through this class.
        editor.clear();
        editor.apply();
    }

    public synchronized static boolean contains(Context context, String spName, String key) {
        prefs = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        return prefs.contains(key);
    }
}
