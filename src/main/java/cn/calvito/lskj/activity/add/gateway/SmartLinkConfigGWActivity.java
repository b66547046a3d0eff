/*
 * Shows a seconds counter while SmartLinkConfigTask runs the SmartLink setup, and records how many
 * gateways the SDK knew at the start. If the setup fails, or the timer reaches 30 seconds, it
 * searches for gateways. A larger total then asks the user to confirm the new gateway, and an
 * equal or smaller total opens the failure screen. The task writes ssid, password, configCore,
 * running and isNewConfigType directly into this activity. Every exit goes through finish, which
 * stops the timer, the task and the config process.
 */
package cn.calvito.lskj.activity.add.gateway;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.gateway.GatewayApi;
import cn.calvito.le_android_sdk.listener.GatewayListener;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.add.gateway.GatewayConfigProcess;
import cn.calvito.tools.ThemeUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.deng.zndj.R;

import java.util.ArrayList;

public class SmartLinkConfigGWActivity extends AppCompatActivity implements View.OnClickListener {

    TextView timeText;
    Context context;
    /**
     * Shown and then increased, so the first tick reads "0s".
     */
    int elapsedSeconds = 0;
    int intervalMs = 1000;
    Handler handler;
    /**
     * The next tick is scheduled before anything that can throw, so an exception does not stop the
     * timer. The catch also starts a search.
     */
    Runnable tickRunnable = new Runnable() {
        public void run() {
            try {
                if (running) {
                    handler.postDelayed(this, intervalMs);
                }
                timeText.setText(Integer.toString(elapsedSeconds++) + "s");
                // Equality means the timer triggers one search only: the tick showing "29s" raises
                // the count to 30, about 30 seconds after onCreate.
                if (elapsedSeconds == 30) {
                    searchGateway();
                }
                System.out.println("do...");
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception...");
                searchGateway();
            }
        }
    };
    SharedPreferences prefs;
    /**
     * Assigned on the task's background thread; it stays null until then, which is why each use
     * checks for null.
     */
    GatewayConfigProcess configCore;
    /**
     * 控制计时是否继续
     */
    boolean running = true;


    /**
     * ssid and password are written by the task's doInBackground on a background thread and read
     * later on the main thread.
     */
    String ssid;
    String password;
    boolean isNewConfigType;
    int deviceCountAtStart;

    private void initViews() {
        findViewById(R.id.tv_return).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        timeText = findViewById(R.id.tv_add_gateway_used_time);
    }


    /**
     * 查找网关。
     */
    void searchGateway() {
        GatewayApi.getInstance().search(new GatewayListener() {
            @Override
            public void onGatewaysUpdated(ArrayList<GatewayInfo> allGateways, ArrayList<GatewayInfo> tempGateways, ArrayList<GatewayInfo> lanGateways) {
                // A search that reports after the screen has closed (cancelled, failed or set up) has no one to ask.
                if (isFinishing()) {
                    return;
                }
                // 每次回调与查找到的数量进行比较
                final int deviceCountNow = SdkApplication.getInstance().getRemoteGateways().size()
                        + SdkApplication.getInstance().getLegacyGateways().size()
                        + SdkApplication.getInstance().getLocalGateways().size() ;
                /*
                 * 如果数量多于之前，则说明有新的设备，即新配的设备
                 * */
                if(deviceCountNow > deviceCountAtStart) {
                    // Either answer closes the screen; the task's own end must not search (and ask) again meanwhile.
                    smartLinkConfigTask.cancel(true);
                    // Yes stores the trimmed password under the SSID and sets gwConfigType 1
                    // before opening the success screen; No opens the failure screen.
                    new MaterialDialog.Builder(SmartLinkConfigGWActivity.this)
                            .content(R.string.app_config_gw_is_ok)
                            .positiveText(R.string.app_yes_txt)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Keeps only the text before the first ">>"; for example,
                                    // "pw>>x" becomes "pw" and the new config type is flagged.
                                    if (password.contains(">>")) {
                                        int index = password.indexOf(">>");
                                        password = password.substring(0, index);
                                        isNewConfigType = true;
                                    }
                                    prefs.edit().putString(ssid, password).apply();
                                    Intent intent = new Intent(SmartLinkConfigGWActivity.this, AddGatewaySuccessActivity.class);
                                    prefs.edit().putInt("gwConfigType", 1).apply();
                                    intent.putExtra("isNewConfigType", isNewConfigType);
                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .negativeText(R.string.have_not_txt)
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    gotoFailedPage();
                                }
                            }).show();
                }
                else {
                    // 配网失败
                    gotoFailedPage();
                }
            }
        }, false);
    }

    void gotoFailedPage() {
        Intent intent = new Intent(this, AddGatewayFailedActivity.class);
        // Sets the application-wide field rather than the "gwConfigType" preference.
        MyApplication.gwConfigType = 2;
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        running = false;
        handler.removeCallbacksAndMessages(null);
        if (smartLinkConfigTask != null) {
            smartLinkConfigTask.cancel(true);
        }
        if (configCore != null) {
            configCore.interrupt();
        }
        super.finish();
    }

    private SmartLinkConfigTask smartLinkConfigTask;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This case deliberately falls through so that finish also runs.
            case R.id.btn_cancel:
                running = false;
                if (configCore != null) {
                    configCore.interrupt();
                }
                // 继续执行 finish
            case R.id.tv_return:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.setThemeStatusBar(this, R.color.colorPrimaryDark);
        setContentView(R.layout.activity_add_gateway_ing);
        initViews();
        prefs = getSharedPreferences("get_share", Activity.MODE_PRIVATE);
        context = this;
        String apSsid = getIntent().getStringExtra("apSsid");
        String apPassword = getIntent().getStringExtra("apPassword");
        String apBssid = getIntent().getStringExtra("apBssid");
        String isSsidHiddenStr = getIntent().getStringExtra("isSsidHiddenStr");
        // The task's callbacks run on the main thread only after onCreate returns. The handler and
        // the start count below are therefore set before the task reads them.
        smartLinkConfigTask = new SmartLinkConfigTask(this);
        smartLinkConfigTask.execute(apSsid, apBssid, apPassword, isSsidHiddenStr);
        handler = new Handler();
        handler.postDelayed(tickRunnable, intervalMs);
        // 初始设备数量
        deviceCountAtStart = SdkApplication.getInstance().getRemoteGateways().size()
                + SdkApplication.getInstance().getLegacyGateways().size()
                + SdkApplication.getInstance().getLocalGateways().size();
    }
}
