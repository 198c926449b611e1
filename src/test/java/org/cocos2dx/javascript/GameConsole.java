package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.ad.sdk.background.MockConfig;
import com.ad.sdk.base.ChestnutAdInitProvider;
import com.ad.sdk.base.SdkManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import adserver.AdServer;

/**
 * The game engine's side, as a console under Robolectric: each input line "Method argument" calls
 * that static BizNative method with the argument, as the engine's reflection bridge does. Prints
 * return values ("= "), scripts sent back to JavaScript ("<- "), toasts and intents for other
 * apps; the main looper runs in step with real time.
 */
@RunWith(RobolectricTestRunner.class)
public class GameConsole {
    private static final String EOF = "\u0000";

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(GameConsole.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        AdServer server = new AdServer();
        MockConfig.serverUrl = server.start();
        Robolectric.setupContentProvider(ChestnutAdInitProvider.class);
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        SdkManager.getInstance().setLogCallback(script -> System.out.println("<- " + script));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add(EOF);
        });
        reader.setDaemon(true);
        reader.start();
        List<ActivityController<?>> screens = new ArrayList<>();
        int toasts = 0;
        long last = System.nanoTime();
        while (true) {
            String line = lines.poll(20, TimeUnit.MILLISECONDS);
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
            last = now;
            if (EOF.equals(line)) {
                break;
            }
            if (line != null && !line.trim().isEmpty()) {
                String[] parts = line.trim().split(" ", 2);
                Object answer = BizNative.class.getMethod(parts[0], String.class)
                        .invoke(null, parts.length > 1 ? parts[1] : "");
                System.out.println("= " + answer);
                shadowOf(Looper.getMainLooper()).idle();
            }
            for (Intent intent; (intent = shadowOf(game.get()).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() != null && RuntimeEnvironment.getApplication().getPackageName().equals(intent.getComponent().getPackageName())) {
                    System.out.println("activity: " + intent.getComponent().getShortClassName());
                    screens.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), intent).setup());
                } else {
                    System.out.println("intent: " + intent.getAction() + " " + intent.getData());
                }
            }
            for (ActivityController<?> screen : new ArrayList<>(screens)) {
                if (screen.get().isFinishing()) {
                    screen.pause().stop().destroy();
                    screens.remove(screen);
                }
            }
            List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            if (toasts < shown.size()) {
                toasts = shown.size();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
        server.stop();
    }
}
