/*
 * Records the install date once, as a yyyyMMdd string, both as the analytics user property
 * icn_init_date and in the shared user-property file. trackProperty asks fetchServerDate for the
 * date in the Date header of an HTTP response and falls back to the device's current date via
 * getToday when that fails. saveInitDate writes only while shouldRecord finds no stored value, so
 * later runs keep the first date, which other trackers read back.
 */
package com.ad.sdk.analytics.property;

import android.content.Context;
import android.text.TextUtils;

import com.ad.sdk.analytics.AnalyticsTracker;
import com.ad.sdk.log.core.AdLogger;
import com.ad.sdk.util.PropertiesUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Get installation date */
public class InstallDateTracker extends PropertyTracker {

    @Override
    void fetchServerDate(String url, DateCallback callback) {
        try {
            // Way to get web time and non-local time
            URL neturl = new URL(url);
            HttpURLConnection huc = (HttpURLConnection) neturl.openConnection();
            huc.setReadTimeout(5000);
            huc.setConnectTimeout(5000);
            huc.setUseCaches(true);
            // Get the connection
            huc.connect();
            // When the header is absent, 0 is returned, and that counts as a failure.
            long serverTime = huc.getHeaderFieldDate("Date", 0);
            huc.disconnect();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            // The header time is formatted in the device's default time zone, so the stored day
            // follows local midnight.
            String date = format.format(new Date(serverTime));
            if (serverTime != 0 && !TextUtils.isEmpty(date)) {
                callback.onSuccess(date);
            } else {
                callback.onFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure();
        }
    }

    @Override
    boolean shouldRecord(Context context) {
        // True while the file has no icn_init_date value; getProperty returns an empty string both
        // for a missing key and for an unreadable file.
        return TextUtils.isEmpty(PropertiesUtils.getProperty(getUserPropertyFile(context), "icn_init_date"));
    }

    /** Save the installation date */
    private void saveInitDate(Context context, String date) {
        if (TextUtils.isEmpty(date)) return;

        if (shouldRecord(context)) {
            AdLogger.info("SDK", "set date, installation date: " + date);
            AnalyticsTracker.getInstance().setUserProperty("icn_init_date", date);
            PropertiesUtils.setProperty(getUserPropertyFile(context), "icn_init_date", date);
        }
    }

    @Override
    public void trackProperty(Context context) {
        fetchServerDate("https://google.com/", new DateCallback() {
            @Override
            public void onSuccess(Object date) {
                if (date != null) {
                    saveInitDate(context, (String) date);
                }
            }

            @Override
            public void onFailure() {
                // getToday returns null only on a parse error, and saveInitDate then stores
                // nothing.
                saveInitDate(context, getToday());
            }
        });
    }
}
