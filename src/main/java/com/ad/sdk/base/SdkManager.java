/*
 * Serves as the host app's single entry point: it starts the SDK, preloads and shows ads, tracks
 * events, runs purchases and forwards activity lifecycle events to registered listeners. Init runs
 * in order: setActivity first, then init, which checks the stored SDK version, requests config
 * through AdConfigManager and starts AppLovin. Once config succeeds, initAppsFlyer either restores
 * cached attribution and reports at once, or waits for AppsFlyer conversion data, an error or a
 * 5-second timeout. initState stops overlapping init calls, and afResultReceived picks which
 * AppsFlyer outcome reports. A purchase keeps one pending PurchaseListener until
 * notifyGrantedGoods clears it.
 */
package com.ad.sdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.ad.sdk.ad.AdCacheManager;
import com.ad.sdk.ad.AdManager;
import com.ad.sdk.ad.size.AdSizeInfo;
import com.ad.sdk.background.AdConfigManager;
import com.ad.sdk.background.PurchaseFlow;
import com.ad.sdk.background.RequestBuilder;
import com.ad.sdk.background.model.AdConfigResult;
import com.ad.sdk.background.model.OrderInfo;
import com.ad.sdk.base.javascript.NativeJsBridge;
import com.ad.sdk.billing.BillingHelper;
import com.ad.sdk.billing.OverlayHelper;
import com.ad.sdk.net.AnalyticsTracker;
import com.ad.sdk.log.core.AdLogger;
import com.ad.sdk.util.AppUtils;
import com.ad.sdk.util.Encryptor;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Game SDK方法入口
 */
public class SdkManager implements SdkApi {
    private static final String TAG = "p";

    /**
     * Holder-class idiom: the instance is created when getInstance first loads this class, and the
     * JVM runs that class initialization once even when threads race.
     */
    private static class InstanceHolder {
        public static SdkManager INSTANCE = new SdkManager();
    }

    public static SdkManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Loads again, through AdManager, the ads of each named space ('|'-separated) whose config has
     * been fetched. Sends no reply.
     */
    public void loadAds(String adSpaces) {
        // The pipe is escaped because split takes a regular expression, where a bare | would split
        // between every character.
        for (String adSpace : adSpaces.split("\\|")) {
            AdConfigResult config = AdCacheManager.getInstance().getSpaceConfig(adSpace);
            if (config != null) {
                AdManager.getInstance().loadAds(config);
            }
        }
    }

    /**
     * Held weakly so the SDK does not keep a destroyed activity alive; getActivity returns null
     * once the activity is collected. The field stays null until setActivity, so any getActivity
     * call before then throws NullPointerException.
     */
    @NonNull
    private WeakReference<Activity> activityRef;
    /**
     * 0 = not started, 1 = init in progress, 2 = initialized. A failed config fetch sets it back
     * to 0, so init can be called again.
     */
    private AtomicInteger initState = new AtomicInteger(0);
    /**
     * Set by whichever AppsFlyer outcome comes first. Fresh conversion data, the timeout,
     * conversion failure and start error report init only when they flip it.
     */
    private AtomicBoolean afResultReceived = new AtomicBoolean(false);
    /**
     * As a HashSet, adding the same listener twice keeps one entry, so it is notified once per
     * event; iteration order is undefined.
     */
    @NonNull
    private final Set<ActivityCallback> lifecycleListeners = new HashSet<>();
    private CopyOnWriteArrayList<ResultListener> resultListeners = new CopyOnWriteArrayList<>();
    /**
     * Non-null while a purchase is pending; purchase refuses a new one until notifyGrantedGoods
     * sets it back to null.
     */
    private PurchaseListener purchaseListener = null;
    private LogListener logCallback;

    /**
     * Must run before init and before any method that calls getActivity.
     */
    public void setActivity(Activity activity) {
        if (activity == null) {
            throw new ExceptionInInitializerError("setConfig activity is null");
        }
        this.activityRef = new WeakReference<>(activity);
    }

    @NonNull
    public Activity getActivity() {
        return activityRef.get();
    }

    private SdkManager() {
    }

    /**
     * Called on both init paths: from fallbackInit and from the fresh-install conversion callback.
     * State 2 makes later init calls return early. It also starts ElapsedTimer.
     */
    public void markInitialized() {
        initState.set(2);
        com.ad.sdk.base.timing.ElapsedTimer.getInstance().start();
        AdLogger.info("SDK-init", "SDK init succeed!");
    }

