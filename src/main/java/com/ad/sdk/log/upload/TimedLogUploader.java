/*
 * Uploads every .csv file in the log directory on a fixed schedule. start schedules the task on
 * the instance's own Timer, using the interval as both first delay and period, and stop cancels
 * the timer. onFileAdded does nothing, since uploads here do not depend on file size.
 */
package com.ad.sdk.log.upload;

import com.ad.sdk.background.AdConfigManager;
import com.ad.sdk.log.LogManager;
import com.ad.sdk.log.core.AdLogger;
import com.ad.sdk.util.FileUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 按时间间隔上传数据
 */
public class TimedLogUploader extends LogUploader {
    private Timer timer;
    private long interval;
    /**
     * Runs on the Timer's background thread. It lists the log directory on each run, so files
     * written between runs are picked up on the next one.
     */
    private TimerTask uploadTask = new TimerTask() {
        @Override
        public void run() {
            File logDir = new File(LogManager.LOG_DIR);
            AdLogger.info("SDK", "upload log file ");
            File[] fileList = logDir.listFiles();
            if (fileList != null && fileList.length > 0) {
                for (int i = 0; i < fileList.length; i++) {
                    File file = fileList[i];
                    if (file != null) {
                        String logFilePath = file.getAbsolutePath();
                        // 只上传csv文件
                        if (!logFilePath.isEmpty() && logFilePath.endsWith(".csv")) {
                            // The size is only logged; every .csv file is sent whatever its size.
                            AdLogger.debug("SDK", "upload file " + FileUtils.getFileSize(new File(logFilePath)) + " k, " + logFilePath);
                            AdConfigManager.uploadLog(logFilePath, new AdConfigManager.LogUploadCallback() {
                                @Override
                                public void onUploadFinished(boolean success) {
                                    AdLogger.debug("SDK", "upload file onUploadComplete " + success);
                                }
                            });
                        }
                    } else {
                        AdLogger.warn("SDK", "log file null");
                    }
                }
            }
        }
    };

    public TimedLogUploader(long intervalInMillis) {
        this.interval = intervalInMillis;
        // The Timer's thread starts here, before start is called.
        this.timer = new Timer();
    }

    @Override
    public void start() {
        AdLogger.debug("SDK", "run " + interval);
        if (timer != null && uploadTask != null) {
            // At a fixed rate, late runs are followed by catch-up runs. For example, an interval
            // of 60000 gives the first upload after 60 s, then one every 60 s. A TimerTask can be
            // scheduled only once, so a second start, even after stop, throws
            // IllegalStateException.
            timer.scheduleAtFixedRate(uploadTask, interval, interval);
        }
    }

    @Override
    public void onFileAdded(File file) {

    }

    @Override
    public void stop() {
        AdLogger.debug("SDK", "stop");
        if (timer != null) {
            // cancel drops the scheduled task, and the Timer thread ends after any run in progress
            // finishes.
            timer.cancel();
        }
    }


}
