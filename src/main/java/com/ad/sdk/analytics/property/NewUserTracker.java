/*
 * Marks the user as new (1) when today's date equals the stored install date and as old (0)
 * otherwise. The flag is saved as the user property icn_user and in the shared user-property file.
 * Today's date comes from the HTTP Date header lookup, with the device clock as fallback, and the
 * install date is the icn_init_date value InstallDateTracker stores. Because the flag is rewritten
 * on every run, a user counts as new only on the install day.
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

public class NewUserTracker extends PropertyTracker {

    @Override
    public void trackProperty(Context context) {
        fetchServerDate("https://google.com/", new DateCallback() {
            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    recordUserType(context, (String) result);
                }
            }

            @Override
            public void onFailure() {
                // A null from getToday makes isSameDay false, so the user is recorded as old.
                recordUserType(context, getToday());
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
            // A missing Date header yields 0, the epoch, and that counts as a failure.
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

    private void recordUserType(Context context, String date) {
        // Both sides are yyyyMMdd strings, so string equality means the same calendar day.
        boolean sameDay = isSameDay(date, readInitDate(context));

        int isNewUser = sameDay ? 1 : 0; //1=new,0=old
        AdLogger.info("SDK", "set user，the current user is " + (isNewUser == 1 ? "a new user" : "old user"));
        AnalyticsTracker.getInstance().setUserProperty("icn_user", String.valueOf(isNewUser));
        PropertiesUtils.setProperty(getUserPropertyFile(context), "icn_user", String.valueOf(isNewUser));
    }

    private boolean isSameDay(String todayDate, String installDate) {
        // A missing install date reads back as an empty string and counts as old, so this tracker
        // records 0 if it runs before the install date is saved.
        if (TextUtils.isEmpty(todayDate) || TextUtils.isEmpty(installDate)) {
            return false;
        }
        return TextUtils.equals(todayDate, installDate);
    }

    private String readInitDate(Context context) {
        return PropertiesUtils.getProperty(getUserPropertyFile(context), "icn_init_date");
    }
}
