package com.ad.sdk.log;

import android.content.Context;
import android.util.Log;

import com.ad.sdk.log.upload.LogUploader;
import com.ad.sdk.util.FileUtils;
import com.ad.sdk.util.SpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds the log settings in force, prints records to logcat and appends them, one line each, to a
 * .csv file per day in LOG_DIR for the uploader.
 */
public class LogManager {
    /**
     * Folder of the .csv files in the app's own storage; null until init.
     */
    public static String LOG_DIR;
    private static final LogManager INSTANCE = new LogManager();
    private volatile LogConfig config = new LogConfig();
    private LogUploader uploader;
    private volatile boolean uploading;
    /**
     * Set while the uploader handles a file, so the records it logs meanwhile do not hand the
     * file over again.
     */
    private boolean handing;

    public static LogManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets LOG_DIR and takes the local switch and level that LogConfigActivity stored.
     */
    public void init(Context context) {
        LOG_DIR = new File(context.getFilesDir(), "log").getAbsolutePath();
        config = getConfigBuilder()
                .setLocalLogSwitch(SpHelper.getBoolean(context, "logConfig", "log_local_switch"))
                .setLocalLogLevel(SpHelper.getIntOrDefault(context, "logConfig", "log_local_level", LogDefaults.getDefaultLevel()))
                .build();
    }

    public LogConfig.LogSettingsBuilder getConfigBuilder() {
        return new LogConfig.LogSettingsBuilder(config);
    }

    /**
     * Puts the settings in force and replaces the uploader; the new one runs only with the upload
     * switch on.
     */
    public synchronized void setConfig(LogConfig config) {
        this.config = config;
        LogUploader old = uploader;
        uploader = null;
        if (old != null) old.stop();
        uploader = config.uploadSwitch ? LogUploader.create(config) : null;
        if (uploader != null) uploader.start();
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    /**
     * One record from AdLogger at the given android.util.Log priority.
     */
    public void log(int priority, String tag, String msg) {
        LogConfig c = config;
        if (c.localLogSwitch && priority >= c.localLogLevel) Log.println(priority, tag, msg);
        if (c.uploadSwitch && priority >= c.uploadLogLevel && LOG_DIR != null) write(priority, tag, msg);
    }

    private synchronized void write(int priority, String tag, String msg) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        File dir = new File(LOG_DIR);
        dir.mkdirs();
        File file = new File(dir, time.substring(0, 10) + ".csv");
        String line = time + "," + "VDIWEA".charAt(priority - 2) + "," + tag + ",\""
                + String.valueOf(msg).replace("\"", "\"\"").replace('\n', ' ') + "\"\n";
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (uploader != null && !handing && !uploading) {
            handing = true;
            try {
                uploader.onFileAdded(file);
            } finally {
                handing = false;
            }
        }
    }

    /**
     * Copies the .csv files to the "log" folder of the app's external files, outside its private
     * storage.
     */
    public void exportLogs(Context context) {
        String target = String.valueOf(context.getExternalFilesDir("log"));
        for (File f : csvFiles()) FileUtils.copyFile(f.getAbsolutePath(), target, f.getName());
    }

    /**
     * @return false while an upload runs or when a file could not be deleted
     */
    public synchronized boolean deleteLogs(Context context) {
        if (uploading) return false;
        boolean deleted = true;
        for (File f : csvFiles()) deleted &= f.delete();
        return deleted;
    }

    private File[] csvFiles() {
        File[] files = LOG_DIR == null ? null : new File(LOG_DIR).listFiles((d, name) -> name.endsWith(".csv"));
        return files == null ? new File[0] : files;
    }
}
