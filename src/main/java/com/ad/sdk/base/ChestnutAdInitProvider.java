/*
 * Sets up logging, analytics and Firebase at process start: as a content provider, its onCreate
 * runs before the application's onCreate. It serves no data, so every query, insert, update and
 * delete returns null or 0. The debuggable flag it reads first is kept in a static field. That
 * flag switches Crashlytics collection off for debuggable apps, and SdkManager reads it through
 * isDebuggable to turn on verbose logging in the ad, analytics and attribution libraries.
 */
package com.ad.sdk.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ad.sdk.analytics.AnalyticsTracker;
import com.ad.sdk.log.LogManager;
import com.ad.sdk.log.core.AdLogger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ChestnutAdInitProvider extends ContentProvider {
    private static final String TAG = ChestnutAdInitProvider.class.getSimpleName();

    /**
     * 判断当前应用是否是debug状态
     */
    private static boolean debuggable = false;

    @Override
    public boolean onCreate() {
        // Runs first so the flag is set before Crashlytics collection is configured from it below.
        detectDebuggable(getContext().getApplicationContext());
        // Logging is initialized before the first AdLogger call that follows.
        LogManager.getInstance().init(getContext().getApplicationContext());
        AdLogger.info("SDK", TAG + " onCreate");
        AnalyticsTracker.getInstance().init(getContext().getApplicationContext());
        FirebaseApp.initializeApp(getContext().getApplicationContext());
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(!debuggable);
        return false;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }


    /**
     * @return true 当前app是debug状态，false 当前app不是debug状态
     */
    public static boolean isDebuggable() {
        return debuggable;
    }

    private void detectDebuggable(Context ctx) {
        try {
            // FLAG_DEBUGGABLE reflects the manifest's android:debuggable attribute, which debug
            // builds normally set.
            debuggable = (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            // Any failure reading the flags counts as not debuggable, so crash collection stays
            // enabled.
            debuggable = false;
        }
    }
}
