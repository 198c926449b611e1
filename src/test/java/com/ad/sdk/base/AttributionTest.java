/*
 * Runs SdkManager.init, then answers it with AppsFlyer conversion data. Checks that the outcome
 * reaches the callback once, that the encoded game params carry the attribution, and that the
 * media source is kept in the ChestInit prefs. Also checks the one-time upgrade of the stored SDK
 * version.
 */
package com.ad.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ad.sdk.SdkEnv;
import com.ad.sdk.util.Encryptor;
import com.ad.sdk.util.SpHelper;
import com.appsflyer.AppsFlyerLib;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Install attribution from AppsFlyer finishes init once, with the attribution in the game params.
 */
@RunWith(RobolectricTestRunner.class)
public class AttributionTest {

    @Test
    public void conversionDataIsSavedAndReportedOnce() throws Exception {
        SdkEnv env = new SdkEnv();
        // Each callback is recorded as the success flag, a space and the encoded params.
        SdkManager.getInstance().init("dev-2", (success, params) -> env.scripts.add(success + " " + params));
        // The listener exists only once init has registered it with AppsFlyer, so the data is fed
        // after this wait.
        SdkEnv.waitFor(() -> AppsFlyerLib.getInstance().getConversionListener() != null);
        Map<String, Object> data = new HashMap<>();
        data.put("af_status", "Non-organic");
        data.put("media_source", "ads_net");
        AppsFlyerLib.getInstance().getConversionListener().onConversionDataSuccess(data);
        // The 5 s timeout finds the outcome taken and reports nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, env.scripts.size());
        // Drops the leading success flag, leaving the Encryptor-encoded JSON.
        String params = env.scripts.get(0).substring("true ".length());
        JSONObject basic = new JSONObject(new String(Encryptor.getDecoder().decodeToBytes(params))).getJSONObject("basic");
        assertEquals("ads_net", basic.getString("media_source"));
        // Without a campaign, the campaign falls back to af_status.
        assertEquals("Non-organic", basic.getString("campaign"));
        assertEquals("ads_net", SpHelper.getString(env.game.get(), "ChestInit", "af_media_source"));
    }

    @Test
    public void anOlderSdkVersionIsUpgradedOnce() {
        Context context = RuntimeEnvironment.getApplication();
        SpHelper.putString(context, "ChestInit", "sdk_version_str", "2.2.10");
        // 2.2.10 is older than 2.3.3, so the first call stores the new version and returns true;
        // the second call finds it current and returns false.
        assertTrue(AttributionUtils.upgradeSdkVersion(context));
        assertEquals("2.3.3", SpHelper.getString(context, "ChestInit", "sdk_version_str"));
        assertFalse(AttributionUtils.upgradeSdkVersion(context));
    }
}
