/*
 * Drives AdConfigManager and RequestBuilder against the SdkEnv test server, or against small local
 * HttpServer instances whose address goes into MockConfig.serverUrl, and checks what the callbacks
 * report. The init and request helpers each start a call, then block in SdkEnv.waitFor until the
 * callback has added to the shared results list. request clears that list first, so the first
 * entry is its own answer. The token stored under ChestInit links the cases: init saves it,
 * ad-space requests send it, and a rejected one is renewed through the init endpoint.
 */
package com.ad.sdk.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ad.sdk.SdkEnv;
import com.ad.sdk.background.encrypt.EncryptUtil;
import com.ad.sdk.background.model.AdConfigResult;
import com.ad.sdk.background.model.AdParams;
import com.ad.sdk.background.model.ConfigPolicy;
import com.ad.sdk.util.Encryptor;
import com.ad.sdk.util.PrefsUtils;
import com.ad.sdk.util.SpHelper;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import adserver.AdServer;

/**
 * The request parameters and the config requests to the ad server: init, ad spaces and the token
 * refresh they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigManagerTest {
    private SdkEnv env;
    private Context context;
    /**
     * Callbacks add to this list while the test thread polls it, so a list that tolerates writes
     * from other threads is used. It holds booleans from init, and from request either an
     * AdConfigResult or a failure message.
     */
    private final List<Object> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        env = new SdkEnv();
        context = env.game.get();
    }

    private void init() throws Exception {
        AdConfigManager.init(context, (success, message) -> results.add(success));
        SdkEnv.waitFor(() -> !results.isEmpty());
    }

    private AdConfigResult request(String space) throws Exception {
        results.clear();
        AdConfigManager.requestAdConfig(context, space, "", "", "", (success, result, message) -> results.add(success ? result : message));
        SdkEnv.waitFor(() -> !results.isEmpty());
        // A failure leaves a message string here, so null is returned and callers read the message
        // from results.get(0).
        return results.get(0) instanceof AdConfigResult ? (AdConfigResult) results.get(0) : null;
    }

    @Test
    public void initParamsCarryLanguageNetworkAndAdvertisingId() throws Exception {
        // Makes the active network a connected Wi-Fi one, so the net field is expected to read
        // WIFI.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // This first build's result is discarded; the call is made so that the advertising id
        // fetch awaited below is under way.
        RequestBuilder.buildInitParams(context);
        // The advertising id is fetched off the main thread and kept for the next requests.
        SdkEnv.waitFor(() -> !PrefsUtils.getChestString(context, "gaid").isEmpty());
        JSONObject basic = new JSONObject(EncryptUtil.decrypt(RequestBuilder.buildInitParams(context))).getJSONObject("basic");
        assertEquals("en", basic.getString("os_lang"));
        assertEquals("WIFI", basic.getString("net"));
        assertEquals(PrefsUtils.getChestString(context, "gaid"), basic.getString("gaid"));

        String game = RequestBuilder.toGameInitParams(context);
        // The game params are the raw getGameInitParams text encoded with Encryptor, so decoding
        // must give that text back exactly.
        assertEquals(RequestBuilder.getGameInitParams(), new String(Encryptor.getDecoder().decodeToBytes(game)));
    }

    @Test
    public void initIsTakenFromTheServerThenFromTheCache() throws Exception {
        init();
        assertEquals(true, results.get(0));
        String token = SpHelper.getString(context, "ChestInit", "token");
        // The token saved by init must be one this server handed out, which shows the answer came
        // from the server.
        assertTrue(env.server.isTokenIssued(token));
        // With the server stopped, the second init can only succeed from what the first one
        // stored.
        env.server.stop();
        results.clear();
        // Within cache_tm the stored answer serves, with no request.
        init();
        assertEquals(true, results.get(0));
        assertEquals(token, SpHelper.getString(context, "ChestInit", "token"));
    }

    @Test
    public void initAfterClearingTheCacheAsksTheServer() throws Exception {
        init();
        String token = SpHelper.getString(context, "ChestInit", "token");
        AdConfigManager.clearInitCache(context);
        results.clear();
        init();
        assertEquals(true, results.get(0));
        // A different token shows that the cleared cache sent init back to the server for a new
        // one.
        assertNotEquals(token, SpHelper.getString(context, "ChestInit", "token"));
    }

    @Test
    public void adSpacesBecomeUnitsAndParams() throws Exception {
        init();
        AdConfigResult banner = request("banner");
        // Extras map each unit id to the space it serves, here unit bn-banner-1 to space banner.
        assertEquals("banner", banner.getExtras().get("bn-banner-1"));
        assertNotNull((AdParams) banner.getItem("banner"));
        // native_screen comes back as a ConfigPolicy under the native item, carrying its show type
        // and shade time.
        ConfigPolicy policy = (ConfigPolicy) request("native_screen").getItem("native");
        assertEquals(ConfigPolicy.AdShowType.SCREEEN, policy.getAdShowType());
        assertEquals(20, policy.getShadeTime());
        // A space the server does not have fails without a retry.
        assertEquals(null, request("nowhere"));
        assertEquals("json parse error", results.get(0));
    }

    @Test
    public void aRejectedTokenIsRenewedAndTheRequestRepeated() throws Exception {
        // A token the server never issued makes the first attempt at the reward request be
        // rejected.
        SpHelper.putString(context, "ChestInit", "token", "stale");
        assertNotNull(request("reward"));
        // After the repeat, the stored token is a fresh one issued by the server.
        assertTrue(env.server.isTokenIssued(SpHelper.getString(context, "ChestInit", "token")));
    }

    @Test
    public void anUnreadableTokenReplyFailsTheRequestOnce() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The ad endpoint always answers code 406, which sends the SDK to the init endpoint for a
        // token; that endpoint answers text that cannot be decrypted.
        server.createContext("/sdk/v2/ad/reqAd", ex -> AdServer.replyText(ex, EncryptUtil.encrypt("{\"code\":406}")));
        server.createContext("/sdk/v1/ad/init", ex -> AdServer.replyText(ex, "unreadable"));
        server.start();
        MockConfig.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        assertEquals(null, request("inter"));
        // Time for a second callback, which the main looper would then deliver.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one callback, carrying the init error, means the failed renewal ended the
        // request instead of repeating it.
        assertEquals(List.of("sdk request init error"), results);
        server.stop(0);
    }

    @Test
    public void failedRequestsAreRetriedThreeTimesThenReported() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers 500 with no body and counts the hit.
        failing.createContext("/", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        MockConfig.serverUrl = "http://127.0.0.1:" + failing.getAddress().getPort();
        assertEquals(null, request("inter"));
        assertEquals("sdk request adConfig error", results.get(0));
        // Four hits are one first attempt and three retries; only after the last one does the
        // callback report the error.
        assertEquals(4, hits.get());
        failing.stop(0);
    }
}
