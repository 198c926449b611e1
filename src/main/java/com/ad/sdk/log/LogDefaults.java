package com.ad.sdk.log;

import android.util.Log;

/**
 * Settings in force until the "logConfig" prefs or the server's init config say otherwise.
 * Levels are android.util.Log priorities, 2 (VERBOSE) to 7 (ASSERT).
 */
public class LogDefaults {
    /**
     * 1 uploads every MINUTE_INTERVALS minutes, 2 once a file reaches FILE_SIZE_INTERVALS units.
     */
    public static final int TRIGGER_TYPE = 1;
    public static final int MINUTE_INTERVALS = 30;
    public static final int FILE_SIZE_INTERVALS = 512;
    public static final long MS_PER_MINUTE = 60 * 1000L;
    /**
     * Bytes per file size unit (KB).
     */
    public static final long FILE_SIZE_UNIT = 1024L;

    /**
     * Local (logcat) level.
     */
    public static int getDefaultLevel() {
        return Log.INFO;
    }

    public static int getUploadLogLevel() {
        return Log.WARN;
    }
}
