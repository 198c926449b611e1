/*
 * Asks the server to create a pay order for a commodity, sending the token stored in the
 * "ChestInit" prefs and decrypting the answer. A rejected token triggers one TokenUpdater refresh
 * and a single repeat with retry off, so a second rejection ends as a failure. A successful answer
 * becomes an OrderInfo. Each outcome goes to answer: success, refusal, parse error or request
 * failure. A call that goes on to retry gives no answer itself, so the callback hears once per
 * order request.
 */
package com.ad.sdk.background;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.ad.sdk.background.encrypt.EncryptUtil;
import com.ad.sdk.background.model.OrderInfo;
import com.ad.sdk.base.ThreadHelper;
import com.ad.sdk.log.core.AdLogger;
import com.ad.sdk.net.HttpClient;
import com.ad.sdk.util.SpHelper;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Creates pay orders on the server. Answers reach the callback on the main thread.
 */
public class PurchaseFlow {
    /**
     * Single shared instance; it holds no state between calls.
     */
    public static final PurchaseFlow INSTANCE = new PurchaseFlow();

    private PurchaseFlow() {
    }

    /**
     * A rejected token is refreshed once and the order asked again.
     */
    public void createOrder(Activity activity, int commodityId, OrderCallback callback) {
        // The only caller that passes retry true.
        createOrder(activity, commodityId, callback, true);
    }

    private void createOrder(final Activity activity, final int commodityId, final OrderCallback callback, final boolean retry) {
        // Read on each attempt, not captured, so the repeat reads the prefs after the refresh has
        // finished.
        String token = SpHelper.getString(activity, "ChestInit", "token");
        HttpClient.getInstance().post(MockConfig.serverUrl + "/sdk/v1/pay/order", RequestBuilder.buildCreatePayOrderParams(token, commodityId), new HttpClient.ResponseListener() {
            @Override
            public void onSuccess(Response response) {
                // Starts empty so the failure message can still be built when decryption throws.
                String responseStr = "";
                try {
                    responseStr = EncryptUtil.decrypt(response.body().byteStream());
                    JSONObject json = new JSONObject(responseStr);
                    // On the repeat, retry is false, so a rejected answer falls through and,
                    // unless isSuccess holds, ends as a failure.
                    if (retry && ResponseChecker.isRejected(json)) {
                        AdLogger.warn("SDK", "createOrder token rejected, update token");
                        TokenUpdater.updateToken(activity.getApplicationContext(), new TokenUpdater.TokenCallback() {
                            @Override
                            public void onFinished() {
                                // The repeat runs whatever the refresh's result, since onFinished
                                // carries none.
                                createOrder(activity, commodityId, callback, false);
                            }
                        });
                        // This attempt gives no answer; the repeat will.
                        return;
                    }
                    if (ResponseChecker.isSuccess(json)) {
                        JSONObject data = json.getJSONObject("data");
                        // For example, data {"order_token": 42, "product_id": "gem_pack"} gives
                        // OrderInfo(42, "gem_pack"), and the whole decrypted JSON becomes the
                        // message. A non-integer order_token makes getInt throw, which ends as a
                        // failure.
                        answer(callback, true, new OrderInfo(data.getInt("order_token"), data.getString("product_id")), responseStr);
                        return;
                    }
                } catch (Exception e) {
                    // A decrypt error, bad JSON or a missing data field all land here and then in
                    // the failure answer.
                    e.printStackTrace();
                }
                answer(callback, false, null, "create order failed: " + responseStr);
            }

            @Override
            public void onFailure() {
                answer(callback, false, null, "create order request error");
            }
        });
    }

    private void answer(final OrderCallback callback, final boolean success, final OrderInfo orderInfo, final String message) {
        // Every outcome passes through here, so the callback runs through ThreadHelper.post on
        // whichever thread the HTTP answer arrived.
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                callback.onOrderCreated(success, orderInfo, message);
            }
        });
    }

    public interface OrderCallback {
        /**
         * orderInfo is null whenever success is false.
         */
        void onOrderCreated(boolean success, @Nullable OrderInfo orderInfo, String message);
    }
}
