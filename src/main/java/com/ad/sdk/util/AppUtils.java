/*
 * Static helpers that query the PackageManager for a package's name, version name, version code
 * and APK path, and that choose a cache folder. Lookups catch every exception and report failure
 * as null, an empty string or 0 instead of throwing.
 */
package com.ad.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

public class AppUtils {

    /** Get cache directory */
    public static File getCacheDirectory(Context context) {
        // Falls back from the external cache to the internal cache to the files directory whenever
        // a candidate is null or missing on disk; the last choice is returned without a further
        // check.
        File appCacheDir = context.getExternalCacheDir();
        if (appCacheDir == null || !appCacheDir.exists()) {
            appCacheDir = context.getCacheDir();
            if (appCacheDir == null || !appCacheDir.exists()) {
                appCacheDir = context.getFilesDir();
            }
        }
        return appCacheDir;
    }

    public static String getPackageName(Context context) {
        try {
            // Looks the package up by its own name, so on success this matches
            // context.getPackageName().
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Gets the VersionName of package */
    public static String getVersionName(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    /** Obtain the Apk path according to the presence of app */
    public static String getApkPath(Context context, String pkgName) {
        String apkPath = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(pkgName, 0);
            if (appInfo != null) {
                // sourceDir is the path of the installed base APK.
                apkPath = appInfo.sourceDir;// file path
            }
        } catch (Exception e) {
            e.printStackTrace();
            apkPath = "";
        }
        return apkPath;
    }

    public static long getVersionCode(Context context, String pkgName) {
        PackageManager packageManager = context.getPackageManager();
        long versionCode = 0;
        try {
            // Reads the int versionCode field and widens it to long; 0 is also what a failed
            // lookup returns.
            versionCode = packageManager.getPackageInfo(pkgName, 0).versionCode;
        } catch (Exception ignored) {
        }
        return versionCode;
    }

    public static long getAppVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    public static boolean isInstalled(Context context, String packageName) {
        String apkPath = getApkPath(context, packageName);
        // A package counts as installed when its application info resolves to a non-empty path;
        // lookup failures give an empty path and therefore false.
        return !TextUtils.isEmpty(apkPath);
    }
}
