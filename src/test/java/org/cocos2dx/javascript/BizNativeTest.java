/*
 * Sends the game's calls to BizNative.native_javascript_java as JSON with Tag, Func and Form. It
 * reads the answers that SdkEnv records as cc.native.native_java_javascript scripts, each with a
 * status of 1 or 0, the call's tag and a message. The ad cases first let AdConfigManager.init save
 * a token, then fetch spaces with getAndLoadAd before showing, checking or closing them. Other
 * cases cover init with and without the server, the answers to refused calls, script escaping, an
 * immediate reload after a failed load and the helpers that act on the game activity.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ad.sdk.SdkEnv;
import com.ad.sdk.ad.AdManager;
import com.ad.sdk.ad.base.AdBase;
import com.ad.sdk.ad.base.mediation.RewardedAd;
import com.ad.sdk.background.MockConfig;
import com.ad.sdk.base.javascript.NativeJsBridge;
import com.ad.sdk.util.Encryptor;
import com.applovin.mediation.MaxError;
import com.appsflyer.AppsFlyerLib;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import adserver.AdServer;

/**
 * The game's calls through BizNative, as the engine's bridge makes them, against the running SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class BizNativeTest {
    private SdkEnv env;

    @Before
    public void setUp() throws Exception {
        env = new SdkEnv();
    }

    private static void call(int tag, String func, String form) throws Exception {
        // Builds the JSON form the engine bridge passes; the tag comes back in the answer.
        BizNative.native_javascript_java(new JSONObject()
                .put("Tag", tag).put("Func", func).put("Form", form).toString());
    }

    @Test
    public void initSdkAnswersTheEncodedGameParamsWithoutConversionData() throws Exception {
        // With the server down init fails, and the game may try again.
        String url = MockConfig.serverUrl;
        AdServer down = new AdServer();
        // Starting and then stopping a server gives a URL where nothing listens.
        MockConfig.serverUrl = down.start();
        down.stop();
        call(0, "initSDK", "dev-1");
        env.waitForScript("cc.native.native_java_javascript(0,0,\"sdk request init error\")");
        MockConfig.serverUrl = url;
        call(1, "initSDK", "dev-1");
        SdkEnv.waitFor(() -> AppsFlyerLib.getInstance().getConversionListener() != null);
        // AppsFlyer sends no conversion data here: SdkManager's 5 s timeout finishes init.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Conversion data arriving after that is saved but reports nothing more.
        int replies = env.scripts.size();
        AppsFlyerLib.getInstance().getConversionListener().onConversionDataSuccess(java.util.Collections.singletonMap("af_status", "Organic"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(replies, env.scripts.size());
        // The last script must be the tag 1 success, whose quoted message is the encoded game
        // params.
        Matcher m = Pattern.compile("cc\\.native\\.native_java_javascript\\(1,1,\"(.+)\"\\)").matcher(env.scripts.get(env.scripts.size() - 1));
        assertTrue(env.scripts.toString(), m.matches());
        JSONObject basic = new JSONObject(new String(Encryptor.getDecoder().decodeToBytes(m.group(1)))).getJSONObject("basic");
        assertEquals("com.ad.sdk", basic.getString("pkg_name"));
        // getSdkBasicData gives the same basic section without encoding.
        assertEquals(basic.toString(), new JSONObject(BizNative.getSdkBasicData("")).getJSONObject("basic").toString());
    }

    @Test
    public void adJobsAnswerWithTheirTags() throws Exception {
        com.ad.sdk.background.AdConfigManager.init(env.game.get(), null);
        // Ad fetches go out with the token that init saves, so this waits for it.
        SdkEnv.waitFor(() -> !com.ad.sdk.util.SpHelper.getString(env.game.get(), "ChestInit", "token").isEmpty());
        // Form lists spaces separated by |; the call answers 1 with an empty message.
        call(2, "getAndLoadAd", "reward|native_screen");
        env.waitForScript("cc.native.native_java_javascript(1,2,\"\")");
        // Each fetch answers, with 0 when a space's config can't be had.
        call(9, "getAndLoadAd", "no_such_space");
        env.waitForScript("cc.native.native_java_javascript(0,9,\"\")");
        // Waits until both spaces report a cached ad.
        SdkEnv.waitFor(() -> BizNative.checkCache("reward") && BizNative.checkCache("native_screen"));
        call(3, "checkCache", "reward");
        // checkCache answers during the call, so the script is present with no wait.
        assertTrue(env.scripts.contains("cc.native.native_java_javascript(1,3,\"\")"));

        call(4, "showAD", "reward");
        env.waitForScript("cc.native.native_java_javascript(1,4,\"complete lifecycle:rv-reward-1\")");

        call(5, "showAD", "native_screen");
        // closeAd is sent only after the native ad reports state 4.
        SdkEnv.waitFor(() -> AdManager.getInstance().getAd("nt-screen-1").hasState(4));
        call(6, "closeAd", "native_screen");
        // closeAd answers at once under tag 6; the tag 5 answer of the show call comes after it,
        // naming the unit's lifecycle.
        assertTrue(env.scripts.contains("cc.native.native_java_javascript(1,6,\"\")"));
        env.waitForScript("cc.native.native_java_javascript(1,5,\"complete lifecycle:nt-screen-1\")");

        // Form is the event name followed by key and value pairs, all separated by |.
        call(7, "event", "lvl|stage|3|mode|hard");
        call(8, "event", "lvl_end");
        assertTrue(env.scripts.containsAll(java.util.Arrays.asList("cc.native.native_java_javascript(1,7,\"\")", "cc.native.native_java_javascript(1,8,\"\")")));
        java.util.List<String> events = SdkEnv.analytics("event").stream().filter(e -> e.startsWith("lvl")).collect(java.util.stream.Collectors.toList());
        assertEquals(2, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("lvl Bundle[{") && events.get(0).contains("stage=3") && events.get(0).contains("mode=hard"));
        // An event with no pairs is logged with a null bundle.
        assertEquals("lvl_end null", events.get(1));
    }

    @Test
    public void refusedCallsAnswerZero() throws Exception {
        call(1, "event", "|");
        call(2, "showAD", "never-fetched");
        call(3, "checkCache", "never-fetched");
        call(4, "closeAd", "never-fetched");
        call(5, "unknownFunc", "x");
        // unknownFunc gets no answer at all, so there are four scripts for five calls; only the
        // showAD answer carries a message.
        assertEquals(java.util.Arrays.asList("cc.native.native_java_javascript(0,1,\"\")",
                "cc.native.native_java_javascript(0,2,\"spaceConfig is empty\")",
                "cc.native.native_java_javascript(0,3,\"\")",
                "cc.native.native_java_javascript(0,4,\"\")"), env.scripts);
    }

    @Test
    public void scriptsEscapeTheirMessage() {
        NativeJsBridge.callJs(0, 1, "a \"b\" \\ c\nd");
        // A quote becomes backslash-quote, a backslash is doubled and a newline becomes
        // backslash-n, so the message fits inside the script's string literal.
        assertEquals("cc.native.native_java_javascript(0,1,\"a \\\"b\\\" \\\\ c\\nd\")", env.scripts.get(0));
    }

    @Test
    public void loadAdReloadsAFailedAdAtOnce() throws Exception {
        com.ad.sdk.background.AdConfigManager.init(env.game.get(), null);
        SdkEnv.waitFor(() -> !com.ad.sdk.util.SpHelper.getString(env.game.get(), "ChestInit", "token").isEmpty());
        call(1, "getAndLoadAd", "reward");
        SdkEnv.waitFor(() -> BizNative.checkCache("reward"));
        AdBase ad = AdManager.getInstance().getAd("rv-reward-1");
        ad.reset();
        // A no-fill waits 2 s before the next load; loadAD starts it now.
        ((RewardedAd) ad).onAdLoadFailed("rv-reward-1", new MaxError(204, "no fill"));
        int before = env.scripts.size();
        call(2, "loadAD", "reward|unknown");
        // loadAD sends no answer script.
        assertEquals(before, env.scripts.size());
        // idle runs only tasks already due, not the 2 s delayed load, so the cached ad shows that
        // loadAD reloaded at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BizNative.checkCache("reward"));
    }

    @Test
    public void helpersActOnTheRunningActivity() throws Exception {
        assertFalse(BizNative.getDeviceId("").isEmpty());
        assertEquals("1.0", BizNative.getAppVersionName(""));
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) env.game.get().getSystemService(Context.CONNECTIVITY_SERVICE));
        // With no active network isNetworkAvailable gives false; with a connected Wi-Fi network it
        // gives true.
        connectivity.setActiveNetworkInfo(null);
        assertFalse(BizNative.isNetworkAvailable(""));
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(BizNative.isNetworkAvailable(""));

        BizNative.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        BizNative.showURL("https://example.org/page");
        Intent url = shadowOf(env.game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://example.org/page", url.getDataString());

        BizNative.openGoogle("com.example.game");
        // openGoogle opens the market details URL for the package name.
        assertEquals("market://details?id=com.example.game", shadowOf(env.game.get()).getNextStartedActivity().getDataString());

        BizNative.JavaCopy("copied text");
        ClipboardManager clipboard = (ClipboardManager) env.game.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        android.os.Vibrator vibrator = (android.os.Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        BizNative.PlayVibrate("{\"time\":300,\"interval\":100,\"repeat\":-1}");
        // Repeat -1 gives a single vibration lasting the given time, 300 ms.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        BizNative.PlayVibrate("{\"time\":200,\"interval\":100,\"repeat\":3}");
        // Repeat 3 builds a pattern that starts with a 0 ms delay, then alternates time and
        // interval: 0, 200, then 100 and 200 twice more. That is three vibrations of 200 ms.
        assertEquals(java.util.Arrays.toString(new long[]{0, 200, 100, 200, 100, 200}), java.util.Arrays.toString(shadowOf(vibrator).getPattern()));
    }
}
