/*
 * Runs work either on the main thread, through a handler bound to the main looper, or on a shared
 * thread pool. SdkManager uses post and postDelayed so the init report and the AppsFlyer timeout
 * run on the main thread.
 */
package com.ad.sdk.base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程管理
 */
public class ThreadHelper {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * With an unbounded queue, the pool does not grow past its 10 core threads; extra tasks wait
     * in the queue instead.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(
            10,
            128,
            30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(),
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r);
                }
            });

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
