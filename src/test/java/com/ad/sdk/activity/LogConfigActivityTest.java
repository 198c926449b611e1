/*
 * Robolectric tests for the log settings screen. Each test fills in the activity's fields and
 * presses commit, then checks what was stored in shared preferences or what the logger writes to
 * logcat, including after LogManager loads its config again.
 */
package com.ad.sdk.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;
import android.widget.Switch;

import com.ad.sdk.R;
import com.ad.sdk.log.LogDefaults;
import com.ad.sdk.log.LogManager;
import com.ad.sdk.log.core.AdLogger;
import com.ad.sdk.util.SpHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogConfigActivityTest {
    private Application app;
    private LogConfigActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LogManager.getInstance().init(app);
        activity = Robolectric.buildActivity(LogConfigActivity.class).setup().get();
    }

    /**
     * Takes the same path as a user: type the level, then press commit.
     */
    private void commit(String level) {
        ((EditText) activity.findViewById(R.id.edt_log_level)).setText(level);
        activity.findViewById(R.id.bt_commit).performClick();
    }

    @Test
    public void storesLevelsTwoToSevenAsTypedElseDefault() {
        int def = LogDefaults.getDefaultLevel();
        String[] typed = {"2", "7", "1", "9"};
        // Each typed value is paired with the stored value at the same index. 2 and 7 are kept as
        // typed, while 1 and 9 fall outside two to seven and store the default.
        int[] stored = {2, 7, def, def};
        for (int i = 0; i < typed.length; i++) {
            commit(typed[i]);
            assertEquals(stored[i], SpHelper.getInt(app, "logConfig", "log_local_level"));
        }
    }

    private static List<String> logcat() {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LCT")) msgs.add(item.msg);
        // Clearing the log after reading it means each call returns only what was logged since the
        // previous call.
        ShadowLog.clear();
        return msgs;
    }

    @Test
    public void storedSettingsRuleLogcatAtOnceAndAfterRestart() {
        ((Switch) activity.findViewById(R.id.switch_log)).setChecked(true);
        commit("5");
        ShadowLog.clear();
        // With level 5 stored, which is warn in Android's numbering, the info line is dropped and
        // the warn line passes.
        AdLogger.info("LCT", "hidden");
        AdLogger.warn("LCT", "shown");
        assertEquals(List.of("shown"), logcat());
        LogManager.getInstance().setConfig(LogManager.getInstance().getConfigBuilder().setLocalLogSwitch(false).build());
        // Turning the switch off only in memory and then calling init stands in for a restart:
        // init reloads the stored settings, so the same filtering must apply again.
        LogManager.getInstance().init(app);
        AdLogger.info("LCT", "hidden");
        AdLogger.warn("LCT", "shown");
        assertEquals(List.of("shown"), logcat());
    }
}
