/*
 * Keeps the fetched config of each ad space and uses it to find a ready ad unit through AdManager.
 * fetchAndLoadAds requests every space's config at once and caches each result, which also asks
 * AdManager to load its units. The listener is called once, when the last callback arrives. showAd
 * and hasCache scan the unit keys of the cached config for the first ready unit, and hideAd closes
 * a shown one. onAdShowCompleted reports the outcome to SdkManager and fetches the space again.
 * hasCache also sends first-cache and rate-limited no-cache events, using per-space markers set
 * when a config is cached.
 */
package com.ad.sdk.ad;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ad.sdk.ad.base.AdBase;
import com.ad.sdk.ad.base.mediation.BannerAd;
import com.ad.sdk.ad.base.mediation.NativeScreenAd;
import com.ad.sdk.ad.size.AdSizeInfo;
import com.ad.sdk.background.AdConfigManager;
import com.ad.sdk.background.model.AdConfigResult;
import com.ad.sdk.base.SdkApi;
import com.ad.sdk.base.SdkManager;
import com.ad.sdk.log.core.AdLogger;
import com.ad.sdk.net.AnalyticsTracker;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 广告逻辑内核类
 *
 */
public class AdCacheManager {

    /**
     * 是否所有可用广告位配置全拉取成功标识位
     */
    private AtomicBoolean allFetchSucceeded = new AtomicBoolean(true);
    /**
     * 广告配置拉取计数，拉取结果回调中+1
     */
    private AtomicInteger fetchedCount = new AtomicInteger(0);
    /**
     * 广告位信息
     */
    private ConcurrentHashMap<String, AdConfigResult> spaceConfigs = new ConcurrentHashMap<>();
    /**
     * 无缓存状态日志上次上报时间
     */
    private ConcurrentHashMap<String, Long> lastNoCacheReport = new ConcurrentHashMap<>();
    /**
     * 广告位第一次拉取广告来源日志上报标识位
     */
    @NonNull
    private ConcurrentHashMap<String, Boolean> firstCachePending = new ConcurrentHashMap<>();
    /**
     * 广告配置拉取开始时间戳
     */
    private long fetchStartTime = 0;

    /**
     * Private, so the only instance is the one made by the holder below.
     */
    private AdCacheManager() {}

    /**
     * The holder class loads on the first getInstance call, so the instance is created lazily and
     * once, under the JVM's class-initialisation locking.
     */
    private static class SingletonHolder {
        private static final AdCacheManager INSTANCE = new AdCacheManager();
    }

