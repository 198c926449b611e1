/*
 * Groups the callback interfaces through which SdkManager, which implements this interface,
 * reports init results, config fetches, granted purchases, log events and ad results.
 */
package com.ad.sdk.base;

public interface SdkApi {

    interface InitListener {
        void onInitResult(boolean success, String result);
    }

    interface ConfigListener {
        void onConfigFetched(boolean success);
    }

    interface PurchaseListener {
        void onGrantedGoods(boolean success, String enResult);
    }

    interface LogListener {
        void onLog(String event);
    }

    interface ResultListener {
        void onResult(boolean success, String message);

        void onAdResult(boolean success, String message);
    }
}
