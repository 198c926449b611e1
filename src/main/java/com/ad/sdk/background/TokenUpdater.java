/*
 * Fetches a new token from the init endpoint, stores it under ChestInit and then signals
 * completion. updateToken posts the init parameters, decrypts and parses the reply, and writes
 * data.token only when ResponseChecker accepts the reply. The callback fires after a network
 * failure, after an unreadable reply, and after a parsed reply whether or not it succeeded. It
 * carries no result, so callers read the stored token to see what they got.
 */
package com.ad.sdk.background;

import android.content.Context;

import com.ad.sdk.background.encrypt.EncryptUtil;
import com.ad.sdk.log.core.AdLogger;
import com.ad.sdk.net.HttpClient;
import com.ad.sdk.util.SpHelper;

import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class TokenUpdater {
    protected static void updateToken(final Context context, final TokenCallback callback){
        final String initParams = RequestBuilder.buildInitParams(context);
        AdLogger.debug("SDK", "updateToken Params: " + initParams);
        HttpClient.getInstance().post(MockConfig.serverUrl + "/sdk/v1/ad/init", initParams, new HttpClient.ResponseListener() {
            @Override
            public void onSuccess(Response response) {
                ResponseBody body = response.body();
                JSONObject json = null;
                try {
                    InputStream byteStream = body.byteStream();
                    String responseStr = EncryptUtil.decrypt(byteStream);
                    json = new JSONObject(responseStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A decrypt or parse failure still calls onFinished and leaves the stored
                    // token unchanged. The callback is called without a null check, so it must be
                    // non-null.
                    callback.onFinished();
                    return;
                }
                if (ResponseChecker.isSuccess(json)) {
                    JSONObject data = json.optJSONObject("data");
                    String token = data.optString("token");
                    SpHelper.putString(context, "ChestInit", "token", token);
                    AdLogger.debug("SDK", "The token has been updated");
                }
                callback.onFinished();
            }

            @Override
            public void onFailure() {
                callback.onFinished();
            }
        });
    }

    public interface TokenCallback {
        void onFinished();
    }
}