    public static AdCacheManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 拉取广告配置并加载广告
     *
     * @param adSpaces 广告位列表
     */
    public void fetchAndLoadAds(@NonNull final Activity activity, @NonNull final String[] adSpaces,
                                @NonNull final SdkApi.ConfigListener listener) {
        // 非法，配置为空
        if (adSpaces == null || adSpaces.length == 0) {
            AdLogger.error("SDK", "players is empty");
            // The listener still gets false, so a caller waiting on it is not left hanging.
            listener.onConfigFetched(false);
            return;
        }
        // hasCache measures first-cache time from this start time; a later call moves it.
        fetchStartTime = System.currentTimeMillis();
        // Each call counts its own spaces and result.
        fetchedCount.set(0);
        allFetchSucceeded.set(true);
        // All requests go out before any result is counted. Callbacks may arrive in any order, and
        // only the one that brings fetchedCount to adSpaces.length reports. For example, with 3
        // spaces the third callback, whichever space it belongs to, calls the listener.
        for (final String adSpace : adSpaces) {

            // 请求广告配置数据
            AdConfigManager.requestAdConfig(activity, adSpace, "", "", "", new AdConfigManager.AdConfigCallback() {
                @Override
                public void onAdConfigFinished(boolean isFetchSuc, @Nullable AdConfigResult result, String errorMsg) {
                    AdLogger.debug("SDK", "fetchAndLoadAd: adSpace " + adSpace + " fetch " + isFetchSuc + " message " + errorMsg);

                    // Once any space fails, the flag stays false until the next call.
                    allFetchSucceeded.set(allFetchSucceeded.get() && isFetchSuc);
                    fetchedCount.addAndGet(1);
                    // A failed fetch may still bring a result; any non-null result is cached
                    // whatever isFetchSuc says.
                    if (result != null) {
                        cacheSpaceConfig(adSpace,result);
                    }

                    if (fetchedCount.get() == adSpaces.length) { // 已经拉取记录次数等于配置中广告位数量，说明广告位配置已经全部拉取完成
                        //日志上报 数据拉取时长
                        String fetchResult = allFetchSucceeded.get() ? "success" : "fail " + errorMsg;
                        // errorMsg comes from the callback that completes the count, which need
                        // not be the space that failed.
                        AnalyticsTracker.getInstance().track("sdk_fetch_ad", new String[]{"result", "timestamp"}, fetchResult, String.valueOf(System.currentTimeMillis()));

                        if (allFetchSucceeded.get()) {
                            listener.onConfigFetched(true);
                        } else {
                            AdLogger.error("SDK", "fetch config faild, SDK failed to initialize. " + errorMsg);
                            listener.onConfigFetched(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * 运行广告
     * @param adSpace          要显示的广告位
     * @param priority         广告优先级
     * @param adSizeInfo       广告的尺寸信息
     */
    public void showAd(@NonNull String adSpace, int priority, @Nullable AdSizeInfo adSizeInfo) {
        // Only spaces cached by a fetch have a config; any other space fails at once.
        AdConfigResult spaceConfigResult = spaceConfigs.get(adSpace);
        AdBase unitObject = null;
        // 取出缓存的广告位配置，如有数据则继续，否则上报error事件并走广告失败逻辑
        if (spaceConfigResult == null) { // 播放广告位配置为null
            AdLogger.error("SDK", "show error " + adSpace);
            AnalyticsTracker.getInstance().track("gameAd_failed", new String[]{"player", "adtype", "adsource", "reason"}, adSpace, "null", "null", "spaceConfig is null");
            // The failure goes to SdkManager with the caller's priority, the same way as the
            // no-cache path at the end.
            SdkManager.getInstance().notifyResult(false, priority, "spaceConfig is empty");
            return;
        } else {
            // Units are tried in the key order of the config's extras map. The first ready one is
            // shown and no other is tried, even if its show fails.
            Set<String> unitSet = spaceConfigResult.getExtras().keySet();
            Iterator<String> unitIterator = unitSet.iterator();
            while (unitIterator.hasNext()) {
                String unit = unitIterator.next();
                unitObject = AdManager.getInstance().getAd(unit);
                if (unitObject != null && unitObject.isReady()) {
                    // Player and priority are set before show, because onAdShowCompleted later
                    // reads them back for the result and the refetch.
                    unitObject.setPlayer(adSpace);
                    unitObject.setPriority(priority);
                    // Size info is applied only to native screen and banner units; other types
                    // ignore it.
                    if (adSizeInfo != null) {
                        if (unitObject instanceof NativeScreenAd) {
                            NativeScreenAd nativeScreenAd = (NativeScreenAd) unitObject;
                            nativeScreenAd.applyLoadParams(adSizeInfo);
                        } else if (unitObject instanceof NativeScreenAd){
                            NativeScreenAd overlayNativeAd = (NativeScreenAd) unitObject;
                            overlayNativeAd.applyLoadParams(adSizeInfo);
                        } else if (unitObject instanceof BannerAd) {
                            BannerAd bannerAd = (BannerAd) unitObject;
                            bannerAd.setAdPosition(adSizeInfo);
                        }

                    }

                    boolean showSuc = unitObject.show();
                    AdLogger.debug("SDK", "show:" + adSpace + " show " + showSuc);
                    // A failed show goes through onAdShowCompleted(false), which reports failure
                    // with the unit's priority, resets the unit and fetches the space again.
                    if (!showSuc) {
                        // 上报
                        AnalyticsTracker.getInstance().track("gameAd_failed", new String[]{"player", "adtype", "adsource", "reason"}, adSpace, unitObject.getType(), unitObject.getAdSource(), " unitobject show error");
                        AnalyticsTracker.getInstance().track("gameAd_sh_error", new String[]{"adtype", "unit_id", "adsource", "reason"}, unitObject.getType(), unitObject.getUnitId(), unitObject.getAdSource(), " unitobject show error");

                        // 显示错误，执行关闭操作，进行预加载
                        onAdShowCompleted(false, unitObject);
                    }
                    // Returns after the first ready unit whether or not it showed, so the no-cache
                    // events below are skipped.
                    return;
                }
            }
        }
        // 无缓存，直接结束
        AdLogger.warn("ADVERTISING", "show:has no unit cache");
        // Reached when the config exists but no unit in it is ready, including when the extras map
        // is empty.
        AnalyticsTracker.getInstance().track("gameAd_failed", new String[]{"player", "adtype", "adsource", "reason"}, adSpace, "null", "null", "no ad cache");
        SdkManager.getInstance().notifyResult(false, priority, "has no unit cache");
    }

    /**
     * The cached config of the space, or null before it has been fetched.
     */
    @Nullable
    public AdConfigResult getSpaceConfig(@NonNull String adSpace) {
        return spaceConfigs.get(adSpace);
    }

    /**
     * 当前场景是否有缓存
     *
     * @return 缓存结果
     */
    public boolean hasCache(@NonNull String adSpace) {
        // Besides answering, each call may send analytics events, so it is more than a plain
        // check.
        boolean hasCache = false;
        if (spaceConfigs.containsKey(adSpace)) {
            AdConfigResult adConfigResult = spaceConfigs.get(adSpace);
            if (null != adConfigResult) { // 存在当前广告位配置
                Set<String> unitSet = adConfigResult.getExtras().keySet();
                Iterator<String> unitIterator = unitSet.iterator();
                while (unitIterator.hasNext()) { // 遍历unit
                    String unit = unitIterator.next();
                    AdBase unitObject = AdManager.getInstance().getAd(unit);
                    if (unitObject != null && unitObject.isReady()) { // unit缓存存在并且准好了，那底层有广告，返回true
                        hasCache = true;
                        break;
                    }
                }
            }
        }
        // True only while the space awaits its first check after caching. cacheSpaceConfig sets it
        // once and both branches below clear it, so first_cache is sent at most once per space.
        boolean reportFirstCache = firstCachePending.containsKey(adSpace) && firstCachePending.get(adSpace);
        if (hasCache) { // 底层存在广告
            if (reportFirstCache) { // 第一次获取底层广告，上报首次缓存成功
                firstCachePending.put(adSpace, false);
                // Elapsed time counts from the latest fetchAndLoadAds start. For example, a fetch
                // at t and a first check at t+2500 reports 2500.
                long timeSpend = System.currentTimeMillis() - fetchStartTime;
                AnalyticsTracker.getInstance().track("first_cache", new String[]{"player", "adtype", "cache", "process_time"}, adSpace, "unkown", "yes", timeSpend);
            }
        } else { // 底层不存在广告
            if (reportFirstCache) { // 第一次获取底层广告，没底层广告，上报首次缓存失败
                firstCachePending.put(adSpace, false);
                long timeSpend = System.currentTimeMillis() - fetchStartTime;
                AnalyticsTracker.getInstance().track("first_cache", new String[]{"player", "adtype", "cache", "process_time"}, adSpace, "null", "no", timeSpend);
            }
            // 按照每个场景1000ms上报无缓存
            if (lastNoCacheReport.containsKey(adSpace) && System.currentTimeMillis() - lastNoCacheReport.get(adSpace) > 1000) { // 上一次触发无缓存时间存在并大于1000毫秒
                AnalyticsTracker.getInstance().track("gameAd_nocache", new String[]{"player", "adtype"}, adSpace, "null");
                lastNoCacheReport.put(adSpace, System.currentTimeMillis());
            }
        }
        return hasCache;
    }

    /**
     * 关闭当前广告位中处于状态4的广告
     *
     * @return 是否关闭了广告
     */
    public boolean hideAd(@NonNull String adSpace) {
        // Only the first unit that is in state 4 and is either a native screen ad or a banner now
        // showing gets closed. Units in state 4 of other types are passed over and the scan goes
        // on.
        if (spaceConfigs.containsKey(adSpace)) {
            for (String unit : spaceConfigs.get(adSpace).getExtras().keySet()) {
                AdBase unitObject = AdManager.getInstance().getAd(unit);
                if (unitObject != null && unitObject.hasState(4)) {
                    if (unitObject instanceof NativeScreenAd) {
                        ((NativeScreenAd) unitObject).onHidden();
                        return true;
                    }
                    if (unitObject instanceof NativeScreenAd) {
                        ((NativeScreenAd) unitObject).onHidden();
                        return true;
                    }
                    if (unitObject instanceof BannerAd) {
                        BannerAd bannerAd = (BannerAd) unitObject;
                        if (bannerAd.isShowing()) {
                            bannerAd.close();
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 运行结束的回调，并重新拉取该广告位配置
     *
     * @param adUnit 广告对象
     */
    public void onAdShowCompleted(boolean destroy, @NonNull AdBase adUnit) {
        AdLogger.debug("ADVERTISING", "adShowCompleted: " + "completeLifeCycle:" + destroy + " adUnitId:" + adUnit.getUnitId());
        // destroy true notifies success and adds flag 64; false notifies failure and adds flag 8.
        // Both happen before reset.
        if (destroy) {
            adUnit.addState(64);
            SdkManager.getInstance().notifyResult(true, adUnit.getPriority(),
                    "complete lifecycle:" + adUnit.getUnitId());
        } else {
            adUnit.addState(8);
            SdkManager.getInstance().notifyResult(false, adUnit.getPriority(),
                    "not complete lifecycle:" + adUnit.getUnitId());
        }
        // getPlayer, getType and getAdSource are read after reset and onPlayCompleted, so the
        // refetch uses whatever values those calls leave on the unit.
        adUnit.reset();
        adUnit.onPlayCompleted();

        AdLogger.debug("ADVERTISING", "adShowCompleted [preload]: adSpace:" + adUnit.getPlayer());
        final String adSpace = adUnit.getPlayer();
        // The refetch passes the unit's type, source and player, where fetchAndLoadAds passes
        // empty strings. It uses SdkManager's current activity.
        AdConfigManager.requestAdConfig(SdkManager.getInstance().getActivity(), adSpace, adUnit.getType(), adUnit.getAdSource(), adUnit.getPlayer(), new AdConfigManager.AdConfigCallback() {
            @Override
            public void onAdConfigFinished(boolean success, @Nullable AdConfigResult result, String message) {
                AdLogger.debug("SDK", "fetchAdConfigByAdSpace: adSpace " + adSpace + " fetch " + success + " message " + message);

                // A refetched result replaces the cached config and starts a new load. A failure
                // without a result keeps the old config.
                if (result != null) { // 广告配置正常拉取
                    cacheSpaceConfig(adSpace,result);
                }
            }
        });
    }

    /**
     * 缓存当前广告位配置
     *
     * @param spaceConfig    广告位配置信息
     */
    private void cacheSpaceConfig(@NonNull String adSpace, @NonNull AdConfigResult spaceConfig) {
        // Units start loading before the new config becomes visible to showAd and hasCache.
        AdManager.getInstance().loadAds(spaceConfig);

        // In effect the new config always replaces the old. previousConfig holds the previous
        // config, or null on first caching.
        AdConfigResult previousConfig = spaceConfigs.putIfAbsent(adSpace, spaceConfig);
        if (previousConfig != null) {
            spaceConfigs.put(adSpace, spaceConfig);
        }
        // Gets null on first caching; the method body is empty.
        onSpaceConfigReplaced(previousConfig, spaceConfig);

        // Both markers are set only the first time a space is cached, so refetches neither re-arm
        // the first_cache event nor reset the no-cache timer.
        if (!firstCachePending.containsKey(adSpace)) {
            firstCachePending.put(adSpace, true);
        }
        if (!lastNoCacheReport.containsKey(adSpace)) {
            lastNoCacheReport.put(adSpace, System.currentTimeMillis());
        }
    }

    /**
     * 底层数据替换(更新)回调
     * @param previousConfig 之前广告位配置
     * @param spaceConfig 广告位配置
     */
    private void onSpaceConfigReplaced(AdConfigResult previousConfig, AdConfigResult spaceConfig) {
    }
}
