/*
 * Screen for editing the local log switch and level. onCreate loads both values from the
 * "logConfig" preferences into the switch and the text field, and the switch listener keeps
 * logEnable current. The commit button reads and checks the level, writes both values back and
 * pushes a rebuilt LogConfig into LogManager. Two more buttons ask LogManager to export or delete
 * the log files and show a toast. logEnable and logLevel are the state shared by the load step,
 * the listeners and the commit.
 */
package com.ad.sdk.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ad.sdk.R;
import com.ad.sdk.log.LogConfig;
import com.ad.sdk.log.LogDefaults;
import com.ad.sdk.log.LogManager;
import com.ad.sdk.log.core.AdLogger;
import com.ad.sdk.util.SpHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class LogConfigActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();
    /**
     * 日志开关
     */
    private Switch switchLog;
    /**
     * 日志等级
     */
    private EditText edtLogLevel;
    /**
     * 提交
     */
    private Button btCommit;
    /**
     * 是否正在保存标志
     */
    private AtomicBoolean saving = new AtomicBoolean(false);

    /**
     * 导出日志文件
     */
    private Button btExportLog;
    /**
     * 删除日志文件
     */
    private Button btDeleteLog;

    /**
     * Holds the last loaded or typed level. It keeps its previous value when the typed text does
     * not parse.
     */
    private int logLevel;

    private boolean logEnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_log_config);
        switchLog = findViewById(R.id.switch_log);
        edtLogLevel = findViewById(R.id.edt_log_level);
        btCommit = findViewById(R.id.bt_commit);
        btExportLog = findViewById(R.id.bt_export_log);
        btDeleteLog = findViewById(R.id.bt_delete_log);
        // Both values are read before the views are filled, so the screen opens with the stored
        // settings.
        logEnable = SpHelper.getBoolean(getBaseContext(), "logConfig", "log_local_switch");
        logLevel = SpHelper.getInt(getBaseContext(), "logConfig", "log_local_level");
        if (switchLog != null) {
            switchLog.setChecked(logEnable);
            switchLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    logEnable = isChecked;
                }
            });
        }
        // A stored level of zero or less leaves the field as the layout defines it, instead of
        // showing a number.
        if (logLevel > 0 && edtLogLevel != null) {
            edtLogLevel.setText(String.valueOf(logLevel));
        }
        if (btCommit != null) {
            btCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second commit is dropped while one is still saving. The flag is cleared
                    // after setConfig returns.
                    if (saving.compareAndSet(false, true)) {
                        AdLogger.debug("SDK", "onClick saveing log config");
                        if (edtLogLevel != null) {
                            String levelStr = edtLogLevel.getText().toString().trim();
                            try {
                                // Empty or non-numeric text throws NumberFormatException, which is
                                // caught, so logLevel keeps its earlier value. For example, typing
                                // "abc" after a stored 4 commits 4.
                                logLevel = Integer.parseInt(levelStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        SpHelper.putBoolean(getBaseContext(), "logConfig", "log_local_switch", logEnable);
                        // Log.VERBOSE is 2 and Log.ASSERT is 7, so any level outside 2..7, such as
                        // a typed 1 or 9, is replaced by the default level before it is stored.
                        if (logLevel < Log.VERBOSE || logLevel > Log.ASSERT) {
                            logLevel = LogDefaults.getDefaultLevel();
                        }
                        SpHelper.putInt(getBaseContext(), "logConfig", "log_local_level", logLevel);
                        // The stored values are what onCreate reads back next time; setConfig
                        // makes them take effect now.
                        LogConfig logConfig = LogManager.getInstance().getConfigBuilder()
                                .setLocalLogSwitch(logEnable)
                                .setLocalLogLevel(logLevel)
                                .build();
                        LogManager.getInstance().setConfig(logConfig);
                        saving.set(false);
                        Toast.makeText(LogConfigActivity.this, "配置成功", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        if (btExportLog != null) {
            btExportLog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any result of exportLogs is not checked, so this toast appears whatever the
                    // outcome.
                    LogManager.getInstance().exportLogs(getBaseContext());
                    Toast.makeText(LogConfigActivity.this, "导出日志文件", Toast.LENGTH_SHORT).show();
                }
            });
        }
        if (btDeleteLog != null) {
            btDeleteLog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // deleteLogs returns false both when deleting is not supported and on error,
                    // so the toast cannot tell the two cases apart.
                    boolean isSuccess = LogManager.getInstance().deleteLogs(getBaseContext());
                    String tips = isSuccess ? "success" : "not support or error";
                    Toast.makeText(LogConfigActivity.this, tips, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
