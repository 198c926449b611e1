/*
 * Loads the SDK's init configuration and per-ad-space ad configuration from the ad server, and
 * uploads encrypted log archives. init either posts to the init endpoint or re-parses the reply
 * that parseInitResponse stored under ChestInit. That parse spreads the reply into the stored
 * token, the cache expiry, the key map, appId, LogManager's config and billing setup.
 * requestAdConfig resets the space's retry count, fetchAdConfig posts the stored token and retries
 * itself on failure, and parseAdResponse builds an AdConfigResult or, on a rejected code, goes
 * through updateTokenAndRetry for a new token. Results reach callers through notifyInitResult and
 * notifyAdResult, except the mock-parse failures and uploadLog, which call their callbacks
 * directly.
 */
package com.ad.sdk.background;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ad.sdk.ad.base.AdBase;
import com.ad.sdk.background.encrypt.EncryptUtil;
import com.ad.sdk.background.encrypt.FileCryptoUtil;
import com.ad.sdk.background.model.AdConfigResult;
import com.ad.sdk.background.model.AdItem;
import com.ad.sdk.background.model.AdParams;
import com.ad.sdk.background.model.ConfigPolicy;
import com.ad.sdk.base.SdkManager;
import com.ad.sdk.base.ThreadHelper;
import com.ad.sdk.log.LogConfig;
import com.ad.sdk.log.LogDefaults;
import com.ad.sdk.log.LogManager;
import com.ad.sdk.log.core.AdLogger;
import com.ad.sdk.net.AnalyticsTracker;
import com.ad.sdk.net.HttpClient;
import com.ad.sdk.billing.BillingHelper;
import com.ad.sdk.util.AppUtils;
import com.ad.sdk.util.FileUtils;
import com.ad.sdk.util.SpHelper;
import com.ad.sdk.util.ZipUtils;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so one shared state serves every caller; the class also inherits
 * TokenUpdater's protected static updateToken.
 */
public class AdConfigManager extends TokenUpdater {
    public static String tag = "a";
    /**
     * Holds the app_info facebook_key value under the single name facebookKeyName; the static
     * block seeds it with an empty string, so getFacebookKey returns "" rather than null before
     * any init reply has been parsed.
     */
    private static HashMap<String, String> facebookKeys = new HashMap<>();
    public static String facebookKeyName = "facebook_key";

    /**
     * Set from addition.ta.app_id when an init reply carries that object; it keeps its earlier
     * value when a later reply lacks it.
     */
    public static String appId = "";

    /**
     * Retry limit per ad space, counted afresh by each request for that space. With 3, failures one
     * to three retry at once and the fourth reports failure, so there are four attempts in all.
     */
    private static int maxRetryCount = 3;

    /**
     * Failure count per ad space for the request in progress, incremented in both failure branches
     * of fetchAdConfig. The counts are updated inside HttpClient callbacks, hence the concurrent
     * map.
     */
    @NonNull
    private static ConcurrentHashMap<String, Integer> retryCounts = new ConcurrentHashMap<>();

    static {
        facebookKeys.put(facebookKeyName, "");
    }

    public static void init(final Context context, final InitCallback callback) {
        // With mockInit set, mockInitJson is parsed as if freshly fetched (isCache true), so its
        // token, expiry and raw text are written to storage too; no request is made and the reply
        // code is not checked.
        if (MockConfig.mockInit) {
            try {
                parseInitResponse(context, true, new JSONObject(MockConfig.mockInitJson), MockConfig.mockInitJson, callback);
            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null) callback.onInitFinished(false, "本地Mock广告配置解析失败");
                AdLogger.warn("SDK", "本地Mock初始化配置解析失败");
            }
            return;
        }

