// Stand-in for the AppsFlyer SDK (attribution service): there is no attribution server, so start
// reports success on the main looper, nothing is sent, and conversion data never arrives by
// itself; a test can reach the registered conversion listener through getConversionListener.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean debug) {
    }

    public void waitForCustomerUserId(boolean wait) {
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        conversionListener = listener;
        return this;
    }

    /** The listener registered by init, null once unregistered. */
    public AppsFlyerConversionListener getConversionListener() {
        return conversionListener;
    }

    public void unregisterConversionListener() {
        conversionListener = null;
    }

    public void setCustomerIdAndLogSession(String customerUserId, Context context) {
    }

    public void start(Context context, String devKey, final AppsFlyerRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
            }
        });
    }

    public void setAdditionalData(Map<String, Object> customData) {
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }
}
