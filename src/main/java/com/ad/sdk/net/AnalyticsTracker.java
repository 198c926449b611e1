/*
 * Sets up analytics at startup and sends each tracked event both to the statistics logger in the
 * analytics package and to AppsFlyer. init registers Facebook when a key is configured, logs an
 * app_info event, configures ThinkingData with the device code as account, loads a cached property
 * file and starts the property trackers on a background thread. The track overloads turn parallel
 * name and value arrays into a Bundle for the statistics logger and a map for AppsFlyer. The
 * simple-name AnalyticsTracker it calls is the analytics package's class, reached by its full
 * name, not this one.
 */
package com.ad.sdk.net;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.ad.sdk.background.AdConfigManager;
import com.ad.sdk.background.RequestBuilder;
import com.ad.sdk.base.ChestnutAdInitProvider;
import com.ad.sdk.base.SdkManager;
import com.ad.sdk.base.ThreadHelper;
import com.ad.sdk.log.core.AdLogger;
import com.ad.sdk.analytics.property.CountryTracker;
import com.ad.sdk.analytics.property.InstallDateTracker;
import com.ad.sdk.analytics.property.InstallDayTracker;
import com.ad.sdk.analytics.property.NewUserTracker;
import com.ad.sdk.analytics.property.PropertyTracker;
import com.ad.sdk.analytics.property.VersionTracker;
import com.ad.sdk.util.AppUtils;
import com.ad.sdk.util.PropertiesUtils;
import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 功能：数据跟踪。
 *
 */
public class AnalyticsTracker {

	@Deprecated
	private AppEventsLogger facebookLogger;
	private final String distinctIdKey = "ta_distinct_id";
	private final String accountIdKey = "ta_account_id";

	private static class InstanceHolder {
		private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();
	}

	public static AnalyticsTracker getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public void init(@NonNull Context context, @NonNull String deviceCode) {
		// The property file sits in the app cache directory and is loaded just before the property
		// trackers start.
		String path = AppUtils.getCacheDirectory(context).getAbsolutePath() + "/Chest_UserProperty.ini";
		//初始化FB
		String facebookKey = AdConfigManager.getFacebookKey(AdConfigManager.facebookKeyName);

		// Facebook is set up only when a non-empty key is configured; otherwise facebookLogger
		// stays null.
		if (!facebookKey.isEmpty())
		{
			FacebookSdk.setApplicationId(facebookKey);
			FacebookSdk.sdkInitialize(context);
			facebookLogger = AppEventsLogger.newLogger(context);
		}

		Bundle params = new Bundle();
		String package_name = context.getPackageName();
		String version_name = AppUtils.getAppVersionName(context);

		params.putString("package_name", package_name);
		params.putString("version_name", version_name);
		params.putString("device_code", deviceCode);

		// app_info goes to the analytics package's logger before ThinkingData is configured below.
		com.ad.sdk.analytics.AnalyticsTracker.getInstance().logEvent("app_info", params);

		//Application Context
		initThinkingData(context.getApplicationContext());

		PropertiesUtils.load(path);
		initSdks(context);
	}