        // isCache is true when the stored expiry has passed, which sends init to the server; the
        // debug log prints its negation, that is, whether the stored copy will be used.
        boolean isCache = isInitCacheExpired(context);
        AdLogger.debug("SDK", "init isCache " + !isCache);
        if (isCache) {
            String params = RequestBuilder.buildInitParams(context);
            // Only a reply that ResponseChecker accepts is passed on with isCache true, and
            // parseInitResponse then stores it for reuse until cache_tm minutes have passed.
            HttpClient.getInstance().post(MockConfig.serverUrl + "/sdk/v1/ad/init", params, new HttpClient.ResponseListener() {
                @Override
                public void onSuccess(Response response) {
                    ResponseBody body = response.body();
                    String responseStr = "";
                    if (body != null) {
                        try {
                            InputStream byteStream = body.byteStream();
                            responseStr = EncryptUtil.decrypt(byteStream);
                            JSONObject json = new JSONObject(responseStr);
                            if (ResponseChecker.isSuccess(json)) {
                                parseInitResponse(context, true, json, responseStr, callback);
                            } else {
                                notifyInitResult(false, "json parse error: " + responseStr, callback);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyInitResult(false, "json parse error: " + responseStr, callback);
                        }
                    } else {
                        // A missing body is treated like a network failure and reports the same
                        // message.
                        onFailure();
                    }
                }

                @Override
                public void onFailure() {
                    notifyInitResult(false, "sdk request init error", callback);
                }
            });
        } else {
            // Within the expiry window the stored init_config text is parsed again with isCache
            // false, so token and expiry stay as stored. An empty stored string makes init fail
            // without contacting the server.
            String responseStr = SpHelper.getString(context, "ChestInit", "init_config");
            if (responseStr.isEmpty()) {
                notifyInitResult(false, "sdk request init error", callback);
                return;
            }
            try {
                parseInitResponse(context, false, new JSONObject(responseStr), responseStr, callback);
            } catch (JSONException e) {
                e.printStackTrace();
                notifyInitResult(false, "sdk request init error", callback);
            }
        }
    }

