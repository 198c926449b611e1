/*
 * Stores the app's version name once, as the user property icn_init_version and in the shared
 * user-property file, so it keeps the first version seen rather than the current one.
 */
package com.ad.sdk.analytics.property;

import android.content.Context;
import android.text.TextUtils;

import com.ad.sdk.analytics.AnalyticsTracker;
import com.ad.sdk.log.core.AdLogger;
import com.ad.sdk.util.AppUtils;
import com.ad.sdk.util.PropertiesUtils;

/** Get version  */
public class VersionTracker extends PropertyTracker {

    @Override
    public void trackProperty(Context context) {
        String versionName = AppUtils.getAppVersionName(context);
        AdLogger.info("SDK", "version name: " + versionName);
        saveVersion(context, versionName);
    }

    private void saveVersion(Context context, String version) {
        // A null version name, which the package lookup returns when it fails, is skipped.
        if (TextUtils.isEmpty(version)) return;
        if (shouldRecord(context)) {
            AdLogger.info("SDK", "set version，version name: " + version);
            AnalyticsTracker.getInstance().setUserProperty("icn_init_version", version);
            PropertiesUtils.setProperty(getUserPropertyFile(context), "icn_init_version", version);
        }
    }

    @Override
    boolean shouldRecord(Context context) {
        // Writing is allowed only while no icn_init_version value is stored.
        return TextUtils.isEmpty(PropertiesUtils.getProperty(getUserPropertyFile(context), "icn_init_version"));
    }
}
