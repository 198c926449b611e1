/*
 * Reads the country of the device's first configured locale and upper-cases it. It stores the
 * result both as the analytics user property icn_country and in the shared user-property file,
 * overwriting any earlier value on every run.
 */
package com.ad.sdk.analytics.property;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ad.sdk.analytics.AnalyticsTracker;
import com.ad.sdk.log.core.AdLogger;
import com.ad.sdk.util.PropertiesUtils;

import java.util.Locale;

public class CountryTracker extends PropertyTracker {

    @Override
    public void trackProperty(Context context) {
        String country = getCountryCode(context);
        AdLogger.info("SDK", "The countries acquired from the language are: " + country);
        saveCountry(context, country);
    }


    private void saveCountry(Context context, String country) {
        // A language-only locale has no country part, so the code is empty and nothing is stored.
        if (TextUtils.isEmpty(country)) return;
        AdLogger.info("SDK", "set country : " + country);
        AnalyticsTracker.getInstance().setUserProperty("icn_country", country);
        PropertiesUtils.setProperty(getUserPropertyFile(context), "icn_country", country);
    }

    private String getCountryCode(Context context) {
        Locale locale;
        // From API 24 the locale list replaces the single deprecated locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale.getCountry().toUpperCase();
    }
}
