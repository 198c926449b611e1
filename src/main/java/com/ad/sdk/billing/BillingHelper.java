/*
 * Drives Google Play Billing for one game. setup connects a BillingClient with this object as
 * purchase listener and, once connected, queries the configured products into productDetails.
 * launchPurchase matches an order's product id against those details, remembers the order and
 * starts the billing flow. The store then answers in onPurchasesUpdated. Each purchase there is
 * checked against the config's public key and reported to the server with the remembered order's
 * token. It is consumed only after the server accepts, and the server's answer becomes the success
 * message. setup must run before launchPurchase, and a launch before the product query answers
 * finds no product.
 */
package com.ad.sdk.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Pair;

import com.ad.sdk.background.MockConfig;
import com.ad.sdk.background.RequestBuilder;
import com.ad.sdk.background.ResponseChecker;
import com.ad.sdk.background.encrypt.EncryptUtil;
import com.ad.sdk.background.model.OrderInfo;
import com.ad.sdk.base.SdkManager;
import com.ad.sdk.base.ThreadHelper;
import com.ad.sdk.log.core.AdLogger;
import com.ad.sdk.net.HttpClient;
import com.ad.sdk.util.SpHelper;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Google Play Billing for the purchase flow: the products of the init config, the billing flow
 * of an order, and the report, consumption and grant of a paid purchase. Every outcome reaches
 * the game through SdkManager.notifyGrantedGoods on the main thread.
 */
public class BillingHelper implements PurchasesUpdatedListener {
    /**
     * Shared instance; its fields hold the setup and the last launched order.
     */
    public static final BillingHelper INSTANCE = new BillingHelper();

    private Context context;
    private String publicKey;
    /**
     * Null until setup; launchPurchase and consume both use it.
     */
    private BillingClient billingClient;
    /**
     * What the store returned for the config's products; empty until the query answers.
     */
    private volatile List<ProductDetails> productDetails = new ArrayList<>();
    /**
     * The order of the billing flow last launched.
     */
    private OrderInfo order;

    private BillingHelper() {
    }

    /**
     * products holds (product id, product type) pairs.
     */
    public void setup(Context context, String publicKey, final List<Pair<String, String>> products) {
        this.context = context;
        this.publicKey = publicKey;
        // The listener set here is how onPurchasesUpdated receives every purchase result.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On a failed connection no query runs and productDetails stays empty, so every
                // launchPurchase ends in "product not found".
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    AdLogger.error("SDK-pay", "billing setup failed: " + billingResult.getDebugMessage());
                    return;
                }
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                // Each pair becomes one product; second must be a BillingClient.ProductType value
                // such as "inapp".
                for (Pair<String, String> product : products) {
                    productList.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(product.first).setProductType(product.second).build());
                }
                billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(productList).build(),
                        new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(BillingResult result, List<ProductDetails> list) {
                                AdLogger.info("SDK-pay", "products found: " + list.size() + " " + result.getDebugMessage());
                                // Replaced whole with what the store returned, even on a non-OK
                                // result. The field is volatile because launchPurchase and
                                // getDeviceInfo read it from other threads.
                                productDetails = list;
                            }
                        });
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logged.
                AdLogger.warn("SDK-pay", "billing service disconnected");
            }
        });
    }

    /**
     * The products found, as a JSON array of {"product_id", "price"}.
     */
    public String getDeviceInfo() {
        // For example, one product gives [{"product_id":"gem_pack","price":"$0.99"}], and before
        // the query answers it gives [].
        JSONArray goods = new JSONArray();
        // A subscription has no one-time offer details, and reading its price throws. That stops
        // the loop, but the products already added are still returned.
        try {
            for (ProductDetails details : productDetails) {
                goods.put(new JSONObject().put("product_id", details.getProductId())
                        .put("price", details.getOneTimePurchaseOfferDetails().getFormattedPrice()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return goods.toString();
    }

    public void launchPurchase(Activity activity, OrderInfo orderInfo) {
        for (ProductDetails details : productDetails) {
            if (details.getProductId().equals(orderInfo.getProductId())) {
                // Set before launching because the result arrives later in onPurchasesUpdated,
                // which reads it.
                order = orderInfo;
                BillingResult result = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(Collections.singletonList(
                                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()))
                        .build());
                // A launch the store refuses fails at once; an accepted one waits for
                // onPurchasesUpdated.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    finish(false, "launch billing failed: " + result.getDebugMessage());
                }
                return;
            }
        }
        // Also reached before the product query has answered.
        finish(false, "product not found: " + orderInfo.getProductId());
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancel or an error is reported with its code. For example, a user cancel gives code 1
        // (USER_CANCELED).
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            finish(false, "purchase not paid, code " + billingResult.getResponseCode() + ": " + billingResult.getDebugMessage());
            return;
        }
        // Each purchase is handled on its own, so a list of two gives two outcomes, each ending in
        // finish.
        for (Purchase purchase : purchases) {
            if (verify(purchase.getOriginalJson(), purchase.getSignature())) {
                // Uses the order of the last launch; its token goes to the server.
                reportPaid(order, purchase);
            } else {
                finish(false, "purchase signature verify failed");
            }
        }
    }

    /**
     * SHA1withRSA over the original JSON, with the base64 X.509 public key of the config.
     */
    private boolean verify(String originalJson, String signature) {
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            // The signature covers the exact original JSON text from the store, so it must not be
            // re-serialized.
            verifier.update(originalJson.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            AdLogger.error("SDK-pay", "verify error: " + e.getMessage());
            // A malformed key or signature counts as a failed check.
            return false;
        }
    }

    /**
     * The server's answer is what the game is granted with, once the purchase is consumed.
     */
    private void reportPaid(OrderInfo orderInfo, final Purchase purchase) {
        // Read from the same "ChestInit" prefs as order creation.
        String token = SpHelper.getString(context, "ChestInit", "token");
        String params = RequestBuilder.buildPaySuccessParams(token, orderInfo.getOrderToken(), purchase.getOrderId(), purchase.getPurchaseToken());
        HttpClient.getInstance().post(MockConfig.serverUrl + "/sdk/v1/pay/success", params, new HttpClient.ResponseListener() {
            @Override
            public void onSuccess(Response response) {
                String responseStr = "";
                try {
                    responseStr = EncryptUtil.decrypt(response.body().byteStream());
                    if (ResponseChecker.isSuccess(new JSONObject(responseStr))) {
                        // Consumed only after the server accepted, so a refused report leaves the
                        // purchase unconsumed.
                        consume(purchase, responseStr);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on a refusal, an undecryptable answer or non-JSON.
                finish(false, "pay report refused: " + responseStr);
            }

            @Override
            public void onFailure() {
                finish(false, "pay report request error");
            }
        });
    }

    private void consume(Purchase purchase, final String answer) {
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult result, String purchaseToken) {
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // The server's decrypted answer is what the game is granted with.
                            finish(true, answer);
                        } else {
                            finish(false, "consume failed: " + result.getDebugMessage());
                        }
                    }
                });
    }

    /**
     * Failures are logged as warnings before posting; success messages are not logged.
     */
    private void finish(final boolean success, final String message) {
        if (!success) {
            AdLogger.warn("SDK-pay", message);
        }
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                SdkManager.getInstance().notifyGrantedGoods(success, message);
            }
        });
    }
}
