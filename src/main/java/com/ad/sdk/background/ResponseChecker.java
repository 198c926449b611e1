package com.ad.sdk.background;

import org.json.JSONObject;

/**
 * 功能描述: 服务端返回 response 状态检验
 */
public final class ResponseChecker {

    /**
     * 是否成功
     *
     * @param response response
     * @return true : false
     */
    public static boolean isSuccess(JSONObject response) {
        return response != null && response.optInt("code") == 200;
    }

    /**
     * 检测是否拒绝
     *
     * @param response response
     * @return true : false
     */
    public static boolean isRejected(JSONObject response) {
        return response != null && response.optInt("code") == 406;
    }

}
