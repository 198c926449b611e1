package com.ad.sdk.log.core;

import android.util.Log;

import com.ad.sdk.log.LogManager;

/**
 * The SDK's logger. LogManager's local switch and level decide what reaches logcat, its upload
 * switch and level what is recorded for upload.
 */
public class AdLogger {

    public static void debug(String tag, String msg) {
        LogManager.getInstance().log(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        LogManager.getInstance().log(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        LogManager.getInstance().log(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        LogManager.getInstance().log(Log.ERROR, tag, msg);
    }
}
