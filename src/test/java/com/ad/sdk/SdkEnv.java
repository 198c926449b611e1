package com.ad.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ad.sdk.background.MockConfig;
import com.ad.sdk.background.RequestBuilder;
import com.ad.sdk.base.ChestnutAdInitProvider;
import com.ad.sdk.base.SdkManager;

import org.cocos2dx.javascript.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * The program as it starts: the ad server replacement, the provider Android creates at process
 * start, the game activity, and the scripts sent back to JavaScript.
 */
public class SdkEnv {
    public final AdServer server = new AdServer();
    public final List<String> scripts = new CopyOnWriteArrayList<>();
    public final ActivityController<AppActivity> game;

    public SdkEnv() throws Exception {
        MockConfig.serverUrl = server.start();
        RequestBuilder.deviceCode = "dev-test";
        Robolectric.setupContentProvider(ChestnutAdInitProvider.class);
        game = Robolectric.buildActivity(AppActivity.class).setup();
        SdkManager.getInstance().setLogCallback(scripts::add);
    }

    /** Runs the main looper until the condition holds, while the HTTP threads answer. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * What the analytics stand-in logged of one kind ("event" or "user property"), in order and
     * without the kind.
     */
    public static List<String> analytics(String kind) {
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith(kind + " ")) logged.add(item.msg.substring(kind.length() + 1));
        }
        return logged;
    }

    public void waitForScript(String script) throws InterruptedException {
        waitFor(() -> scripts.contains(script));
    }
}
