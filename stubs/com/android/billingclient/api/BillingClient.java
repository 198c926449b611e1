/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which is not on the
 * class path here: only what BillingHelper calls. See BillingClient.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;

/**
 * The store answers unpaid: it lists no product and every billing flow ends USER_CANCELED,
 * unless a test's own call puts a product or a paid purchase in it. Listeners run on the main
 * looper.
 */
public class BillingClient {
    private static final Map<String, ProductDetails> storeProducts = new ConcurrentHashMap<>();
    private static final Queue<Purchase> paidPurchases = new ConcurrentLinkedQueue<>();
    private final Set<String> owned = ConcurrentHashMap.newKeySet();
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * For tests only: the store lists this product at this formatted price.
     */
    public static void addProductForTest(String productId, String price) {
        storeProducts.put(productId, new ProductDetails(productId, price));
    }

    /**
     * For tests only: the next billing flow ends paid with this purchase.
     */
    public static void addPaidPurchaseForTest(String originalJson, String signature) throws JSONException {
        paidPurchases.add(new Purchase(originalJson, signature));
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> found = new ArrayList<>();
        for (String productId : params.productIds) {
            if (storeProducts.containsKey(productId)) {
                found.add(storeProducts.get(productId));
            }
        }
        post(() -> responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase = paidPurchases.poll();
        post(() -> {
            if (purchase == null) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            } else {
                owned.add(purchase.getPurchaseToken());
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        final boolean consumed = owned.remove(params.purchaseToken);
        post(() -> responseListener.onConsumeResponse(consumed ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned"), params.purchaseToken));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
