/*
 * Game activity that stores itself in a static field when created and forwards each lifecycle
 * callback to the SdkManager singleton after the superclass has handled it. Its static clipboard,
 * store and vibration helpers all reach the system through that stored instance, so they work only
 * after onCreate has run.
 */
package org.cocos2dx.javascript;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;

import com.ad.sdk.activity.BaseActivity;
import com.ad.sdk.base.SdkManager;

/**
 * The game's activity: the SDK runs on it, it forwards its lifecycle to SdkManager and holds the
 * helpers BizNative calls.
 */
public class AppActivity extends BaseActivity {
    public static AppActivity myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the SDK is given the activity, so getContext and the static helpers work from
        // this point on; a later created instance replaces the earlier one.
        myApp = this;
        SdkManager.getInstance().setActivity(this);
        SdkManager.getInstance().dispatchActivityCreated(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkManager.getInstance().dispatchActivityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkManager.getInstance().dispatchActivityResumed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkManager.getInstance().dispatchActivityPaused(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkManager.getInstance().dispatchActivityStopped(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SdkManager.getInstance().dispatchActivitySaveState(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkManager.getInstance().dispatchActivityDestroyed(this);
    }

    public static Context getContext() {
        // Null until an AppActivity has been created.
        return myApp;
    }

    /**
     * Puts the text on the clipboard.
     */
    public static void JavaCopy(String copy) {
        ClipboardManager clipboard = (ClipboardManager) myApp.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("copy", copy));
    }

    /**
     * Opens the store page of the package.
     */
    public static void openGooglePlay(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myApp.startActivity(intent);
    }

    public static void vibrate(int ms) {
        getVibrator().vibrate(ms);
    }

    /**
     * repeat vibrations of time ms each, with interval ms between them.
     */
    public static void vibrateRepeat(int time, int interval, int repeat) {
        // The pattern alternates pause and buzz lengths, starting with a pause, so it needs two
        // entries per repeat. The first pause is 0, so the first buzz starts at once: time 100,
        // interval 50, repeat 3 gives {0, 100, 50, 100, 50, 100}.
        long[] pattern = new long[repeat * 2];
        for (int i = 0; i < repeat; i++) {
            pattern[i * 2] = i == 0 ? 0 : interval;
            pattern[i * 2 + 1] = time;
        }
        // A repeat index of -1 plays the pattern once without looping.
        getVibrator().vibrate(pattern, -1);
    }

    private static Vibrator getVibrator() {
        return (Vibrator) myApp.getSystemService(Context.VIBRATOR_SERVICE);
    }
}