	private void initThinkingData(Context appContext) {
		// Uses the application context passed in; events get UTC as their default time zone.
		TDConfig config =TDConfig.getInstance(appContext,AdConfigManager.appId, "https://dt.analytics.example");
		config.setDefaultTimeZone(TimeZone.getTimeZone("UTC"));
		ThinkingAnalyticsSDK tracker = ThinkingAnalyticsSDK.sharedInstance(config);
		//给appsflyer设置distinct_id
		tracker.login(RequestBuilder.deviceCode);
		// AppsFlyer receives the ThinkingData distinct id and the device code as additional data
		// attached to its events.
		HashMap<String, Object> data = new HashMap<>();
		data.put(distinctIdKey, tracker.getDistinctId());
		data.put(accountIdKey, RequestBuilder.deviceCode);
		AppsFlyerLib.getInstance().setAdditionalData(data);

		tracker.login(RequestBuilder.deviceCode);
		AdLogger.info("SDK","distinct_id: "+tracker.getDistinctId()+"account_id: "+RequestBuilder.deviceCode);
		// Six automatic event kinds are enabled: install, start, end, screen view, click and
		// crash.
		List<ThinkingAnalyticsSDK.AutoTrackEventType> autoTrackEventTypes = new ArrayList<>();
		autoTrackEventTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
		autoTrackEventTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
		autoTrackEventTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
		autoTrackEventTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);
		autoTrackEventTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);
		autoTrackEventTypes.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
		tracker.enableAutoTrack(autoTrackEventTypes);
	}

	/**
	 * Any exception from AppsFlyer is caught and printed, so track continues past a failing call.
	 */
	public static void logAppsFlyerEvent(Context context, String eventName, Map<String, Object> eventValues) {
		try {
			AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上报事件
	 * @param eventName 事件名
	 * @param eventValues 事件参数
	 */
	public void track(String eventName, @Nullable Bundle eventValues , @Nullable  HashMap<String ,Object> appsFlyerValues ) {

		//日志调试
		if (ChestnutAdInitProvider.isDebuggable()) {
			// Only in debuggable builds; getSerializable reads each value whatever its type,
			// giving lines like "level_up: [3] [true]".
			StringBuilder logInfo = new StringBuilder(eventName + ":");
			if (eventValues != null) {
				for(String key:eventValues.keySet()) {
					logInfo.append(" [" + eventValues.getSerializable(key) + "]");
				}
			}
			AdLogger.info("TRACK", logInfo.toString());
		}

		//统计sdk
		com.ad.sdk.analytics.AnalyticsTracker.getInstance().logEvent(eventName, eventValues);

		//appsflyer log
		logAppsFlyerEvent(SdkManager.getInstance().getActivity(), eventName, appsFlyerValues);
	}

	/**
	 * 不带eventValue的上报事件
	 * @param eventName 事件名
	 */
	public void track(String eventName){
		// The cast picks the Bundle overload; a bare null would match the String[] overload too
		// and not compile.
		track(eventName,(Bundle)null,null);
	}

	/**
	 * 带eventValue的上报
	 * @param eventName
	 * @param fieldNames 参数名
	 * @param fieldValues 参数值
	 */
	public void track(String eventName,String[] fieldNames, Object... fieldValues) {

		// Null arrays or unequal lengths send the event with no values, for example names
		// {"a","b"} with one value.
		if(null != fieldNames && null!= fieldValues && fieldNames.length == fieldValues.length) {
			Bundle eventValues = new Bundle();
			HashMap<String ,Object> appsFlyerValues = new HashMap<String ,Object>();
			try {
				for (int i = 0; i < fieldValues.length; i++) {
					String k = fieldNames[i];
					Object v = fieldValues[i];

					// Only String, Integer, Boolean, Long, Double and Float go into the Bundle;
					// any other type, such as a Short, still reaches the AppsFlyer map.
					if(v instanceof String) {
						eventValues.putString(k, (String) v);
					}else if(v instanceof Integer) {
						eventValues.putInt(k, (int) v);
					}else if(v instanceof Boolean) {
						eventValues.putBoolean(k, (boolean) v);
					}else if(v instanceof Long) {
						eventValues.putLong(k, (long) v);
					}else if(v instanceof Double) {
						eventValues.putDouble(k, (double) v);
					}else if(v instanceof Float) {
						eventValues.putFloat(k, (float) v);
					}

					appsFlyerValues.put(k,v);
				}
			}catch(Exception e) {
				// Values added before the failure stay, and the partial event is still sent below.
				AdLogger.error("SDK", "track error:" + e.getMessage());
				e.printStackTrace();
			}
			track(eventName,eventValues,appsFlyerValues);
		} else {
			track(eventName,(Bundle)null,null);
		}
	}

	/**
	 * The five trackers run one after another on a ThreadHelper thread, each given the same
	 * context.
	 */
	public void initSdks(Context context) {

		List<PropertyTracker> trackers = new ArrayList<>();
		trackers.add(new VersionTracker());
		trackers.add(new CountryTracker());
		trackers.add(new InstallDateTracker());
		trackers.add(new NewUserTracker());
		trackers.add(new InstallDayTracker());

		ThreadHelper.execute(new Runnable() {
			@Override
			public void run() {
				for (PropertyTracker tracker : trackers) {
					tracker.trackProperty(context);
				}
			}
		});
	}
}
