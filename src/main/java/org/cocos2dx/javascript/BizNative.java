/*
 * Bridges calls from the JavaScript game layer to the native ad SDK and to a few device services,
 * all through static methods. native_javascript_java takes a JSON command with Tag, Func and Form
 * and runs it on the SDK activity's UI thread. Most commands reply later through
 * NativeJsBridge.callJs with a 1/0 code and the same Tag, so the script can match each reply to
 * its request. The other methods take one string and return at once; those that touch views post
 * their work to the UI thread and return before it runs. Device, version and network lookups use
 * the static AppActivity.myApp as context.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.ad.sdk.base.SdkApi;
import com.ad.sdk.base.SdkManager;
import com.ad.sdk.base.javascript.NativeJsBridge;
import com.ad.sdk.util.AppUtils;
import com.ad.sdk.util.DeviceUtils;
import com.ad.sdk.util.NetworkUtils;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BizNative {

    /**
     * Simple class name, used as the log tag by native_javascript_java and logToast.
     */
    private static final String TAG = BizNative.class.getSimpleName();
    /**
     * 初始化广告
     */
    public static final String INIT_SDK = "initSDK";

    /**
     * 请求并加载广告
     */
    public static final String GET_AND_LOAD_AD = "getAndLoadAd";

    /**
     * 加载广告
     */
    public static final String LOAD_AD = "loadAD";

    /**
     * 展示广告
     */
    public static final String SHOW_AD = "showAD";

    /**
     * 检查广告缓存
     */
    public static final String CACHE_AD = "checkCache";

    /**
     * 关闭广告
     */
    public static final String CLOSE_AD = "closeAd";

    /**
     * 事件
     */
    public static final String SDK_EVENT = "event";

    /**
     * 内购
     */
    public static final String PURCHASE = "purchase";


    /**
     * Decodes one command and routes it by Func. Tag is read with getInt, so a missing or
     * non-numeric Tag throws JSONException and the script gets no reply. Missing Func or Form
     * become empty strings through optString, and a Func that matches no case does nothing. Tag is
     * held in a final local so the listener callbacks can send it back.
     */
    public static void native_javascript_java(String json) {
        // All work, including JSON parsing, runs later on the UI thread of the SDK's activity, so
        // this method returns before any reply is sent.
        SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "native_javascript_java:" + json);
                try {
                    JSONObject pJsonData = new JSONObject(json);
                    final int tag = pJsonData.getInt("Tag");
                    String func = pJsonData.optString("Func");
                    String form = pJsonData.optString("Form");
                    switch (func) {
                        case INIT_SDK:
                            // Form is handed to the SDK unparsed, and the reply is sent only when
                            // the init listener fires, carrying the SDK's message.
                            SdkManager.getInstance().init(form, new SdkApi.InitListener() {
                                @Override
                                public void onInitResult(boolean isSuccess, String msg) {
                                    int code = isSuccess ? 1 : 0;
                                    NativeJsBridge.callJs(code, tag, msg);
                                }
                            });
                            break;
                        case GET_AND_LOAD_AD:
                            SdkManager.getInstance().fetchAndLoadAd(form, new SdkApi.ConfigListener() {
                                @Override
                                public void onConfigFetched(boolean success) {
                                    int code = success ? 1 : 0;
                                    // Replies with an empty message: 1 once every space is fetched, else 0.
                                    NativeJsBridge.callJs(code, tag, "");
                                }
                            });
                            break;

                        // Unlike the other commands, loading sends no reply to the script.
                        case LOAD_AD:
                            SdkManager.getInstance().loadAds(form);
                            break;

                        case SHOW_AD:
                            int showPosition = pJsonData.optInt("showPosition");
                            int width = pJsonData.optInt("width");
                            int height = pJsonData.optInt("height");
                            // optInt returns 0 for missing keys, so a command without
                            // showPosition, or with 0 or a negative value, takes the plain showAd
                            // path. For example, showPosition 2, width 320 and height 50 call
                            // showAdWithCallback with Pair(320, 50).
                            if (showPosition > 0) {
                                SdkManager.getInstance().showAdWithCallback(form,tag,showPosition,new Pair<>(width,height));
                            } else {
                                SdkManager.getInstance().showAd(form, tag);
                            }
                            break;

                        case CACHE_AD:
                            // Answered within this same task: 1 when the SDK reports a cached ad
                            // for Form, else 0.
                            boolean isCache = SdkManager.getInstance().isAdCached(form);
                            int codeCache=  isCache? 1:0;
                            NativeJsBridge.callJs(codeCache, tag, "");
                            break;

                        case CLOSE_AD:

                            boolean isReady = SdkManager.getInstance().isAdReady(form);
                            int codeReady = isReady?1:0;
                            NativeJsBridge.callJs(codeReady,tag,"");
                            break;

                        case SDK_EVENT:
                            // Form is passed to trackEvent as is, and the returned boolean becomes
                            // the reply code.
                            boolean isTrack = SdkManager.getInstance().trackEvent(form);
                            int codeTrack = isTrack?1:0;
                            NativeJsBridge.callJs(codeTrack,tag,"");
                            break;
                        case PURCHASE:
                            // The reply waits for onGrantedGoods: 1 when the listener reports
                            // success, else 0, along with the SDK's message.
                            SdkManager.getInstance().purchase(form, new SdkApi.PurchaseListener() {
                                @Override
                                public void onGrantedGoods(boolean isSuccess, String msg) {
                                    int codePurchase = isSuccess ? 1 : 0;
                                    NativeJsBridge.callJs(codePurchase, tag, msg);
                                }
                            });
                            break;
                    }

                } catch (JSONException e) {
                    // Parse errors are only printed, so no reply reaches the script for this
                    // command.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The argument is ignored; the id comes from DeviceUtils with AppActivity.myApp as context.
     */
    public static String getDeviceId(String a){
        return DeviceUtils.getDeviceId(AppActivity.myApp);
    }

    /**
     * The argument is ignored; the version name is read with AppActivity.myApp as context.
     */
    public static String getAppVersionName(String a){
        return AppUtils.getAppVersionName(AppActivity.myApp);
    }

    /**
     * The argument is ignored; the check uses AppActivity.myApp as context.
     */
    public static boolean isNetworkAvailable(String a){
        return NetworkUtils.isNetworkAvailable(AppActivity.myApp);
    }

    /**
     * Posts the toast to AppActivity.myApp's UI thread and returns false at once in every case, so
     * the return value says nothing about display. A null msg posts nothing.
     */
    public static boolean showToast(final String msg){
        if (msg != null)
        {
            AppActivity.myApp.runOnUiThread(new Runnable ()
            {
                @Override
                public void run() {
                    logToast(AppActivity.myApp,msg);

                }
            });
        }
        return false;
    }

    /**
     * Always logs the message under TAG. A short toast is shown only when both the context and its
     * application context are non-null, and it uses the application context rather than the one
     * passed.
     */
    public static void logToast(Context context, String msg) {
        Log.d(TAG, msg);
        if(context != null && context.getApplicationContext() != null){
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A non-null url is parsed and opened with a view intent on the UI thread, while null posts
     * nothing. False is returned in every case, before the intent starts.
     */
    public static boolean showURL(final String url){
        if (url != null)
        {
            AppActivity.myApp.runOnUiThread(new Runnable ()
            {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    // Starts from AppActivity.getContext(), not myApp, and goes through the brand
                    // safety wrapper below.
                    startActivityWithBrandSafety(AppActivity.getContext(), intent);
                }
            });
        }
        return false;
    }

    /**
     * Logs the call for SafeDK and reports the click to its brand safety check before starting the activity.
     */
    private static void startActivityWithBrandSafety(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        // Reported before startActivity; a null intent has already returned above without reaching
        // either call.
        BrandSafetyUtils.detectAdClick(intent, "org.coco2dx");
        context.startActivity(intent);
    }

    /**
     * Delegates the copy to AppActivity.JavaCopy and returns 0 in every case.
     */
    public static int JavaCopy(String copy){
        AppActivity.JavaCopy(copy);
        return 0;
    }

    /**
     * Returns false in every case after handing the package name to AppActivity.openGooglePlay.
     */
    public static boolean openGoogle(String packageName) {
        AppActivity.openGooglePlay(packageName);
        return false;
    }

    public static boolean hasInter(String a){

        return false;
    }

    public static boolean hasRewardedVideo(String a){

        return false;
    }

    /**
     * Synchronous form of the checkCache command: returns the cached state for adSpace directly
     * instead of replying through NativeJsBridge.
     */
    public static boolean checkCache(String adSpace){
        return SdkManager.getInstance().isAdCached(adSpace);
    }

    /**
     * Parses the JSON on the UI thread and returns false at once. The -1 fills the argument that
     * native_javascript_java fills with the script's Tag.
     */
    public static boolean showBanner(final String json){

        SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(json!=null){
                    try {
                        JSONObject pJsonData = new JSONObject(json);
                        // getInt throws when AlignTop is missing, and the catch then drops the
                        // whole call. AlignTop is passed as the position argument.
                        int alignTop = pJsonData.getInt("AlignTop");
                        String  placeName = pJsonData.optString("name");
                        // No size pair is passed here, unlike in showManual.
                        SdkManager.getInstance().showAdWithCallback(placeName,-1,alignTop,null);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return false;
    }
    public static boolean hideBanner(final String name){

        SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(name!=null){
                    SdkManager.getInstance().isAdReady(name);
                }
            }
        });

        return false;
    }

    /**
     * Like showBanner, but it also reads width and height. All three keys use getInt, so if any of
     * them is missing the catch drops the call. String.valueOf lets a null json be logged as
     * "null" before the null check.
     */
    public static boolean showManual(final String json){
        Log.d("showManual",String.valueOf(json));
        SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(json!=null){
                    try {
                        JSONObject pJsonData = new JSONObject(json);
                        int alignTop = pJsonData.getInt("AlignTop");
                        int width = pJsonData.getInt("width");
                        int height = pJsonData.getInt("height");
                        String  placeName = pJsonData.optString("name");
                        // A size pair is sent only when both values are non-zero. Width 300 and
                        // height 250 give Pair(300, 250), while width 300 and height 0 send null.
                        if (width != 0 && height != 0) {
                            SdkManager.getInstance().showAdWithCallback(placeName,-1,alignTop,new Pair<>(width,height));
                        } else {
                            SdkManager.getInstance().showAdWithCallback(placeName,-1,alignTop,null);
                        }

                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return false;
    }

    public static boolean hideManual(final String name){

        SdkManager.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (name!=null){
                    Log.d("hideManual",name);
                    SdkManager.getInstance().isAdReady(name);
                }
            }
        });
        return false;
    }

    /**
     * Runs on the calling thread, not the UI thread. All three keys are required through getInt,
     * even interval when it goes unused. A repeat of -1 gives one vibration of length time; any
     * other value calls vibrateRepeat, so time 100, interval 50 and repeat 3 pass those three
     * numbers.
     */
    public static boolean PlayVibrate(String json){
        Log.d("PlayVibrate",String.valueOf(json));

        if(json!=null){
            try {
                JSONObject pJsonData = new JSONObject(json);
                int time = pJsonData.getInt("time");
                int interval = pJsonData.getInt("interval");
                int repeat = pJsonData.getInt("repeat");
                if(repeat==-1){
                    AppActivity.vibrate(time);
                }else{
                    AppActivity.vibrateRepeat(time,interval,repeat);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;

    }

    /**
     * Returns the SDK's user id; the argument is ignored.
     */
    public static String getSdkBasicData(String a) {
        Log.d("getSdkBasicData", "调用getSdkBasicData");
        return SdkManager.getInstance().getUserId();
    }

    /**
     * Returns the SDK's device info string; the argument is ignored.
     */
    public static String getGPGoodsInfo(String a) {
        return SdkManager.getInstance().getDeviceInfo();
    }
}
