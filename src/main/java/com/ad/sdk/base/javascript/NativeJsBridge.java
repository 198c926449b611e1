package com.ad.sdk.base.javascript;

import com.ad.sdk.base.SdkManager;
import com.ad.sdk.log.core.AdLogger;

public class NativeJsBridge {
    private static final String bridgeName = "a";

    public static void callJs(int eventType, int code, String message) {
        String script = buildScript(eventType, code, message);
        AdLogger.info("COCOS", "native_java_javascript:" + script);

    SdkManager.getInstance().invokeLogCallback(script);
    }

    private static String buildScript(int eventType, int code, String message) {
        // Example: (1, 0, "ok") gives cc.native.native_java_javascript(1,0,"ok"); backslashes,
        // double quotes and line breaks in the message are escaped for the script string.
        String quoted = String.valueOf(message).replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
        return  String.format("cc.native.native_java_javascript(%d,%d,\"%s\")", eventType, code, quoted);
    }
}
