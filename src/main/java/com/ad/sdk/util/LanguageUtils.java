package com.ad.sdk.util;

import android.content.Context;

import java.util.Locale;

public class LanguageUtils {

    /**
     * The language of the configured primary locale, e.g. "en".
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage();
    }
}
