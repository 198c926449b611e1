/*
 * Base class for trackers that each derive one user property and persist it in a shared properties
 * file. Subclasses implement trackProperty and may override fetchServerDate and shouldRecord. Here
 * fetchServerDate does nothing and never calls the callback, and shouldRecord always allows
 * writing.
 */
package com.ad.sdk.analytics.property;

import android.content.Context;

import com.ad.sdk.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class PropertyTracker {
    protected final String tag = "Tracker_Property";

    /** set user property */
    public abstract void trackProperty(Context context);

    /** Get the user attribute placement path */
    String getUserPropertyFile(Context context) {
        // Every tracker reads and writes this same file, which is how the day and new-user
        // trackers see the install date.
        return AppUtils.getCacheDirectory(context).getAbsolutePath() + "/Chest_UserProperty.ini";
    }

    /**
     * Fetch server date
     *
     * @param url      url
     * @param callback callback
     */
    void fetchServerDate(String url, DateCallback callback) {
    }

    String getToday() {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
            // Formats the current device time, then parses and reformats it, yielding today's
            // yyyyMMdd string in the default time zone.
            String currentDate = dateFormat.format(Calendar.getInstance().getTime());

            Date date = dateFormat.parse(currentDate);

            return dateFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Whether the attribute needs to be recorded */
    boolean shouldRecord(Context context) {
        return true;
    }


    interface DateCallback<T> {
        void onSuccess(T result);

        void onFailure();
    }

}
