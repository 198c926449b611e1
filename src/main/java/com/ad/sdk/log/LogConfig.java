package com.ad.sdk.log;

/**
 * Log settings: the local switch and level govern logcat, the upload switch and level the records
 * written for upload, and the trigger picks the uploader. Built with LogSettingsBuilder.
 */
public class LogConfig implements Cloneable {
    boolean localLogSwitch;
    int localLogLevel = LogDefaults.getDefaultLevel();
    boolean uploadSwitch;
    int uploadLogLevel = LogDefaults.getUploadLogLevel();
    private int uploadType = LogDefaults.TRIGGER_TYPE;
    private long uploadInterval = LogDefaults.MINUTE_INTERVALS * LogDefaults.MS_PER_MINUTE;
    private long uploadSizeLimit = LogDefaults.FILE_SIZE_INTERVALS * LogDefaults.FILE_SIZE_UNIT;

    public int getUploadType() {
        return uploadType;
    }

    /**
     * In milliseconds.
     */
    public long getUploadInterval() {
        return uploadInterval;
    }

    /**
     * In bytes.
     */
    public long getUploadSizeLimit() {
        return uploadSizeLimit;
    }

    /**
     * Starts from a copy of the given settings, so a value that is not set keeps the old one.
     */
    public static class LogSettingsBuilder {
        private final LogConfig config;

        LogSettingsBuilder(LogConfig from) {
            try {
                config = (LogConfig) from.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        public LogSettingsBuilder setLocalLogSwitch(boolean on) {
            config.localLogSwitch = on;
            return this;
        }

        public LogSettingsBuilder setLocalLogLevel(int level) {
            config.localLogLevel = level;
            return this;
        }

        public LogSettingsBuilder setUploadSwitch(boolean on) {
            config.uploadSwitch = on;
            return this;
        }

        public LogSettingsBuilder setUploadLogLevel(int level) {
            config.uploadLogLevel = level;
            return this;
        }

        public LogSettingsBuilder setTriggerType(int type) {
            config.uploadType = type;
            return this;
        }

        public LogSettingsBuilder setMinuteIntervals(long millis) {
            config.uploadInterval = millis;
            return this;
        }

        public LogSettingsBuilder setFileSizeIntervals(long bytes) {
            config.uploadSizeLimit = bytes;
            return this;
        }

        public LogConfig build() {
            return config;
        }
    }
}
