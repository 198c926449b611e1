// Stand-in for ThinkingData's SDK (analytics service): there is no analytics server, so nothing is
// tracked; the distinct id is a random id made once per process, as for a fresh install.
package cn.thinkingdata.android;

import java.util.List;
import java.util.UUID;

public class ThinkingAnalyticsSDK {
    private static final ThinkingAnalyticsSDK INSTANCE = new ThinkingAnalyticsSDK();
    private final String distinctId = UUID.randomUUID().toString();

    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH
    }

    public static ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        return INSTANCE;
    }

    public static void enableTrackLog(boolean enable) {
    }

    public void login(String accountId) {
    }

    public String getDistinctId() {
        return distinctId;
    }

    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
    }
}
