/*
 * Runs LogManager with AdLogger writing CSV files under LOG_DIR, and checks recording by level,
 * export, deletion and uploads to the test AdServer. setUp installs a config with uploads on,
 * level WARN and trigger type 0. Records are therefore only written to files until a test chooses
 * a size or timed trigger. tearDown returns to type 0 so no uploader outlives its test. The
 * uploading flag blocks deletion while it is set, and the tests keep it false except where that
 * refusal is checked.
 */
package com.ad.sdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.ad.sdk.background.AdConfigManager;
import com.ad.sdk.background.MockConfig;
import com.ad.sdk.base.SdkManager;
import com.ad.sdk.log.core.AdLogger;
import com.ad.sdk.util.SpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {
    private Application app;
    private LogManager manager;
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        MockConfig.serverUrl = server.start();
        app = RuntimeEnvironment.getApplication();
        SdkManager.getInstance().setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        manager = LogManager.getInstance();
        manager.setUploading(false);
        manager.init(app);
        // trigger type 0: no uploader
        manager.setConfig(manager.getConfigBuilder().setUploadSwitch(true).setUploadLogLevel(Log.WARN).setTriggerType(0).build());
    }

    @After
    public void tearDown() {
        manager.setConfig(manager.getConfigBuilder().setTriggerType(0).build());
        server.stop();
        MockConfig.serverUrl = "https://sdk.adserver.example";
    }

    /** Waits until a log has reached the server and no local file is left. */
    private void waitForUpload() throws InterruptedException {
        // Polls at most 100 times, 100 ms apart, which gives about 10 s before the assertions run
        // regardless.
        for (int i = 0; i < 100 && (server.upload.logs.isEmpty() || csvFiles().length > 0); i++) Thread.sleep(100);
    }

    private File[] csvFiles() {
        File[] files = new File(LogManager.LOG_DIR).listFiles((d, n) -> n.endsWith(".csv"));
        // listFiles gives null when the directory does not exist yet; that is read here as no
        // files.
        return files == null ? new File[0] : files;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test
    public void recordsOneLineEachAtOrAboveUploadLevel() throws Exception {
        AdLogger.info("T", "below");
        AdLogger.warn("T", "at, \"level\"\nnext");
        AdLogger.error("T", "above");
        assertEquals(1, csvFiles().length);
        String text = read(csvFiles()[0]);
        assertEquals(2, text.split("\n").length);
        // The comma and the quotes force quoting: each quote is doubled and the newline becomes a
        // space, so the record stays on one line.
        assertTrue(text.contains(",W,T,\"at, \"\"level\"\" next\"\n") && text.contains(",E,T,\"above\""));
        assertFalse(text.contains("below"));
    }

    @Test
    public void exportCopiesAndDeleteRemovesLogs() throws Exception {
        AdLogger.warn("T", "kept");
        manager.exportLogs(app);
        File[] exported = app.getExternalFilesDir("log").listFiles();
        assertEquals(1, exported.length);
        assertTrue(read(exported[0]).contains("kept"));
        manager.setUploading(true);
        // Deletion is refused while an upload is marked as in progress.
        assertFalse(manager.deleteLogs(app));
        manager.setUploading(false);
        assertTrue(manager.deleteLogs(app));
        assertEquals(0, csvFiles().length);
    }

    @Test
    public void anUploadOfAVanishedLogEndsAndLeavesNoCopy() throws Exception {
        AdLogger.warn("T", "kept");
        AdConfigManager.uploadLog(LogManager.LOG_DIR + "/gone.csv", null);
        // Only the kept log remains in the directory, so the upload of the missing file ended
        // without leaving a copy.
        assertEquals(1, new File(LogManager.LOG_DIR).list().length);
        assertTrue(manager.deleteLogs(app));
    }

    @Test
    public void initLogSectionStartsSizeUploaderThatUploadsAndDeletes() throws Exception {
        SpHelper.putString(app, "ChestInit", "init_config", "{\"code\":200,\"data\":{\"app_info\":{\"addition\":"
                + "{\"log\":{\"upload_log_level\":5,\"trigger_type\":2,\"file_size_intervals\":1}}}}}");
        // A timestamp a minute ahead keeps the stored init answer current, so init uses it without
        // asking the server.
        SpHelper.putLong(app, "ChestInit", "init_timestamp", System.currentTimeMillis() + 60000);
        AdConfigManager.init(app, null);
        AdLogger.warn("T", "small");
        // The short record stays in its file; the 1100-character one pushes the file over the size
        // limit and starts the upload.
        assertEquals(1, csvFiles().length);
        String big = "x".repeat(1100);
        AdLogger.warn("T", big);
        waitForUpload();
        assertEquals(1, server.upload.logs.size());
        assertTrue(server.upload.logs.get(0).contains(",W,T,\"small\"\n") && server.upload.logs.get(0).contains(big));
        assertEquals(0, csvFiles().length);
    }

    @Test
    public void timedUploaderSendsRecordsAtUploadLevelOnTheInterval() throws Exception {
        // Trigger type 1 uploads on a timer. The WARN record must arrive within the 10 s wait, and
        // the INFO record must never arrive.
        manager.setConfig(manager.getConfigBuilder().setTriggerType(1).setMinuteIntervals(1500).build());
        AdLogger.info("T", "below");
        AdLogger.warn("T", "timed");
        waitForUpload();
        assertTrue(server.upload.logs.get(0).contains(",W,T,\"timed\"\n"));
        assertFalse(server.upload.logs.toString().contains("below"));
        assertEquals(0, csvFiles().length);
    }
}
