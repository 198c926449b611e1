/*
 * Builds the JSON request bodies the SDK sends to its backend and returns them as strings ready to
 * send. The attribution fields below are static and shared by every builder, so whatever a caller
 * assigns to them is picked up by the next build call. The activation builder wraps a "basic"
 * device and app block plus device_code and passes it through EncryptUtil.encrypt. The game
 * builder makes the same block without device_code, keeps it in gameInitParams and passes it
 * through Encryptor's encoder instead. The ad report and pay builders only wrap their arguments,
 * and on a JSON error every builder still returns whatever it had put in so far.
 */
package com.ad.sdk.background;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;

import androidx.annotation.NonNull;

import com.ad.sdk.log.core.AdLogger;
import com.ad.sdk.background.encrypt.EncryptUtil;
import com.ad.sdk.util.AppUtils;
import com.ad.sdk.util.DeviceUtils;
import com.ad.sdk.util.Encryptor;
import com.ad.sdk.util.GaidUtils;
import com.ad.sdk.util.LanguageUtils;
import com.ad.sdk.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:请求参数构造类
 */
public class RequestBuilder {

    /**
     * 公共参数的类TAG
     */
    public static final String TAG = "j";


    /**
     * 唯一设备码
     */
    public static String deviceCode = "";

    /**
     * 三方兼容
     */
    public static String adSet = "";
    /**
     * Attribution fields start with the values shown. Each is written into "basic" only while it
     * is non-empty, so setting one to "" drops its key, and none may be null because isEmpty is
     * called on it.
     */
    public static String mediaSource = "organic_titan";
    public static String campaign = "organic_titan";
    public static String adsetId = "";
    public static String campaignId = "";

    //游戏公共参数
    public static JSONObject gameInitParams;

    /**
     * 公共参数
     *
     * @param ctx 上下文
     * @return 返回加密的公共参数
     */
    public static String buildInitParams(Context ctx) {

        // 发起APP激活的公共参数
        JSONObject initParams = new JSONObject();

        // Keys are filled in a fixed order, so if a put throws, the catch encrypts the object as
        // it stood at that point. For example, a failure inside basic leaves only device_code,
        // because basic is attached last.
        try {
            JSONObject basic;
            initParams.put("device_code", deviceCode);

            //options basic
            basic = new JSONObject();
            if (!mediaSource.isEmpty()) {
                basic.put("media_source", mediaSource);
            }
            if (!campaign.isEmpty()) {
                basic.put("campaign", campaign);
            }
            if (!adSet.isEmpty()) {
                basic.put("adset", adSet);
            }
            if (!adsetId.isEmpty()) {
                basic.put("adset_id", adsetId);
            }
            if (!campaignId.isEmpty()) {
                basic.put("campaign_id", campaignId);
            }
            basic.put("pkg_name", AppUtils.getPackageName(ctx));
            basic.put("ver_code", AppUtils.getAppVersionCode(ctx));
            basic.put("ver_name", AppUtils.getAppVersionName(ctx));
            basic.put("sdk_ver", "2.3.3");
            basic.put("gaid", GaidUtils.getGaid(ctx));
            basic.put("os", "Android");
            basic.put("os_ver", Build.VERSION.RELEASE);
            basic.put("os_lang", LanguageUtils.getLanguage(ctx));
            basic.put("brand", Build.BRAND);
            basic.put("model", Build.MODEL);
            Point point = DeviceUtils.getScreenSize(ctx);
            basic.put("scr_height", point.y);
            basic.put("scr_width", point.x);
            basic.put("dpi", DeviceUtils.getDisplayMetrics(ctx).densityDpi);
            basic.put("net", NetworkUtils.getNetworkType(ctx));
            initParams.put("basic", basic);
            AdLogger.debug("REQUEST", "buildInitParams" + initParams);
        } catch (JSONException e) {
            e.printStackTrace();
            AdLogger.error("REQUEST", "构建公参失败" + initParams);
            return EncryptUtil.encrypt(initParams.toString());
        }

        // The JSON text is at least "{}" and never empty, so the result is "" only when
        // EncryptUtil's cipher step fails.
        return EncryptUtil.encrypt(initParams.toString());
    }

