/*
 * Caches AppsFlyer install attribution in the "ChestInit" preferences and copies it into
 * RequestBuilder's static fields. On a fresh install, saveConversionData stores the campaign
 * fields, reports them to analytics and fills RequestBuilder. On later starts,
 * restoreConversionData reads the cache back instead, with "organic" as the default campaign and
 * media source. upgradeSdkVersion keeps a stored SDK version in the same preferences and returns
 * true when it is older than 2.3.3, so the caller can clear cached init data.
 */
package com.ad.sdk.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ad.sdk.background.RequestBuilder;
import com.ad.sdk.net.AnalyticsTracker;
import com.ad.sdk.log.core.AdLogger;

import java.util.Map;

public class AttributionUtils {
    public static final String TAG = "j";

    /**
     * 版本升级时用于清空缓存数据
     */
    public static boolean upgradeSdkVersion(Context context) {
        boolean isSdkUpgrade = false;
        String name = "ChestInit";
        String key = "sdk_version_str";
        String ver = com.ad.sdk.util.SpHelper.getString(context, name, key);
        // Example: stored "2.2.10" gives parts 2, 2, 10 against 2, 3, 3. They first differ at the
        // second part, 2 < 3, so the result is negative and the upgrade is reported. A newer
        // stored version such as "2.4" compares positive and is left unchanged.
        if (compareVersion(ver, "2.3.3") < 0) {
            isSdkUpgrade = true;
        }
        if (isSdkUpgrade) {
            // After the rewrite the versions match, so later calls return false and the cache
            // clear runs once per stored value.
            com.ad.sdk.util.SpHelper.putString(context, name, key, "2.3.3");
            AdLogger.info("SDK-isSdkUpgrade", " sdk upgrade " + ver + " to 2.3.3");
        }
        return isSdkUpgrade;
    }

    /**
     * Compares dotted versions part by part as numbers; a missing or non-numeric part, as in an
     * empty stored version, counts as 0.
     */
    private static int compareVersion(String a, String b) {
        // split takes a regular expression, so the dot is escaped; an unescaped dot would match
        // every character.
        String[] as = a.split("\\."), bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            // Allowing at most nine digits keeps parseInt within int range, so a part like "1a" or
            // a ten-digit number counts as 0 instead of throwing.
            int x = i < as.length && as[i].matches("\\d{1,9}") ? Integer.parseInt(as[i]) : 0;
            int y = i < bs.length && bs[i].matches("\\d{1,9}") ? Integer.parseInt(bs[i]) : 0;
            if (x != y) return Integer.compare(x, y);
        }
        // Missing parts count as 0, so "2.3" and "2.3.0" compare equal.
        return 0;
    }

    /**
     * Empty values are never written, so an earlier cached value under the same key survives. A
     * null value throws NullPointerException at the isEmpty check.
     */
    public static void saveAFData(Context context, String key, String value) {
        if (!value.isEmpty()) { // if value not empty
            com.ad.sdk.util.SpHelper.putString(context, "ChestInit", key, value);
            AdLogger.debug("SDK-saveAFData", "key:" + key + " value:" + value);
        } else {
            AdLogger.debug("SDK-saveAFData", "key:" + key + " value is empty");
        }
    }

    /**
     * Returns defVal in place of an empty stored string, so a caller sees an empty result only
     * when defVal is itself empty.
     */
    public static String getAFData(Context context, String key, String defVal) {
        String af_result = com.ad.sdk.util.SpHelper.getString(context, "ChestInit", key);
        AdLogger.debug("SDK-getAFData", "cache get " + key + " value:" + af_result);
        if (af_result.isEmpty()) { // if cache is empty
            return defVal;
        }
        return af_result;
    }

    /**
     * A key that is absent or mapped to null gives defVal, and any other value comes back through
     * toString, so numbers and booleans return as text. A null map returns a fixed message instead
     * of defVal.
     */
    public static String getConversionValue(Map<String, Object> conversionData, String key, String defVal) {
        if (conversionData == null) {
            return "conversionData is null";
        }
        if (conversionData.containsKey(key) && conversionData.get(key) != null) {
            return conversionData.get(key).toString();
        }
        return defVal;
    }

    public static void saveConversionData(@NonNull Context context, @NonNull Map<String, Object> conversionData) {
        String afStatus = getConversionValue(conversionData, "af_status", "");
        // Without a campaign or media_source key, both take the af_status value. Example: a map
        // holding only af_status=Organic stores "Organic" as the campaign and as the media source.
        String campaign = getConversionValue(conversionData, "campaign", afStatus);
        String mediaSource = getConversionValue(conversionData, "media_source", afStatus);
        String adSet = getConversionValue(conversionData, "af_adset", "");
        String adsetId = getConversionValue(conversionData, "af_adset_id", "");
        String campaignId = getConversionValue(conversionData, "campaign_id", "");
        // 缓存安装参数到本地
        saveAFData(context, "af_campaign", campaign);
        saveAFData(context, "af_media_source", mediaSource);
        saveAFData(context, "af_adset", adSet);
        saveAFData(context, "af_adset_id", adsetId);
        saveAFData(context, "af_campaign_id", campaignId);
        // appsflyer数据链路
        String afMessage = getConversionValue(conversionData, "af_message", "");
        String callbackText = "onConversionDataSuccess: " + (conversionData != null ? conversionData.toString() : "");
        AnalyticsTracker.getInstance().track("af_status", new String[]{"campaign_name"}, campaign);
        AnalyticsTracker.getInstance().track("af_message", new String[]{"media_source"}, afMessage);
        AnalyticsTracker.getInstance().track("af_appsflyer_success", new String[]{"callback"}, callbackText);
        // The RequestBuilder fields receive the same values just passed to saveAFData, including
        // empty ones that saveAFData did not cache.
        RequestBuilder.campaign = campaign;
        RequestBuilder.mediaSource = mediaSource;
        RequestBuilder.adSet = adSet;
        RequestBuilder.adsetId = adsetId;
        RequestBuilder.campaignId = campaignId;
    }

    /**
     * 如果有本地缓存值，则直接使用
     */
    public static boolean restoreConversionData(@NonNull Context context) {
        boolean isDataReady = false;
        // af_campaign serves as the marker that attribution was cached. When it is present, all
        // five fields are read back, with defaults for any that are empty.
        if (com.ad.sdk.util.SpHelper.contains(context, "ChestInit", "af_campaign")) {
            RequestBuilder.campaign = getAFData(context, "af_campaign", "organic");
            RequestBuilder.mediaSource = getAFData(context, "af_media_source", "organic");
            RequestBuilder.adSet = getAFData(context, "af_adset", "");
            RequestBuilder.adsetId = getAFData(context, "af_adset_id", "");
            RequestBuilder.campaignId = getAFData(context, "af_campaign_id", "");
            // Sends the same success event that a fresh conversion sends, but with an empty
            // callback text.
            AnalyticsTracker.getInstance().track("af_appsflyer_success", new String[]{"callback"}, "");
            isDataReady = true;
        }
        // SdkManager treats true as ready: it reports init at once instead of waiting for
        // AppsFlyer conversion data.
        return isDataReady;
    }
}