    public static void requestAdConfig(@NonNull final Context context,
                                       @NonNull final String adSpace,
                                       @NonNull final String adType,
                                       @NonNull final String adSource,
                                       @NonNull final String lastShowType,
                                       @NonNull final AdConfigCallback callback) {
        // This removal is the only reset of the counter, so it must stay before the first fetch;
        // the recursive retries in fetchAdConfig bypass this method and keep counting.
        retryCounts.remove(adSpace);
        // The canned mockNativeAdJson is parsed with isCache true whatever adSpace is asked for;
        // if it has no entry for that space, parseAdResponse falls through to a real fetch.
        if (MockConfig.mockAd) {
            try {
                parseAdResponse(context, adSpace, adType, adSource, lastShowType, true, MockConfig.mockNativeAdJson, callback);
            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null) callback.onAdConfigFinished(false, null, "本地Mock广告配置解析失败");
                AdLogger.warn("SDK", "本地Mock广告配置解析失败");
            }
        } else {
            fetchAdConfig(context, adSpace, adType, adSource, lastShowType, callback);
        }
    }

    /**
     * Posts the stored token and the request fields to the reqAd endpoint and hands the decrypted
     * reply to parseAdResponse with isCache false. Any exception while reading or parsing,
     * including a null body, counts as one failure, the same as a network failure, and both
     * branches share the per-space counter. Trace with maxRetryCount 3: the counter goes 1, 2, 3,
     * each followed by another fetch, then 4, which is above 3 and ends the request with a failure
     * callback.
     */
    private static void fetchAdConfig(final Context context,
                                      @NonNull final String adSpace,
                                      @NonNull final String adType,
                                      @NonNull final String adSource,
                                      @NonNull final String lastShowType,
                                      @Nullable final AdConfigCallback callback) {
        // The token is read on every attempt, so a token just written by updateTokenAndRetry is
        // used by the fetch it triggers.
        String token = SpHelper.getString(context, "ChestInit", "token");
        String params = RequestBuilder.buildAdParams(token, adSpace, adType, adSource, lastShowType);
        AdLogger.debug("SDK", "getAdConfig getAdConfig Params: " + params);
        HttpClient.getInstance().post(MockConfig.serverUrl + "/sdk/v2/ad/reqAd", params, new HttpClient.ResponseListener() {
            @Override
            public void onSuccess(Response response) {
                ResponseBody body = response.body();
                try {
                    InputStream byteStream = body.byteStream();
                    String responseStr = EncryptUtil.decrypt(byteStream);

                    parseAdResponse(context, adSpace, adType, adSource, lastShowType, false, responseStr, callback);
                } catch (Exception e) {
                    e.printStackTrace();

                    AnalyticsTracker.getInstance().track("fetch_adconfig_error", new String[]{"error_message"}, "json parse error");
                    Integer retryCount = retryCounts.get(adSpace);
                    int count = retryCount != null ? retryCount + 1 : 1;
                    
                    retryCounts.put(adSpace, count);
                    if (count > maxRetryCount) {
                        notifyAdResult(false, null, "json parse error", callback);
                    } else {
                        AdLogger.debug("SDK", "getAdConfigByAdSpace " + adSpace + " error and retry " + count);
                        fetchAdConfig(context, adSpace, adType, adSource, lastShowType, callback);
                    }
                }
            }

            @Override
            public void onFailure() {
                AnalyticsTracker.getInstance().track("fetch_adconfig_error", new String[]{"error_message"}, "sdk request adConfig error");
                Integer retryCount = retryCounts.get(adSpace);
                int count = retryCount != null ? retryCount + 1 : 1;
                retryCounts.put(adSpace, count);
                if (count > maxRetryCount) {
                    notifyAdResult(false, null, "sdk request adConfig error", callback);
                } else {
                    AdLogger.debug("SDK", "getAdConfigByAdSpace " + adSpace + " error and retry " + count);
                    fetchAdConfig(context, adSpace, adType, adSource, lastShowType, callback);
                }
            }
        });
    }

    /**
     * Runs when reqAd answers with a rejected code. It posts the init parameters for a new token,
     * stores it, then calls fetchAdConfig again with the same arguments and the space's retry
     * count left as it stands. Unlike TokenUpdater.updateToken, each failure here, whether
     * network, decrypt, parse or reply code, ends the ad request with "sdk request init error".
     */
    private static void updateTokenAndRetry(final Context context,
                                            @NonNull final String adSpace,
                                            @NonNull final String adType,
                                            @NonNull final String adSource,
                                            @NonNull final String lastShowType,
                                            final AdConfigCallback callback) {
        String initParams = RequestBuilder.buildInitParams(context);
        AdLogger.debug("SDK", "updateTokenAndTryAgain updateToken Params: " + initParams);
        HttpClient.getInstance().post(MockConfig.serverUrl + "/sdk/v1/ad/init", initParams, new HttpClient.ResponseListener() {
            @Override
            public void onSuccess(Response response) {
                ResponseBody body = response.body();
                JSONObject json = null;
                try {
                    InputStream byteStream = body.byteStream();

                    String responseStr = EncryptUtil.decrypt(byteStream);
                    json = new JSONObject(responseStr);
                    // the response carries the token, so it is not logged
                    AdLogger.debug("REQUEST", "updateTokenAndTryAgain Response received");
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyAdResult(false, null, "sdk request init error", callback);
                    return;
                }
                // Only the token is taken from this reply; the cache expiry and the stored
                // init_config are left as they were.
                if (ResponseChecker.isSuccess(json)) {
                    JSONObject data = json.optJSONObject("data");
                    String token = data.optString("token");
                    SpHelper.putString(context, "ChestInit", "token", token);

                    fetchAdConfig(context, adSpace, adType, adSource, lastShowType, callback);
                } else {
                    notifyAdResult(false, null, "sdk request init error", callback);
                }
            }

            @Override
            public void onFailure() {
                notifyAdResult(false, null, "sdk request init error", callback);
            }
        });
    }

    /**
     * Encrypts the log at originalPath with a newly generated RSA key pair, zips the encrypted
     * copy beside it and uploads the zip together with the device code, the package name and the
     * encoded private key. If encryption or zipping throws, the flag is cleared, the work files
     * are deleted and the method returns without calling the callback.
     */
    public static void uploadLog(@NonNull final String originalPath, @Nullable final LogUploadCallback callback) {
        AdLogger.debug("SDK", " logUpload originalPath: " + originalPath);
        
        // Name sent with the upload: two-digit year down to the minute plus .zip, so two uploads
        // in the same minute send the same name. Locale.US keeps the digits ASCII.
        final String zipName = new SimpleDateFormat("yy-MM-dd HH:mm", Locale.US).format(new Date())+".zip";
        // The flag is set before encryption starts and is cleared in both network callbacks, or
        // at once when encryption or compression fails.
        LogManager.getInstance().setUploading(true);
        // errorStep is switched before zipping so the catch block logs which stage threw; the path
        // variables start empty and are filled as each stage is reached.
        String errorStep = "encryption error";
        String privateKey = "";
        String encryptedPath = "";
        String zipPath = "";
        try {
            Random random = new Random();
            // The work file sits in the log's own directory with a random number from 0 to 9999 as
            // its name, e.g. /data/logs/app.log gives /data/logs/4821.csv. With no slash in the
            // path, lastIndexOf gives -1 and the name becomes relative.
            encryptedPath = originalPath.substring(0,originalPath.lastIndexOf("/") + 1) + String.valueOf(random.nextInt(10000)) + ".csv";
            Map<String, Object> rsaKeyPair = FileCryptoUtil.generateRsaKeyPair();
            String publicKey = FileCryptoUtil.getEncodedPublicKey(rsaKeyPair);
            privateKey = FileCryptoUtil.getEncodedPrivateKey(rsaKeyPair);
            FileCryptoUtil.encryptFileWithRsaWrappedKey(originalPath, encryptedPath, publicKey);
            errorStep = "compression error";
            // For example, /data/logs/4821.csv becomes /data/logs/4821.zip.
            zipPath = encryptedPath.replace(".csv",".zip");
            ZipUtils.zip(encryptedPath, zipPath);
            // The encrypted copy is removed once zipped, leaving the zip and the untouched
            // original.
            FileUtils.deleteRecursively(encryptedPath);
        } catch (Exception e) {
            e.printStackTrace();
            AdLogger.debug("SDK", "logUpload zip failed exceptionMsg:" + errorStep);
            LogManager.getInstance().setUploading(false);
            FileUtils.deleteRecursively(encryptedPath);
            FileUtils.deleteRecursively(zipPath);
            return;
        }
        // Copied into final locals because the anonymous listener can capture only effectively
        // final variables, and zipPath and privateKey are reassigned above.
        final String localPath = zipPath;
        final String secretKey = privateKey;
        // The encoded private key goes to the upload as its key argument; the package name is
        // taken from the activity held by SdkManager.
        HttpClient.getInstance().upload(MockConfig.serverUrl + "/sdk/v1/ad/upload", RequestBuilder.deviceCode, localPath, zipName , secretKey, AppUtils.getPackageName(SdkManager.getInstance().getActivity()), new HttpClient.ResponseListener() {

            @Override
            public void onSuccess(Response response) {
                ResponseBody body = response.body();
                String responseStr = "";
                try {
                    if (body != null) {
                        responseStr = body.string();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success depends on the body text alone, which must be exactly "200"; an
                // unreadable or missing body leaves responseStr empty and counts as failure. The
                // original log is deleted only in this branch.
                if ("200".equals(responseStr)) {
                    AdLogger.debug("SDK", "log upload success and delete log file :" + FileUtils.deleteRecursively(originalPath) + " originalPath:" + originalPath);
                    if (callback != null) callback.onUploadFinished(true);
                } else {
                    AdLogger.error("SDK", "log upload failed : " + responseStr);
                    AdLogger.debug("SDK", "log upload failed : " + responseStr + " " + originalPath);
                    if (callback != null) callback.onUploadFinished(false);
                }
                // The flag is cleared after the callback has run, and the local zip is removed
                // whether or not the server accepted it.
                LogManager.getInstance().setUploading(false);
                boolean deleteResult = FileUtils.deleteRecursively(localPath);
                AdLogger.debug("SDK", "delete zip :" + deleteResult+ " zipPath:" + localPath);
            }

            @Override
            public void onFailure() {
                // On a network failure the flag is cleared before the callback, the zip is deleted
                // and the original log stays in place.
                LogManager.getInstance().setUploading(false);
                AdLogger.error("SDK", "log upload failed file in writing ");
                AdLogger.debug("SDK", "log upload failed file in writing :" + originalPath);
                if (callback != null) callback.onUploadFinished(false);
                boolean deleteResult = FileUtils.deleteRecursively(localPath);
                AdLogger.error("SDK", "delete zip error");
                AdLogger.debug("SDK", "delete zip :" + deleteResult + " " + localPath);
            }
        });
    }

    //region private methods
    private static void parseInitResponse(final Context context,
                                          boolean isCache,
                                          @NonNull JSONObject json,
                                          final String responseStr,
                                          @NonNull final InitCallback callback) throws JSONException {
        // the response carries the token, so it is not logged
        AdLogger.debug("REQUEST", "parseInitResponse: isCache " + !isCache);

        // isCache is true for a reply just fetched and for the mock, and only then are the token,
        // expiry and raw text written. A reply re-read from storage updates only in-memory state,
        // the log config and billing. Success is reported only when both data and app_info exist;
        // otherwise the raw text goes back in the failure message.
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            if (isCache) {
                String token = data.optString("token");
                SpHelper.putString(context, "ChestInit", "token", token);
            }

            JSONObject configs = data.optJSONObject("app_info");
            if (configs != null) {
                if (isCache) {
                    // cache_tm is in minutes. expireTime is a long, so the product is computed in
                    // long: 1440 gives 1440 × 60 × 1000 = 86,400,000 ms, one day past now.
                    long expireTime = configs.optInt("cache_tm");
                    SpHelper.putLong(context, "ChestInit", "init_timestamp", System.currentTimeMillis() + expireTime * 60 * 1000);

                    SpHelper.putString(context, "ChestInit", "init_config", responseStr);
                }

                // optString gives an empty string when facebook_key is absent, which replaces any
                // earlier value.
                facebookKeys.put(facebookKeyName, configs.optString("facebook_key"));

                JSONObject addition = configs.optJSONObject("addition");
                if (addition != null) {
                    JSONObject taObj = addition.optJSONObject("ta");
                    if (taObj != null) {
                        appId = taObj.optString("app_id");
                    }
                    JSONObject logObj = addition.optJSONObject("log");
                    if (logObj != null) {
                        // -1 and 0 mark the local switch and level as not sent, so the builder
                        // keeps its current values unless the server sends them. upload_switch
                        // defaults to on, and any value other than 1 turns it off.
                        int localLogSwitch = logObj.optInt("local_log_switch", -1);
                        int localLogLevel = logObj.optInt("local_log_level", 0);
                        boolean uploadSwitch = logObj.optInt("upload_switch", 1) == 1;
                        int uploadLogLevel = logObj.optInt("upload_log_level", LogDefaults.getUploadLogLevel());
                        int triggerType = logObj.optInt("trigger_type", LogDefaults.TRIGGER_TYPE);
                        int minuteIntervals = logObj.optInt("minute_intervals", LogDefaults.MINUTE_INTERVALS);
                        int fileSizeIntervals = logObj.optInt("file_size_intervals", LogDefaults.FILE_SIZE_INTERVALS);
                        LogConfig.LogSettingsBuilder builder = LogManager.getInstance().getConfigBuilder();
                        if (localLogSwitch != -1) builder.setLocalLogSwitch(localLogSwitch == 1);
                        if (localLogLevel != 0) builder.setLocalLogLevel(localLogLevel);
                        // The server sends minutes and size units, which are scaled by
                        // MS_PER_MINUTE and FILE_SIZE_UNIT before building; minute_intervals 1,
                        // for example, becomes one MS_PER_MINUTE.
                        LogConfig config = builder.setUploadSwitch(uploadSwitch)
                                .setUploadLogLevel(uploadLogLevel)
                                .setTriggerType(triggerType)
                                .setMinuteIntervals(minuteIntervals * LogDefaults.MS_PER_MINUTE)
                                .setFileSizeIntervals(fileSizeIntervals * LogDefaults.FILE_SIZE_UNIT)
                                .build();

                        // The built config replaces LogManager's current one, and this happens on
                        // every init, including one parsed from storage.
                        LogManager.getInstance().setConfig(config);
                    }

                    JSONObject gpPayObj = addition.optJSONObject("gp_pay");
                    if (gpPayObj != null) {
                        String publicKey = gpPayObj.optString("public_key");

                        // Each shop_list entry maps a product id to its type, e.g. "gas": "inapp"
                        // gives the pair (gas, inapp). Billing is set up only with a non-empty
                        // public_key and at least one product, and with the application context
                        // rather than the one passed in.
                        List<Pair<String, String>> productIds = new ArrayList<>();
                        JSONObject shopListObj = gpPayObj.optJSONObject("shop_list");
                        if (!publicKey.isEmpty() && shopListObj != null) {
                            Iterator<String> iterator = shopListObj.keys();
                            while (iterator.hasNext()) {
                                String productId = iterator.next();
                                String productType = shopListObj.getString(productId);
                                productIds.add(new Pair<>(productId, productType));
                            }
                            if (productIds.size() > 0 && !publicKey.isEmpty()) {
                                BillingHelper.INSTANCE.setup(context.getApplicationContext(), publicKey, productIds);
                            } else {
                                AdLogger.warn("SDK", "pay publicKey is null or no goods");
                            }
                        }
                    }
                }

                notifyInitResult(true, "sdk get init data success", callback);
                return;
            }
        }

        notifyInitResult(false, "json parse error: " + responseStr, callback);
    }

    /**
     * Turns one reqAd reply into an AdConfigResult for adSpace and reports it, returning true only
     * in that case. A success reply without an entry for adSpace is fetched again from the server
     * when isCache is true (the mock path) and fails otherwise. A rejected reply refreshes the
     * token and retries, and any other code fails. A string that is not JSON throws JSONException
     * to the caller.
     */
    private static boolean parseAdResponse(final Context context,
                                           @NonNull final String adSpace,
                                           @NonNull final String adType,
                                           @NonNull final String adSource,
                                           @NonNull final String lastShowType,
                                           boolean isCache,
                                           String responseStr,
                                           @Nullable final AdConfigCallback callback) throws JSONException {
        AdLogger.debug("REQUEST", "parseAdResponse: isCache " + isCache + " responseStr " + responseStr);

        JSONObject json = new JSONObject(responseStr);
        if (ResponseChecker.isSuccess(json)) {

            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                JSONObject adObject = data.optJSONObject(adSpace);
                if (adObject != null) {
                    // parse units
                    JSONObject unitObject = adObject.optJSONObject("unit_list");
                    // unit_list maps ad type to unit id, and this map is keyed the other way
                    // round, unit id to normalized type, in the order read. Entries with an empty
                    // id, or with a type for which normalizeType returns null, are dropped. Two
                    // types sharing one id keep the later type at the earlier position;
                    // mockInsAdJson, for instance, yields two entries.
                    LinkedHashMap<String, String> units = new LinkedHashMap<>();
                    Iterator<String> iterator = unitObject.keys();
                    while (iterator.hasNext()) {
                        String type = iterator.next();
                        String unitId = unitObject.optString(type);
                        String normalizedType = AdBase.normalizeType(type);
                        if (!unitId.isEmpty() && normalizedType != null) {
                            units.put(unitId, normalizedType);
                        }
                    }

                    // parse config
                    List<AdItem> params = new ArrayList<>();
                    // The "banner" object becomes an AdParams and the "native" object a
                    // ConfigPolicy. Both are added to params, banner first; a "native" object
                    // with another show type adds nothing.
                    JSONObject paramsObject = adObject.optJSONObject("banner");
                    JSONObject configsObject = adObject.optJSONObject("native");
                    // parse banner params
                    if (paramsObject != null) {
                        int placeType = paramsObject.optInt("place_type");
                        int bannerGridHeight = paramsObject.optInt("ad_height");
                        // start_show_delay defaults to -1 when absent, while the other banner
                        // values default to 0.
                        int startDelayTime = paramsObject.optInt("start_show_delay", -1);
                        int showTime = paramsObject.optInt("show_time");
                        int refreshTime = paramsObject.optInt("refresh_time");

                        AdParams item = new AdParams(placeType, bannerGridHeight,
                                startDelayTime, showTime, refreshTime);
                        params.add(item);
                    }
                    if (configsObject != null) {
                        ConfigPolicy item = null;
                        // ad_show_type 0 or absent builds a policy with close-button and shade
                        // settings and leaves the show type unset. 1 builds a SCREEEN policy with
                        // a placeholder and shade timing. Absent shade times become -1 in both.
                        int adShowType = configsObject.optInt("ad_show_type", 0);
                        if (adShowType == 0) {
                            int closeButtonSize = configsObject.optInt("close_button_size");
                            int shadeType = configsObject.optInt("shade_type", 0);
                            int shadeStartTime = configsObject.optInt("shade_start_time", -1);
                            int shadeKeepTime = configsObject.optInt("shade_stay_time", -1);
                            item = new ConfigPolicy();
                            item.setCloseButtonSize(closeButtonSize);
                            item.setShadeType(shadeType);
                            item.setShadeStartTime(shadeStartTime);
                            item.setShadeStayTime(shadeKeepTime);
                        } else if (adShowType == 1) {
                            String adPlaceholder = configsObject.optString("ad_placeholder");
                            int shadeType = configsObject.optInt("shade_type", 0);
                            int shadeStartTime = configsObject.optInt("shade_start_time", -1);
                            int shadeKeepTime = configsObject.optInt("shade_stay_time", -1);
                            int shadeIntervalTime = configsObject.optInt("shade_interval_time", -1);
                            int shadeTime = configsObject.optInt("shade_time", -1);
                            item = new ConfigPolicy();
                            item.setAdShowType(ConfigPolicy.AdShowType.SCREEEN);
                            item.setAdSpaceHolder(adPlaceholder);
                            item.setShadeType(shadeType);
                            item.setShadeStartTime(shadeStartTime);
                            item.setShadeStayTime(shadeKeepTime);
                            item.setShadeIntervalTime(shadeIntervalTime);
                            item.setShadeTime(shadeTime);
                        }

                        if (item != null) params.add(item);
                    }

                    // The result is delivered even when units and params are empty, as for a space
                    // whose unit_list is an empty object.
                    AdConfigResult result = new AdConfigResult(adSpace, units, params);
                    notifyAdResult(true, result, "sdk init success", callback);

                    return true;
                }
            }

            // Reached when data or the entry for adSpace is missing from a success reply.
            if (isCache) {
                fetchAdConfig(context, adSpace, adType, adSource, lastShowType, callback);
            } else {
                notifyAdResult(false, null, "json parse error", callback);
            }
        } else if (ResponseChecker.isRejected(json)) {
            updateTokenAndRetry(context, adSpace, adType, adSource, lastShowType, callback);
        } else {
            notifyAdResult(false, null, "sdk request init error", callback);
        }
        return false;
    }

    /**
     * True once the current time is past the expiry written by parseInitResponse; clearInitCache
     * stores 0, which makes it true at once.
     */
    private static boolean isInitCacheExpired(final Context context) {
        long timestamp = SpHelper.getLong(context, "ChestInit", "init_timestamp");
        return System.currentTimeMillis() > timestamp;
    }

    /**
     * Hands the call to ThreadHelper.post. Both branches pass success through unchanged, so the
     * effect is onInitFinished(success, message), and nothing happens when callback is null.
     */
    private static void notifyInitResult(final boolean success,
                                         final String message,
                                         final InitCallback callback) {
        ThreadHelper.post(new Runnable() {

            @Override
            public void run() {
                if (success && callback != null) {
                    callback.onInitFinished(true, message);
                } else if (callback != null) {
                    callback.onInitFinished(false, message);
                }
            }
        });
    }

    /**
     * Same pattern as notifyInitResult; result is passed through as given, and every failure call
     * in this class passes null for it.
     */
    private static void notifyAdResult(final boolean success,
                                       final AdConfigResult result,
                                       final String message,
                                       final AdConfigCallback callback) {
        ThreadHelper.post(new Runnable() {

            @Override
            public void run() {
                if (success && callback != null) {
                    callback.onAdConfigFinished(true, result, message);
                } else if (callback != null) {
                    callback.onAdConfigFinished(false, result, message);
                }
            }
        });
    }
    //endregion

    public static String getFacebookKey(String key) {
        // Returns "" for facebookKeyName before any init and the app_info value afterwards; any
        // other key gives null, since only that one entry is ever stored.
        return facebookKeys.get(key);
    }

    /**
     * Empties the token, the expiry and the stored init response, so the next init asks the
     * server. Attribution and the stored SDK version stay.
     */
    public static void clearInitCache(final Context context) {
        SpHelper.putString(context, "ChestInit", "token", "");
        SpHelper.putLong(context, "ChestInit", "init_timestamp", 0);
        SpHelper.putString(context, "ChestInit", "init_config", "");
    }

    public interface InitCallback {
        void onInitFinished(boolean success, String message);
    }

    /**
     * result is non-null only when success is true, in every call this class makes.
     */
    public interface AdConfigCallback {
        void onAdConfigFinished(boolean success, @Nullable AdConfigResult result, String message);
    }

    /**
     * Called once for each uploadLog that reaches the network; a failed encryption or zip returns
     * without calling it.
     */
    public interface LogUploadCallback {
        void onUploadFinished(boolean success);
    }
}
