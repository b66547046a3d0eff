/*
 * Screen that runs a firmware update for a gateway chosen by the "ID" extra or, without that
 * extra, the SDK's current gateway. FirmwareUpdater reports back through the handler, which turns
 * progress messages into a percentage and finishes the activity when the update ends, setting
 * RESULT_OK on success. In parallel a Timer runs UpdateCheckTask to detect a finished updater. The
 * finished flag, set by the handler or the poll task, decides whether back and the back button
 * leave at once or ask for confirmation first. onDestroy stops the timer and cancels the updater.
 */
package com.calvito.lskj_base.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvito.le_android_sdk.Infrare.InfrareCenter;
import cn.calvito.le_android_sdk.Infrare.bean.InfrareInfo;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.update.FirmwareUpdater;
import cn.calvito.theme.view.LeProcessView;
import cn.calvito.tools.ThemeUtil;
import cn.calvito.tools.ToastUtil;

import com.calvito.lskj_base.ColorIds;
import com.calvito.lskj_base.IdRes2;
import com.calvito.lskj_base.LayoutIds;
import com.calvito.lskj_base.StringIds;

import java.net.DatagramSocket;
import java.util.Timer;

//网关固件升级
public class UpdateTcpGatewayActivity extends Activity {

    public TextView statusText;
    public LeProcessView progressView;
    DatagramSocket socket;
    /**
     * Set on the UI thread once the update has ended; read by onBackPressed and the back button.
     */
    boolean finished;
    private Timer timer;
    private UpdateCheckTask pollTask;
    private TextView actionButton;
    /**
     * Written by startUpdate and nulled from the timer thread by UpdateCheckTask once finished.
     */
    FirmwareUpdater updater;
    private GatewayInfo gateway;
    /**
     * Stays empty unless the "ID" extra was given; it is returned in the result intent.
     */
    String gatewayId = "";
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // What 5 carries a status string; any other what is treated as success, which stops
            // the loader, closes any socket and returns RESULT_OK.
            if (msg.what == 5) {
                String status = (String) msg.obj;
                // Success and failure are recognised by substring flags from string resources;
                // both fall through to set finished and finish the activity, and failure sets no
                // result.
                if (status.contains(getString(StringIds.updateSuccessFlag))) {
                    Toast.makeText(UpdateTcpGatewayActivity.this, getString(StringIds.updateSuccess), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    intent.putExtra("success", true);
                    intent.putExtra("gatewayId", gatewayId);
                    setResult(RESULT_OK, intent);
                } else if (status.contains(getString(StringIds.updateFailFlag))) {
                    Toast.makeText(UpdateTcpGatewayActivity.this, getString(StringIds.updateFailed), Toast.LENGTH_LONG).show();
                } else {
                    // 进度格式为 "已完成,总数"
                    String[] c = status.split(",");
                    // Status "done,total" becomes an integer percentage: "30,120" gives 30*100/120
                    // = 25 and shows "25%". The return keeps the activity open.
                    int update_progress = (Integer.parseInt(c[0]) * 100) / Integer.parseInt(c[1]);
                    progressView.setMessage(update_progress + "%");
                    return;
                }

                finished = true;

            } else {
                Toast.makeText(UpdateTcpGatewayActivity.this, getString(StringIds.updateSuccess), Toast.LENGTH_LONG).show();
                progressView.stopLoading();
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
                Intent intent = new Intent();
                intent.putExtra("success", true);
                intent.putExtra("gatewayId", gatewayId);
                setResult(RESULT_OK, intent);

            }
            finish();
        }
    };


    private void initViews() {
        this.actionButton = ((TextView) findViewById(IdRes2.back));
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // After the update ends the button closes directly; before that it asks the user
                // to confirm leaving.
                if (finished) {
                    finish();
                    return;
                }
                showPromptDialog(LayoutIds.dialogExitUpdate);
            }
        });
        statusText = (TextView) findViewById(IdRes2.status);
        progressView = (LeProcessView) findViewById(IdRes2.progress);
        progressView.setMessage("↑");
    }


    final void showPromptDialog(int layoutId) {
        // No dialog is shown on an activity that is already finishing.
        if (!isFinishing()) {
            final View dialogView = View.inflate(this, layoutId, null);
            final Dialog dialog = new AlertDialog.Builder(this).setView(dialogView).create();
            dialog.setCanceledOnTouchOutside(false);
            // Not cancelable by touch or back, so only the two buttons close it; confirm also
            // finishes the activity, while cancel just dismisses.
            dialog.setCancelable(false);
            dialog.show();

            TextView ok = (TextView) dialogView.findViewById(IdRes2.confirm);
            TextView cancel = (TextView) dialogView.findViewById(IdRes2.cancel);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    private void loadGateway() {
        // The local name shadows the field, and the field is assigned only in the else branch.
        String gatewayId = getIntent().getStringExtra("ID");
        if (gatewayId == null) {
            if (SdkApplication.instance.currentGateway != null) {
                gateway = SdkApplication.instance.currentGateway;
            }
        } else {
            this.gatewayId = gatewayId;
            gateway = InfrareCenter.getInstance().getInfrareInfo(gatewayId);
        }
        startUpdate();
    }

    private void startUpdate() {

        // Neither source produced a gateway, so the screen closes before any timer or updater is
        // created.
        if (gateway == null) {

            ToastUtil.showToast(StringIds.gatewayNotFound);
            finish();
            return;
        }
        this.timer = new Timer();
        this.pollTask = new UpdateCheckTask(this);
        // First poll after 4 s, then every 3 s, until onDestroy cancels it.
        this.timer.schedule(this.pollTask, 4000, 3000);
        statusText.setText(StringIds.updating);
        progressView.startLoading();
        progressView.setMessage("0%");

        // The last argument tells the updater whether the gateway is an InfrareInfo; the handler
        // is where its messages arrive.
        this.updater = new FirmwareUpdater(gateway, handler, true, gateway instanceof InfrareInfo);
        this.updater.start();

    }

    @Override
    public void onBackPressed() {
        if (finished) {
            super.onBackPressed();
            return;
        }
        showPromptDialog(LayoutIds.dialogExitUpdate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ThemeUtil.setThemeStatusBar(this, ColorIds.statusBarColor);
        setContentView(LayoutIds.activityUpdateTcpGateway);
        initViews();
        loadGateway();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        // The poll task and timer are cancelled before the updater, so no further poll is
        // scheduled after destruction.
        if (this.timer != null) {
            if (this.pollTask != null) {
                this.pollTask.cancel();
                this.pollTask = null;
            }
            this.timer.cancel();
            this.timer = null;
        }
        if (this.updater != null) {
            this.updater.cancel();
        }
        super.onDestroy();
    }

}
