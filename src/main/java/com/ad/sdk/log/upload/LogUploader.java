/*
 * Base for log uploaders, with a factory that picks the subclass from the config's upload type.
 * Type 1 builds a timed uploader from the upload interval, type 2 a size-triggered one from the
 * size limit, and any other type returns null. Callers drive an uploader through start,
 * onFileAdded and stop.
 */
package com.ad.sdk.log.upload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ad.sdk.log.LogConfig;

import java.io.File;

public abstract class LogUploader {
    public final String tag = getClass().getSimpleName();

    /**
     * 创建上传器
     * @param config 配置
     * @return 指定的上传器，不支持则null
     */
    @Nullable
    public static LogUploader create(@NonNull LogConfig config){
        LogUploader uploader = null;
        int uploadType = config.getUploadType();
        switch (uploadType) {
            case 1:
                uploader = new TimedLogUploader(config.getUploadInterval());
                break;
            case 2:
                uploader = new FileSizeLogUploader(config.getUploadSizeLimit());
                break;
            default:
        }
        return uploader;
    }

    /**
     * 开始运行上传器
     */
    public abstract void start();

    /**
     * 添加了新文件，用于检查大小
     * @param file 新文件
     */
    public abstract void onFileAdded(File file);

    /**
     * 停止运行上传器
     */
    public abstract void stop();

}
