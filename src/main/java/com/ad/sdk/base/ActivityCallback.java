/*
 * Receives activity lifecycle events that SdkManager's dispatch methods pass to every registered
 * listener. When a listener is first added, addActivityCallback replays the created and started
 * events for the current activity.
 */
package com.ad.sdk.base;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface ActivityCallback {
    void onActivityDestroyedAlt(@NonNull Activity activity);

    void onActivityPaused(@NonNull Activity activity);

    void onActivitySaveInstanceState(@NonNull Activity activity);

    void onActivityStopped(@NonNull Activity activity);

    void onActivityDestroyed(@NonNull Activity activity);

    void onActivityResumed(@NonNull Activity activity);

    void onActivityStarted(@NonNull Activity activity);

    void onActivityCreated(@NonNull Activity activity);
}
