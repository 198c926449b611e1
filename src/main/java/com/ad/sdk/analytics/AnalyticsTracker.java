/*
 * Wraps one FirebaseAnalytics instance in a lazily built singleton so other classes can log events
 * and set user properties. init must run first with a Context. Until then, logEvent and
 * setUserProperty log an error and drop the call instead of throwing.
 */
package com.ad.sdk.analytics;

import android.content.Context;
import android.os.Bundle;

import com.ad.sdk.log.core.AdLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {
    private final String TAG = AnalyticsTracker.class.getSimpleName();
    private FirebaseAnalytics firebaseAnalytics;

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void init(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public synchronized void logEvent(String eventName, Bundle bundle) {
        if (isInitialized()) {
            firebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    public void setUserProperty(String key, String value) {
        if (isInitialized()) {
            firebaseAnalytics.setUserProperty(key, value);
        }
    }

    private boolean isInitialized() {
        if (firebaseAnalytics == null) {
            AdLogger.error("SDK", "checkNotNull:FirebaseAnalytics is null, please call init first");
            return false;
        } else {
            return true;
        }
    }

    private static class SingletonHolder {
        /**
         * Built on the first call to getInstance, when the JVM loads this holder class.
         */
        public static AnalyticsTracker INSTANCE = new AnalyticsTracker();
    }
}
