/*
 * Computes how many whole days have passed since the stored install date and saves that count as
 * the user property icn_installday and in the shared user-property file. Today's date comes from
 * the same HTTP Date header lookup, with the device clock as fallback. The install date is the
 * icn_init_date value that InstallDateTracker writes, so that tracker has to run first; without it
 * the count is 0.
 */
package com.ad.sdk.analytics.property;

import android.content.Context;
import android.text.TextUtils;

import com.ad.sdk.analytics.AnalyticsTracker;
import com.ad.sdk.log.core.AdLogger;
import com.ad.sdk.util.PropertiesUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class InstallDayTracker extends PropertyTracker {


    @Override
    public void trackProperty(Context context) {
        fetchServerDate("https://google.com/", new DateCallback() {
            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    saveInstallDay(context, calcInstallDay(context, (String) result));
                }
            }

            @Override
            public void onFailure() {
                // getToday returns null on a parse error, and then no day count is saved.
                if (!TextUtils.isEmpty(getToday())) {
                    saveInstallDay(context, calcInstallDay(context, getToday()));
                }
            }
        });

    }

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
            // When the Date header is absent, 0 is returned, and that counts as a failure.
            long serverTime = huc.getHeaderFieldDate("Date", 0);
            huc.disconnect();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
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

    /**
     * Unlike the install date, this value is rewritten on every run.
     */
    private void saveInstallDay(Context context, int installDay) {
        AdLogger.info("SDK", "set install day，installation day: " + installDay);
        AnalyticsTracker.getInstance().setUserProperty("icn_installday", String.valueOf(installDay));
        PropertiesUtils.setProperty(getUserPropertyFile(context), "icn_installday", String.valueOf(installDay));
    }

    private String readInitDate(Context context) {
        return PropertiesUtils.getProperty(getUserPropertyFile(context), "icn_init_date");
    }

    private int calcInstallDay(Context context, String date) {
        // With no stored install date, the result is day 0.
        if (!TextUtils.isEmpty(readInitDate(context))) {
            long todayLong = parseDateToSeconds(date);
            long initDateLong = parseDateToSeconds(readInitDate(context));
            // both values are in seconds
            return (int) ((todayLong - initDateLong) / 86400L);
        } else {
            return 0;
        }
    }

    /**
     * Parses a yyyyMMdd string as UTC midnight and returns epoch seconds. A string that does not
     * parse yields 0, which the day difference then treats as the epoch.
     */
    private long parseDateToSeconds(String dateStr) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
            // UTC midnights lie whole days apart, whatever daylight-saving change falls between.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = dateFormat.parse(dateStr);
            return date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
