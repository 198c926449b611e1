/*
 * Asks the user for each permission in a fixed list that is not yet granted, all in one system
 * request made when the activity is created. Subclasses get this by calling through to onCreate.
 * No result callback is overridden here.
 */
package com.ad.sdk.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {
    /**
     * 没用的requestcode
     */
    public static final int UNUSED_REQUEST_CODE = 0xFF;

    /**
     * 需要动态获取的权限
     */
    private static final List<String> REQUIRED_DANGEROUS_PERMISSIONS = new ArrayList<>();

    private final String TAG = BaseActivity.class.getSimpleName();

    static {
        REQUIRED_DANGEROUS_PERMISSIONS.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        REQUIRED_DANGEROUS_PERMISSIONS.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        REQUIRED_DANGEROUS_PERMISSIONS.add(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 申请权限
        List<String> permissionsToRequest = new ArrayList<>();
        // Only missing permissions are collected, so when all three are already held no request is
        // made at all.
        for (String permission: REQUIRED_DANGEROUS_PERMISSIONS) {
            if (!isPermissionGranted(this, permission)) {
                permissionsToRequest.add(permission);
            }
        }
        if (!permissionsToRequest.isEmpty()) {
            // The array is sized to the list, so toArray fills it directly. The user's answers
            // come back through the activity's permission result callback with this request code.
            ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), UNUSED_REQUEST_CODE);
        }
    }


    /**
     * 取得权限
     * @param context context
     * @param permission 权限字符串
     * @return 是否有权限
     */
    private static boolean isPermissionGranted(@NonNull Context context, @NonNull String permission) {

        // An exception from the check is reported as not granted, so onCreate will ask for that
        // permission again.
        try {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