    /**
     * 公共参数
     *
     * @param ctx 上下文
     * @return 返回编码后的公共参数
     */
    public static String toGameInitParams(Context ctx) {
        // 发起APP激活的公共参数
        gameInitParams = new JSONObject();

        // gameInitParams is replaced before filling starts, so after any call, successful or not,
        // getGameInitParams returns this call's object, possibly partial, and the previous result
        // is gone.
        try {
            JSONObject basic;
            //options basic
            basic = new JSONObject();
            if (!mediaSource.isEmpty()) {
                basic.put("media_source", mediaSource);
            }
            if (!campaign.isEmpty()) {
                basic.put("campaign", campaign);
            }
            if (!adSet.isEmpty()) {
                basic.put("adset", adSet);
            }
            if (!adsetId.isEmpty()) {
                basic.put("adset_id", adsetId);
            }
            if (!campaignId.isEmpty()) {
                basic.put("campaign_id", campaignId);
            }
            basic.put("pkg_name", AppUtils.getPackageName(ctx));
            basic.put("ver_code", AppUtils.getAppVersionCode(ctx));
            basic.put("ver_name", AppUtils.getAppVersionName(ctx));
            basic.put("sdk_ver", "2.3.3");
            basic.put("gaid", GaidUtils.getGaid(ctx));
            basic.put("os", "Android");
            basic.put("os_ver", Build.VERSION.RELEASE);
            basic.put("os_lang", LanguageUtils.getLanguage(ctx));
            basic.put("brand", Build.BRAND);
            basic.put("model", Build.MODEL);
            Point point = DeviceUtils.getScreenSize(ctx);
            basic.put("scr_height", point.y);
            basic.put("scr_width", point.x);
            basic.put("dpi", DeviceUtils.getDisplayMetrics(ctx).densityDpi);
            basic.put("net", NetworkUtils.getNetworkType(ctx));
            gameInitParams.put("basic", basic);

            AdLogger.debug("REQUEST", "toGameInitParams" + gameInitParams);
        } catch (JSONException e) {
            e.printStackTrace();
            AdLogger.error("REQUEST", "toGameInitParams" + gameInitParams);
            // String.getBytes() with no charset uses the platform default, unlike EncryptUtil,
            // which fixes UTF-8.
            return Encryptor.getEncoder().encodeToString(gameInitParams.toString().getBytes());

        }

        return Encryptor.getEncoder().encodeToString(gameInitParams.toString().getBytes());
    }

    /**
     * 数据上报参数
     *
     * @param type 数据上报类型
     * @return 返回数据上报参数
     */
    public static String buildAdParams(@NonNull String token, @NonNull String showType, @NonNull String type, @NonNull String source, @NonNull String lastShowType) {
        // 数据上报公共参数
        JSONObject adParams = new JSONObject();
        // The ad report body puts token and show_type at top level, while type, source and
        // lastShowType go into a nested last_show_info object under ad_type, ad_source and
        // show_type.
        try {
            adParams.put("token", token);
            adParams.put("show_type", showType);
            JSONObject last_show_info = new JSONObject();
            last_show_info.put("ad_type", type);
            last_show_info.put("ad_source", source);
            last_show_info.put("show_type", lastShowType);
            adParams.put("last_show_info", last_show_info);
            // 参数含token，不写入日志
            AdLogger.debug("REQUEST", "buildAdParams");
        } catch (JSONException e) {
            e.printStackTrace();
            AdLogger.error("REQUEST", "buildAdParams");
            return EncryptUtil.encrypt(adParams.toString());
        }

        return EncryptUtil.encrypt(adParams.toString());
    }


    /**
     * Returns the game parameters as plain JSON text, not encoded, or "" if toGameInitParams has
     * not run yet.
     */
    public static String getGameInitParams() {
        if (gameInitParams != null) {
            return gameInitParams.toString();
        }
        return "";
    }

    /**
     * 创建订单参数
     *
     * @param token 用户标识
     * @return 返回创建订单参数
     */
    public static String buildCreatePayOrderParams(@NonNull String token, @NonNull int commodity_id) {
        // The order body holds token and commodity_id and, like the other builders, goes through
        // EncryptUtil.encrypt even when a put fails.
        JSONObject adParams = new JSONObject();
        try {
            adParams.put("token", token);
            adParams.put("commodity_id", commodity_id);
            // 参数含token，不写入日志
            AdLogger.debug("REQUEST", "buildCreatePayOrderParams");
        } catch (JSONException e) {
            e.printStackTrace();
            AdLogger.error("REQUEST", "buildCreatePayOrderParams");
            return EncryptUtil.encrypt(adParams.toString());
        }

        return EncryptUtil.encrypt(adParams.toString());
    }

    /**
     * 支付成功参数
     *
     * @param token 用户标识
     * @return 返回支付成功参数
     */
    public static String buildPaySuccessParams(@NonNull String token, @NonNull int order_token, @NonNull String order_id, @NonNull String purchase_token) {
        // order_token is stored as a JSON number, while order_id and purchase_token are strings.
        JSONObject adParams = new JSONObject();
        try {
            adParams.put("token", token);
            adParams.put("order_token", order_token);
            adParams.put("order_id", order_id);
            adParams.put("purchase_token", purchase_token);
            // 参数含token，不写入日志
            AdLogger.debug("REQUEST", "buildPaySuccessParams");
        } catch (JSONException e) {
            e.printStackTrace();
            AdLogger.error("REQUEST", "buildPaySuccessParams");
            return EncryptUtil.encrypt(adParams.toString());
        }

        return EncryptUtil.encrypt(adParams.toString());
    }


}
