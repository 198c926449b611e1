/*
 * Uploads every .csv file in the log directory as soon as a newly added file reaches the size
 * limit, as measured by FileUtils.getFileSize. start and stop only log; all upload work begins in
 * onFileAdded.
 */
package com.ad.sdk.log.upload;

import com.ad.sdk.background.AdConfigManager;
import com.ad.sdk.log.LogManager;
import com.ad.sdk.log.core.AdLogger;
import com.ad.sdk.util.FileUtils;

import java.io.File;

/**
 * 按日志大小上传
 */
public class FileSizeLogUploader extends LogUploader {
    private long sizeLimit;

    public FileSizeLogUploader(long sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    @Override
    public void start() {
        AdLogger.debug("SDK", "run " + sizeLimit);
    }

    @Override
    public void stop() {
        AdLogger.debug("SDK", "stop");
    }

    @Override
    public void onFileAdded(File file) {
        long logFileSize = FileUtils.getFileSize(file);
        // Only the file just added is measured, not the directory total. For example, with a limit
        // of 100, a file measuring 100 starts the upload and one measuring 99 does not.
        if (logFileSize >= sizeLimit) {
            uploadLogFiles();
        }
    }

    /**
     * 上传文件
     */
    public void uploadLogFiles() {
        AdLogger.info("SDK", "upload log file");
        File logDir = new File(LogManager.LOG_DIR);
        // listFiles returns null when the directory is missing or cannot be read, which skips the
        // upload.
        File[] fileList = logDir.listFiles();
        if (fileList != null && fileList.length > 0) {
            for (int i = 0; i < fileList.length; i++) {
                File file = fileList[i];
                if (file != null) {
                    String logFilePath = file.getAbsolutePath();
                    // Each .csv file is uploaded by its own request, and the callback only logs
                    // the outcome.
                    if (!logFilePath.isEmpty() && logFilePath.endsWith(".csv")) {
                        AdLogger.debug("SDK", "upload file " + logFilePath);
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
}
