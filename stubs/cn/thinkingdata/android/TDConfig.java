// Stand-in for ThinkingData's config (analytics service): there is no analytics server.
package cn.thinkingdata.android;

import android.content.Context;

import java.util.TimeZone;

public class TDConfig {
    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig();
    }

    public void setDefaultTimeZone(TimeZone timeZone) {
    }
}