    /**
     * Only the first call proceeds, or the first after a failed config fetch. Requires setActivity
     * beforehand.
     */
    public void init(String deviceCode, @NonNull InitListener initListener) {
        // compareAndSet makes the check and the move to 1 one atomic step, so two racing calls
        // cannot both proceed.
        if (!initState.compareAndSet(0, 1)) {
            AdLogger.info("SDK-init", "SDK already init!");
            return;
        }
        // The activity also serves as the Context for the SDK calls below.
        Context context = getActivity();
        RequestBuilder.deviceCode = deviceCode;
        // 判断sdk是否需要更新
        if (AttributionUtils.upgradeSdkVersion(context.getApplicationContext())) {
            // Runs before AdConfigManager.init, so the cache is already cleared when the config
            // request starts.
            AdConfigManager.clearInitCache(context.getApplicationContext());
        }
        AdConfigManager.init(context.getApplicationContext(), new AdConfigManager.InitCallback() {
            @Override
            public void onInitFinished(boolean success, String code) {
                if (success) {
                    initAppsFlyer(deviceCode, initListener);
                } else {
                    AdLogger.error("SDK-init", "fetch config faild, SDK failed to initialize. " + code);
                    initState.set(0);
                    initListener.onInitResult(false, code);
                }
            }
        });

        // Set at process start by ChestnutAdInitProvider. The AppLovin setup below runs once
        // AdConfigManager.init returns, whatever the config result turns out to be.
        boolean DEBUG = ChestnutAdInitProvider.isDebuggable();
        //init appLovinSdk
        AppLovinSdk.getInstance(context).getSettings().setVerboseLogging(DEBUG);
        //init TA
        ThinkingAnalyticsSDK.enableTrackLog(DEBUG);
        //init AF
        AppsFlyerLib.getInstance().setDebugLog(DEBUG);
        //启动AppLovin广告
        AppLovinSdk.getInstance(context).setUserIdentifier(RequestBuilder.deviceCode);
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.getInstance(context).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration config) {
                AdLogger.info("SDK", "onInitializationFinished: MAX SDK initialized");
            }
        });
    }

    /**
     * Runs only after config succeeds. restoreConversionData picks the path. With cached
     * attribution, init is reported at once through fallbackInit. Without it, AppsFlyer waits for
     * a customer user id. Init is then reported by the first of four events: conversion success,
     * conversion failure, a start error or the 5-second timeout.
     */
    private void initAppsFlyer(@NonNull String deviceCode, @NonNull InitListener initListener) {
        Application application = getActivity().getApplication();
        // Replays onActivityCreated for the current activity to the listeners registered so far.
        dispatchActivityCreated(getActivity());
        AnalyticsTracker.getInstance().init(application, deviceCode);
        final boolean needInstallAttribution = !AttributionUtils.restoreConversionData(application);
        if (needInstallAttribution) {
            // Holds AppsFlyer back from sending launch data until setCustomerIdAndLogSession below
            // supplies the device code.
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);
        } else {
            AdLogger.info("SDK", " initAFData have cache");
        }
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    AdLogger.info("SDK-appsflyer", "onConversionDataSuccess attribute: " + attrName + " = " + conversionData.get(attrName));
                }
                AnalyticsTracker.getInstance().track("sdk_init_success", new String[]{"timestamp"},
                        String.valueOf(System.currentTimeMillis()));
                // Only a fresh install saves the data and reports init here, unless the timeout or
                // an error has reported it already. The cached path has reported through
                // fallbackInit.
                if (needInstallAttribution) {
                    AttributionUtils.saveConversionData(application, conversionData);
                    // The report is posted to the main thread, where the timeout runnable also
                    // runs.
                    if (afResultReceived.compareAndSet(false, true)) ThreadHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            SdkManager.getInstance().markInitialized();
                            initListener.onInitResult(true, RequestBuilder.toGameInitParams(application));
                        }
                    });
                }
                // Also set on the cached path. Once conversion data has arrived, a later
                // conversion failure or start error no longer reports init.
                afResultReceived.set(true);
                // Stops further conversion callbacks after the first data has been handled.
                AppsFlyerLib.getInstance().unregisterConversionListener();
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                AdLogger.error("SDK-appsflyer", "error getting conversion data: " + errorMessage);
                AnalyticsTracker.getInstance().track("af_appsflyer_error", new String[]{"error_message"},
                        " errorMessage:" + errorMessage);
                if (afResultReceived.compareAndSet(false, true)) {
                    fallbackInit(initListener);
                }
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    AdLogger.info("SDK-appsflyer", "onAppOpenAttribution attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                AdLogger.error("SDK-appsflyer", "error onAttributionFailure : " + errorMessage);
            }
        }, application);
        // 安装上报数据只拉取一次
        if (needInstallAttribution) {
            // Supplies the device code as the customer user id, releasing the wait set above, and
            // logs the session.
            AppsFlyerLib.getInstance().setCustomerIdAndLogSession(RequestBuilder.deviceCode, application);
            // 设置5秒超时，如果AF没回调就直接调用成功
            ThreadHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: if conversion data arrived at 3 seconds, the flag is already true
                    // at 5 seconds and this does nothing.
                    if (afResultReceived.compareAndSet(false, true)) {
                        fallbackInit(initListener);
                    }
                }
            }, 5 * 1000L);
        } else { // 直接调用成功
            fallbackInit(initListener);
        }
        // start runs on both paths, after the cached report or the timeout has been set up. Its
        // onSuccess only logs.
        AppsFlyerLib.getInstance().start(application, "YOUR_APPSFLYER_DEV_KEY", new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                AdLogger.info("SDK", "-appsflyer-start: onSuccess");
            }

            @Override
            public void onError(int errorCode, @NonNull String errorMessage) {
                AdLogger.error("SDK", "-appsflyer-error: " + errorMessage);
                if (afResultReceived.compareAndSet(false, true)) {
                    fallbackInit(initListener);
                }
            }
        });
    }

    /**
     * Reports success with whatever RequestBuilder holds at that moment, so a timeout or an
     * AppsFlyer error still lets the host continue. It runs on the caller's thread, unlike the
     * posted report in onConversionDataSuccess.
     */
    private void fallbackInit(@NonNull InitListener initListener) {
        Application app = getActivity().getApplication();
        getInstance().markInitialized();
        initListener.onInitResult(true, RequestBuilder.toGameInitParams(app));
    }

    public void fetchAndLoadAd(@NonNull String idListstr, @NonNull ConfigListener configListener) {
        AnalyticsTracker.getInstance().track("fetch_and_load_ad", new String[]{"timestamp"},
                String.valueOf(System.currentTimeMillis()));

        // 广告预加载
        String[] adIdList = idListstr.split("\\|");
        // The config fetch and preloading are left to AdCacheManager, which is handed
        // configListener to report the fetch.
        AdCacheManager.getInstance().fetchAndLoadAds(getActivity(), adIdList, configListener);

        // Whether the named package is installed is tracked as "yes" or "no".
        boolean isInstallFB = AppUtils.isInstalled(getActivity(), "com.facebook.katana");
        AnalyticsTracker.getInstance().track("is_install_facebook", new String[]{"facebook"}, isInstallFB ? "yes" : "no");
    }

    public void showAdWithCallback(String adID, int adType, int sizeType, Pair<Integer, Integer> size) {
        // Passes size information to AdCacheManager, while showAd passes null.
        AdCacheManager.getInstance().showAd(adID, adType, new AdSizeInfo(sizeType, size));
    }

    public void showAd(String adID, int adType) {
        AdLogger.info("SDK", "show: " + adID);
        AnalyticsTracker.getInstance().track("gameAd_show", new String[]{"player", "adtype"}, adID, "null");
        AdCacheManager.getInstance().showAd(adID, adType, null);
    }

    public boolean isAdCached(String adID) {
        AdLogger.info("SDK", "cache: " + adID);
        boolean isCached = AdCacheManager.getInstance().hasCache(adID);
        AdLogger.info("SDK", "cache: " + adID + " " + isCached);
        return isCached;
    }

    public boolean isAdReady(String adID) {
        return AdCacheManager.getInstance().hideAd(adID);
    }

    /**
     * Parses strings of the form name|key1|value1|key2|value2. Example: "buy|item|7|n|2" gives
     * size (5-1)/2 = 2, keys item and n, values "7" and "2". A bare name tracks without
     * properties. An input of only pipes splits to an empty array and returns false, because split
     * drops trailing empty strings.
     */
    public boolean trackEvent(String event) {
        String[] msg = event.split("\\|");
        if (msg.length == 1) {
            AnalyticsTracker.getInstance().track(msg[0]);
        } else if (msg.length > 1) {
            try {
                int size = (msg.length - 1) / 2;
                String[] keys = new String[size];
                Object[] values = new Object[size];
                // i advances twice per pass, so keys come from odd indexes and values from even
                // ones. A dangling key such as "e|k" throws here, is logged, and the method
                // returns false.
                for (int i = 1, j = 0; i < msg.length; i++, j++) {
                    keys[j] = msg[i];
                    i++;
                    values[j] = msg[i];
                }
                AnalyticsTracker.getInstance().track(msg[0], keys, values);
            } catch (Exception e) {
                e.printStackTrace();
                AdLogger.error("SDK", "trackLog:" + e.getMessage());
                return false;
            }
        } else {
            AdLogger.error("SDK", "trackLog: event error!= [" + event + "]");
            return false;
        }
        return true;
    }

    /**
     * Ids are checked in order: empty, another purchase pending, then non-numeric. Each failed
     * check returns through notifyGrantedGoods before this.purchaseListener is set.
     */
    public void purchase(String commodityId, PurchaseListener purchaseListener) {
        AdLogger.info("SDK", "purchase: ");
        if (commodityId.isEmpty()) {
            AdLogger.error("SDK", "productId is empty");
            notifyGrantedGoods(false, "productId is empty");
            return;
        }
        if (this.purchaseListener != null) {
            AdLogger.error("SDK", "pre purchase not finish ");
            notifyGrantedGoods(false, "pre purchase not finish ");
            return;
        }

        int id = 0;
        try {
            id = Integer.parseInt(commodityId);
        } catch (NumberFormatException ex) {
            AdLogger.warn("SDK", "commodityId parse error " + commodityId);
            notifyGrantedGoods(false, "commodityId NumberFormatException");
            return;
        }
        // Stored before the overlay appears, so from here on a second purchase call is refused
        // until notifyGrantedGoods clears it.
        this.purchaseListener = purchaseListener;
        final int finalId = id;

        // The order request starts inside the callback, which receives the window manager and the
        // overlay view needed to remove the overlay afterwards.
        OverlayHelper.INSTANCE.showOverlay(getActivity(), new Function2<WindowManager, ViewGroup, Unit>() {
            @Override
            public Unit invoke(WindowManager windowManager, ViewGroup overlayView) {
                PurchaseFlow.INSTANCE.createOrder(getActivity(), finalId, new PurchaseFlow.OrderCallback() {
                    @Override
                    public void onOrderCreated(boolean success, @Nullable OrderInfo orderInfo, String message) {
                        // remove the overlay once the order request has finished
                        if (windowManager != null) {
                            ViewGroup view = overlayView;
                            // The attached check keeps removeView from throwing when the overlay
                            // is no longer in the window.
                            if (view != null && view.isAttachedToWindow()) {
                                windowManager.removeView(overlayView);
                            }
                        }
                        if (success && orderInfo != null) {
                            AdLogger.debug("SDK", "purchase: create order success " + message);
                            // The pending listener stays set here; only notifyGrantedGoods clears
                            // it.
                            BillingHelper.INSTANCE.launchPurchase(getActivity(), orderInfo);
                        } else {
                            String errorMsg = "pre purchase not finish create:" + success + " msg: " + message;
                            AdLogger.warn("SDK", errorMsg);
                            // A failed order clears the pending listener through
                            // notifyGrantedGoods, so a new purchase can start.
                            notifyGrantedGoods(false, errorMsg);
                        }
                    }
                });
                return null;
            }
        });
    }

    @NonNull
    public String getUserId() {
        return RequestBuilder.getGameInitParams();
    }

    @NonNull
    public String getDeviceInfo() {
        return BillingHelper.INSTANCE.getDeviceInfo();
    }

    @Deprecated
    public void notifyAdResult(boolean success, String message) {
        // Only successes reach the listeners; a failure is dropped.
        if (success) {
            for (ResultListener listener : resultListeners) {
                listener.onAdResult(success, message);
            }
        }
    }

    public void notifyResult(boolean success, int type, String message) {
        // The JS bridge receives success as 1 or 0 plus the type, while ResultListeners receive no
        // type.
        NativeJsBridge.callJs(success ? 1 : 0, type, message);
        for (ResultListener listener : resultListeners) {
            listener.onResult(success, message);
        }
    }

    public void notifyGrantedGoods(boolean success, String enResult) {
        if (purchaseListener != null) {
            // The result text is converted to bytes in the platform default charset and encrypted
            // before it reaches the listener.
            purchaseListener.onGrantedGoods(success, Encryptor.getInstance().encrypt(enResult.getBytes()));
            AdLogger.debug("SDK", "notificationGrantedGoods: " + success);
        } else {
            AdLogger.error("SDK", "notificationGrantedGoods: grantedGoodsListener is null");
        }
        // Cleared whether or not a listener was set, which ends the pending purchase so purchase
        // accepts a new one.
        purchaseListener = null;
    }

    /**
     * 设置SDK底层事件上报
     *
     * @param logListener 日志监听器
     */
    public void setLogCallback(LogListener logListener) {
        // A null listener is ignored, so this method cannot clear the current one.
        if (logListener != null) {
            this.logCallback = logListener;
        }
    }

    /**
     * 回调日志方法
     *
     * @param event 需要上报的日志
     */
    public void invokeLogCallback(String event) {
        if (logCallback != null) {
            logCallback.onLog(event);
        }
    }

    /**
     * 增加Activity生命周期变化方法
     *
     * @param listener 声明周期监听器
     */
    public void addActivityCallback(@Nullable ActivityCallback listener) {
        if (listener == null) {
            return;
        }
        // add returns false for a listener already present, so only new listeners get the replay.
        if (lifecycleListeners.add(listener)) {
            // A listener added after the activity started still receives created and started;
            // resumed is not replayed.
            Activity current = this.activityRef.get();
            if (current != null) {
                listener.onActivityCreated(current);
                listener.onActivityStarted(current);
            }
        }
    }

    /**
     * 移除Activity生命周期监听
     *
     * @param listener 声明周期监听器
     */
    public void removeActivityCallback(@Nullable ActivityCallback listener) {
        // Removing null or an unknown listener leaves the set unchanged.
        lifecycleListeners.remove(listener);
    }

    /**
     * activity onCreate
     */
    public void dispatchActivityCreated(@NonNull Activity activity) {
        // The HashSet is iterated directly, so a listener that adds or removes callbacks during
        // dispatch makes the loop throw ConcurrentModificationException.
        for (ActivityCallback listener : lifecycleListeners) {
            listener.onActivityCreated(activity);
        }
    }

    /**
     * activity onStart
     */
    public void dispatchActivityStarted(@NonNull Activity activity) {
        for (ActivityCallback listener : lifecycleListeners) {
            listener.onActivityStarted(activity);
        }
    }

    /**
     * activity onResume
     */
    public void dispatchActivityResumed(@NonNull Activity activity) {
        for (ActivityCallback listener : lifecycleListeners) {
            listener.onActivityResumed(activity);
        }
    }

    /**
     * activity onPause
     */
    public void dispatchActivityPaused(@NonNull Activity activity) {
        for (ActivityCallback listener : lifecycleListeners) {
            listener.onActivityPaused(activity);
        }
    }

    /**
     * activity onStop
     */
    public void dispatchActivityStopped(@NonNull Activity activity) {
        for (ActivityCallback listener : lifecycleListeners) {
            listener.onActivityStopped(activity);
        }
    }

    /**
     * activity onSaveInstanceState
     */
    public void dispatchActivitySaveState(@NonNull Activity activity) {
        for (ActivityCallback listener : lifecycleListeners) {
            listener.onActivitySaveInstanceState(activity);
        }
    }

    /**
     * activity onDestroy
     */
    public void dispatchActivityDestroyed(@NonNull Activity activity) {
        for (ActivityCallback listener : lifecycleListeners) {
            listener.onActivityDestroyed(activity);
        }
    }

    /**
     * activity onDestroyAlt
     */
    public void dispatchActivityDestroyedAlt(@NonNull Activity activity) {
        // Calls onActivityDestroyedAlt, which is separate from onActivityDestroyed; neither
        // dispatcher calls the other.
        for (ActivityCallback listener : lifecycleListeners) {
            listener.onActivityDestroyedAlt(activity);
        }
    }

}
