/*
 * Runs a three-page wizard that adds a device to the logged-in account: it collects a serial, a
 * verification code and Wi-Fi details, checks whether the serial is already bound, can push Wi-Fi
 * credentials through LCOpenSDK_ConfigWifi, polls the online state every 2 s, then binds the
 * device and shows the last page. One main handler orders the steps. Query messages call
 * checkDeviceOnline, whose callback either requeues a query, posts a bind message or ends the
 * attempt. A successful bind posts the done message that sets the activity result. retryCount
 * serves both as a retry budget and as a marker of which flow started a query, and active stops
 * further work once the device is online.
 */
package com.lorreno.demo.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.theme.view.LeEditText;
import cn.calvito.theme.view.MyViewPager;
import cn.calvito.tools.StatusBarUtil;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.lorreno.demo.AppResources;
import com.lorreno.demo.LCmediaPlayApp;
import com.lorreno.demo.business.DeviceBusiness;
import com.lorreno.demo.business.DeviceBusiness.BusinessResult;
import com.lorreno.demo.business.entity.QrData_lc;
import com.lorreno.demo.manager.page.sn.PageListener;
import com.lorreno.demo.manager.page.sn.SnAddPage;
import com.lorreno.demo.manager.page.QrAddPage;
import com.lorreno.demo.manager.page.WifiAddPage;
import com.lorreno.demo.old.LCnotifyMessage;
import com.lorreno.demo.old.LCobservable;
import com.lorreno.demo.pager.PageAdapter;
import com.lorreno.demo.pager.PageItem;
import com.lorreno.demo.view.StepView;
import com.lorreno.opensdk.api.bean.CheckDeviceBindOrNot;
import com.lorreno.opensdk.api.bean.DeviceOnline;
import com.lorreno.opensdk.configwifi.LCOpenSDK_ConfigWifi;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Receives onConfigStop from the serial page's listener through PageListener.Callback, and
 * permission results that gate startWifiConfig.
 */
public class LC_DeviceAddActivity extends Activity   implements ActivityCompat.OnRequestPermissionsResultCallback  ,PageListener.Callback {

    private MyViewPager viewPager;
    private SnAddPage snPage;
    private WifiAddPage wifiPage;
    private QrAddPage qrPage;
    private LeEditText serialInput,passwordInput,ssidInput,verifyCodeInput;
    private String deviceId;
    /**
     * True from configWifiStart until the first stopWifiConfig, so the timeout, finish, onDestroy
     * and the handler can all call stop and the SDK is stopped only once.
     */
    private boolean configuring;
    /**
     * Message what codes for the main handler: queryOnlineMsg polls the online state, bindMsg
     * binds, doneMsg completes the add.
     */
    private final int queryOnlineMsg = 16;
    private final int bindMsg = 17;
    private final int unusedMsg = 18;
    private final int doneMsg = 19;
    /**
     * Holds the DT field of the last scanned JSON QR code; it starts empty, so it is never null.
     */
    private String qrDt = "";
    /**
     * Budget of offline answers: 20 requeues 2 s apart means about 40 s of waiting plus request
     * time. The values -1, -2 and -3 are markers set by checkDeviceBind and onConfigStop, so the
     * next offline answer ends the check at once with flow-specific handling instead of retrying.
     */
    private int retryCount = 20;
    /**
     * Captured once in onCreate; startWifiConfig takes the SSID from it, not from the live
     * connection.
     */
    private WifiInfo wifiInfo;
    private AlertDialog checkDialog,bindingDialog;
    private StepView stepOne,stepTwo,stepThree;
    /**
     * Main-thread handler that orders the flow. It is also passed to configWifiStart, so besides
     * the codes above it receives what 1000, which nothing in this class posts.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case queryOnlineMsg :{
                    checkDeviceOnline();
                    break;
                }
                case bindMsg :{
                    bindDevice();
                    break;
                }
                // Reached after a successful bind or an already-bound error code. It reloads the
                // channel list, moves to the last page and sets RESULT_OK, adding deviceId as
                // DEVICEID only when it is non-empty; the activity stays open.
                case doneMsg :{
                    LCmediaPlayApp.loadChannelList();
                    wifiPage.stop();
                    viewPager.setCurrentItem(2);
                    if (!deviceId.equals("")) {
                        Intent intent = new Intent();
                        intent.putExtra("DEVICEID",deviceId);
                        setResult(RESULT_OK,intent);
                    } else {
                        setResult(RESULT_OK);
                    }
                    break;
                }
                // Acts only while active. It switches to wifipair mode and removes any queued poll
                // so only one poll chain runs. It shows the Wi-Fi page, stops the serial page's
                // listener and the SDK config, then polls again in 2 s with whatever retry budget
                // remains.
                case 1000 : {
                    if (active) {
                        mode = ConfigMode.wifipair;
                        handler.removeMessages(queryOnlineMsg);
                        viewPager.setCurrentItem(1);
                        wifiPage.start();
                        snPage.getPageListener().stop();
                        stopWifiConfig();
                        handler.sendEmptyMessageDelayed(queryOnlineMsg,2000);
                    }
                    break;
                }
            }
        }
    };
    /**
     * Cleared once the device reports online, so late config messages and pending online answers
     * are ignored; nothing in this class sets it back to true.
     */
    private boolean active = true;
    /**
     * Starts as query, and a what-1000 message switches it to wifipair. In query mode an online or
     * error answer also stops the SDK config. In wired mode an offline answer only shows a toast
     * and does not retry.
     */
    private ConfigMode mode = ConfigMode.query;

    /**
     * Stores the serial as deviceId, then asks DeviceBusiness for its online state and handles the
     * answer in an anonymous handler. A what of -1000 or an offline answer spends one unit of
     * retryCount and requeues queryOnlineMsg 2 s later. An online answer posts bindMsg, and any
     * other what is treated as an error.
     */
    @SuppressLint("HandlerLeak")
    private void checkDeviceOnline() {
        deviceId = serialInput.getText();
        DeviceBusiness.getInstance().checkOnline(serialInput.getText(),new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Drops answers that arrive after the device was already found online, so later
                // answers do not post bindMsg again.
                if(!active)return;
                BusinessResult result = (BusinessResult) msg.obj;
                switch (msg.what){
                    // Requeues a poll 2 s later on the main handler, using one retry.
                    // When no retries are left, only the checking dialog is closed and retryCount
                    // is not reset.
                    case -1000 : {
                        if(retryCount > 0){
                            retryCount --;
                            handler.sendEmptyMessageDelayed(queryOnlineMsg,2000);
                        }else{
                            if(checkDialog!=null && checkDialog.isShowing()){
                                checkDialog.dismiss();
                            }
                        }
                        break;
                    }
                    case 0 : {
                        DeviceOnline.Response response = (DeviceOnline.Response) result.resp;
                        // Only the string "1" counts as online; any other value goes to the
                        // offline branch.
                        if(response.data.onLine.equals("1")){
                            switch (mode){
                                case query:{
                                    stopWifiConfig();
                                    break;
                                }
                            }
                            // Cleared before posting bindMsg so that other poll answers still in
                            // flight are ignored.
                            active = false;
                            Message m = handler.obtainMessage(bindMsg);
                            m.sendToTarget();
                        }else{
                            if(mode == ConfigMode.wired){
                                showToast("offline");
                            }else {
                                // With the default budget, offline answers seen at retryCount 20
                                // down to 1 each requeue; the 21st sees 0 and takes the else
                                // branch below.
                                if(retryCount > 0){
                                    retryCount --;
                                    handler.sendEmptyMessageDelayed(queryOnlineMsg,2000);
                                }else{
                                    // Markers mean the query came from a flow that does not retry.
                                    // -2 (bound to this account) closes the dialog and returns the
                                    // page to step 1. -3 (config stopped) reports config failure.
                                    // -1 (unbound) only closes the dialog below. An exhausted
                                    // budget of 0 shows the offline toast instead.
                                    if(retryCount == -1 || retryCount == -2 || retryCount ==  -3  ){
                                        if(retryCount == -2){
                                            if(checkDialog!=null && checkDialog.isShowing()){
                                                checkDialog.dismiss();
                                            }
                                            snPage.showStep(1);
                                        }else if(retryCount == -3){
                                            snPage.getPageListener().showConfigFailed();
                                        }
                                    }else{
                                        showToast("offline");
                                    }
                                    // Restores the full budget, so the next check starts again at
                                    // 20.
                                    retryCount = 20;
                                    if(checkDialog!=null && checkDialog.isShowing()){
                                        checkDialog.dismiss();
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // Any other result code stops the config when still in query mode. It shows an
                    // error dialog whose button finishes the activity, and it stops the Wi-Fi
                    // page.
                    default:{
                        switch (mode){
                            case query:{
                                stopWifiConfig();
                                break;
                            }
                            default:{
                                break;
                            }
                        }
                        showErrorDialog(result.desc);
                        wifiPage.stop();
                    }
                }
            }
        });
    }

    /**
     * Binds the serial with the trimmed verification code. Success, or an error whose text
     * contains DV1008 or DV1003, counts as done and posts doneMsg on the activity handler; other
     * errors only show their text. The checking dialog is closed in every case.
     */
    @SuppressLint("HandlerLeak")
    private void bindDevice(){
        DeviceBusiness.getInstance().bindDevice(serialInput.getText().toString(),verifyCodeInput.getText().toString().trim(),new Handler(){
            @Override
            public void handleMessage(Message msg) {
                BusinessResult result = (BusinessResult) msg.obj;
                switch (msg.what){
                    case 0 : {
                        LC_DeviceAddActivity.this.handler.obtainMessage(doneMsg).sendToTarget();
                        break;
                    }
                    default:{
                        if(result.desc.contains("DV1008")||result.desc.contains("DV1003")) {
                            LC_DeviceAddActivity.this.handler.obtainMessage(doneMsg).sendToTarget();
                        }else{
                            showToast(result.desc);
                        }
                        break;
                    }
                }
                if(checkDialog!=null && checkDialog.isShowing()){
                    checkDialog.dismiss();
                }
            }
        });
    }

    /**
     * Non-cancelable dialog. A message containing OP1009 is replaced by a dedicated string, a null
     * message is passed through as is, and acknowledging finishes the activity.
     */
    private void showErrorDialog(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppResources.string.lc_dialog_titel_tip);
        if((msg!=null)&&(msg.contains("OP1009"))){
            builder.setMessage(AppResources.string.lc_error_code_op1009);
        }else{
            builder.setMessage(msg);
        }
        builder.setPositiveButton(AppResources.string.lc_dialog_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Shown when the serial is bound to a different account; the only way out is acknowledging,
     * which finishes the activity.
     */
    private void showOtherBindDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppResources.string.lc_dialog_titel_tip);
        builder.setMessage(AppResources.string.lc_add_view_other_bind_must_delete);
        builder.setPositiveButton(AppResources.string.lc_dialog_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Creates a new non-cancelable dialog on every call and overwrites checkDialog, so the
     * callbacks dismiss only the latest instance.
     */
    private void showCheckingDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppResources.string.lc_dialog_titel_tip);
        builder.setMessage(AppResources.string.lc_add_view_check_device_state);
        builder.setCancelable(false);
        checkDialog = builder.create();
        checkDialog.show();
    }

    /**
     * Returns the capabilities of a scan result only when the phone is connected to the given SSID
     * and that SSID is in the last scan; otherwise it returns null. Quotes are stripped on both
     * sides, so a connection SSID reported as a quoted Home matches the argument Home.
     */
    private String getWifiCapabilities(String ssid) {
        String cap = null;

        WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ScanResult result = null;
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null && wifiInfo.getSSID() != null) {
                if (wifiInfo.getSSID().replaceAll("\"", "").equals(ssid)) {
                    List<ScanResult> list = wifiManager.getScanResults();
                    if (list != null) {
                        // The first matching entry wins; other access points with the same SSID
                        // are not considered.
                        for (ScanResult r : list) {
                            if (r.SSID.replaceAll("\"", "").equals(ssid)) {
                                result = r;
                                break;
                            }
                        }
                    }
                }
            }
        }

        if (result != null) {
            cap = result.capabilities;
        }

        return cap;
    }

    /**
     * Cancels the 2-minute timeout every time, but calls configWifiStop only while configuring is
     * true, and then clears the flag.
     */
    private void stopWifiConfig(){
        if(handler!=null && timeoutTask!=null){
            handler.removeCallbacks(timeoutTask);
        }
        if(configuring){
            configuring = false;
            LCOpenSDK_ConfigWifi.configWifiStop();
        }
    }

    private void showToast(String text){
        Toast.makeText(getApplicationContext(),text,Toast.LENGTH_SHORT).show();
    }

    /**
     * Registered on LCobservable in onCreate. Any notification closes the binding dialog.
     * UserLoginFail shows the text in msg.object, or a network-error text with
     * LCmediaPlayApp.phone, and offers a retry that calls userLogin again or an exit that
     * finishes.
     */
    private Observer loginObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            LCnotifyMessage msg = (LCnotifyMessage) data;
            if(bindingDialog!=null && bindingDialog.isShowing()) bindingDialog.dismiss();
            switch (msg.type) {
                case "UserLoginSuccess": {
                    break;
                }
                case "UserLoginFail": {
                    new MaterialDialog.Builder(LC_DeviceAddActivity.this)
                            .title(AppResources.string.lc_login_fail)
                            .content((msg.object!=null?msg.object.toString():getString(AppResources.string.lc_login_net_error_try)+"("+LCmediaPlayApp.phone+")"))
                            .positiveText(AppResources.string.lc_try_again)
                            .negativeText(AppResources.string.lc_exit)
                            .negativeColor(Color.RED)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    LCmediaPlayApp.userLogin(LC_DeviceAddActivity.this);
                                }
                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            LC_DeviceAddActivity.this.finish();
                        }
                    }).show();
                    break;
                }
            }
        }
    };

    /**
     * Built once and reused, and shown only when not already showing, so repeated onResume calls
     * do not stack dialogs; its cancel button finishes the activity.
     */
    private  void showBindingDialog(){
        if(bindingDialog==null){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(AppResources.string.lc_dialog_titel_tip);
            View view = LayoutInflater.from(this.getApplicationContext()).inflate(AppResources.layout.lc_dialog_bind_ing,null,false);
            TextView text = (TextView) view.findViewById(AppResources.id.tv_show_tip);
            text.setText(AppResources.string.lc_add_view_check_login_state);
            builder.setView(view);
            builder.setCancelable(false);
            view.findViewById(AppResources.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindingDialog.dismiss();
                    finish();
                }
            });
            bindingDialog = builder.create();
        }
        if(bindingDialog!=null && !bindingDialog.isShowing()){
            bindingDialog.show();
        }
    }

    public void close() {
        finish();
    }

    /**
     * errorType 1 (empty password) lets the user cancel or continue to the serial page's next
     * step. 2 (password too short) offers only confirm. Any other value shows a dialog with just
     * the title.
     */
    public void showHintDialog(int errorType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppResources.string.hint_txt);
        switch (errorType){
            case 1: {
                builder.setMessage(AppResources.string.hint_your_pwd_empty);
                builder.setNegativeButton(AppResources.string.cancel_txt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(AppResources.string.next_step_txt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        snPage.nextStep();
                    }
                });
                break;
            }
            case 2 : {
                builder.setMessage(AppResources.string.hint_input_pwd_to_short);

                builder.setPositiveButton(AppResources.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            }
        }
        builder.show();
    }

    /**
     * After stopping the SDK config it sets retryCount to -3 and queries once. An online answer
     * still leads to binding, while an offline answer reports config failure through the page
     * listener without retrying.
     */
    @Override
    public void onConfigStop() {
        Logger2.info("stop config");
        stopWifiConfig();
        retryCount = -3;
        checkDeviceOnline();
    }

    /**
     * Request code 111 is matched in onActivityResult.
     */
    public void openScanner(){
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, 111);
    }

    /**
     * Shows the checking dialog and asks whether the serial is bound. If unbound, it moves to step
     * 1 and runs one online check with marker -1. If bound to this account, it runs one check with
     * marker -2, which binds if online or returns to step 1 if not. If bound elsewhere or the
     * request fails, it closes the dialog and shows the other-bind dialog or the error text.
     */
    @SuppressLint("HandlerLeak")
    public void checkDeviceBind() {
        showCheckingDialog();
        DeviceBusiness.getInstance().checkBindOrNot(serialInput.getText().toString(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                BusinessResult result = (BusinessResult) msg.obj;
                if (0 == msg.what) {
                    CheckDeviceBindOrNot.Response res = (CheckDeviceBindOrNot.Response) result.resp;
                    if (!res.data.isBind) {
                        snPage.showStep(1);
                        retryCount = -1;
                        checkDeviceOnline();
                    } else {
                        if (res.data.isBind && res.data.isMine) {
                            retryCount = -2;
                            checkDeviceOnline();
                        } else {
                            if (checkDialog != null && checkDialog.isShowing()) {
                                checkDialog.dismiss();
                            }
                            showOtherBindDialog();
                        }
                    }
                } else {
                    showToast(result.desc);
                    if (checkDialog != null && checkDialog.isShowing()) {
                        checkDialog.dismiss();
                    }
                }
            }
        });
    }
    /**
     * Posted by startWifiConfig 120000 ms (2 × 60 × 1000) ahead; it stops the config if nothing
     * else has by then.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            stopWifiConfig();
        }
    };

    /**
     * Sends the SDK the SSID without quotes, the typed password, the serial in upper case and the
     * capabilities of the matching scan result, which may be null. The timeout is armed first, and
     * stopWifiConfig removes it whether or not configuring is set. SDK progress arrives on the
     * main handler.
     */
    public void startWifiConfig(){
        String ssid = wifiInfo.getSSID().replaceAll("\"", "");
        String password = passwordInput.getText();
        String sn = serialInput.getText().toUpperCase();
        String cap = getWifiCapabilities(ssid);
        handler.postDelayed(timeoutTask,2*60*1000);
        configuring = true;
        LCOpenSDK_ConfigWifi.configWifiStart(sn, ssid, password, cap, handler);
    }

    /**
     * Returns to the first page and reattaches this activity as the listener's callback when it is
     * null, so onConfigStop is delivered again.
     */
    public void resetToFirstStep(){
        snPage.reset();
        viewPager.setCurrentItem(0);
        if(snPage.getPageListener()!=null && snPage.getPageListener().getCallback()==null) snPage.getPageListener().setCallback(this);
    }

    private enum ConfigMode {
        query, wifipair, wired
    }

    /**
     * Adds teardown to finish. It unregisters the login observer, stops the config and both pages,
     * and removes every pending handler message and runnable, so no queued poll, bind, done step
     * or delayed login runs after leaving. Any open dialogs are closed.
     */
    @Override
    public void finish(){
        super.finish();
        LCobservable.getInstance().deleteObserver(this.loginObserver);
        stopWifiConfig();
        if(snPage!=null && snPage.getPageListener()!=null) snPage.getPageListener().stop();
        if(wifiPage!=null) wifiPage.stop();
        if(handler!=null) handler.removeCallbacksAndMessages(null);
        if(checkDialog!=null && checkDialog.isShowing()) checkDialog.dismiss();
        if(bindingDialog!=null && bindingDialog.isShowing()) bindingDialog.dismiss();
    }

    /**
     * Handles the scanner result. A JSON QR code fills the serial and verification code, stores DT
     * in qrDt and moves focus to the password field. A null parse result returns silently.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {  //扫描二维码/条形码返回
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) { //二维码
                    String result = bundle.getString("result_string");
                    Logger2.info(result);
                    try {
                        Gson gson = new Gson();
                        QrData_lc res = gson.fromJson(result, QrData_lc.class);
                        if (res == null) {
                            return;
                        }
                        qrDt = res.getDT();
                        serialInput.setText(res.getSN());
                        verifyCodeInput.setText(res.getRC());
                        if(verifyCodeInput.getText().trim().length()>0) verifyCodeInput.refreshState();
                        passwordInput.requestFocus();
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if(result==null){
                            return;
                        }
                        try {
                            if(result.contains("{SN:") && result.contains("}")){
                                int start = result.indexOf("{SN:");
                                if(start!=-1){
                                    start+=4;
                                }else{
                                    Toast.makeText(getBaseContext(), AppResources.string.hint_analysis_failed, Toast.LENGTH_LONG).show();
                                    return;
                                }
                                String substring = result.substring(start);
                                int end = substring.indexOf("}");
                                if(end!=-1){
                                    substring = substring.substring(0,end);
                                }else{
                                    Toast.makeText(getBaseContext(), AppResources.string.hint_analysis_failed, Toast.LENGTH_LONG).show();
                                    return;
                                }
                                serialInput.setText(substring);
                            }
                            // An exception in this fallback is swallowed and falls through to the
                            // analysis-failed toast below.
                            return;
                        } catch (Exception e) {

                        }
                    }
                } else if (bundle.getInt("result_type") == 2) { //条形码
                }else{
                    return;
                }
                // Reached for barcode results, which are not parsed, and after a fallback parse
                // threw.
                Toast.makeText(getBaseContext(), AppResources.string.hint_analysis_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the pager with the serial, Wi-Fi and QR pages in that order, so indexes 0, 1 and 2 in
     * setCurrentItem and onPageSelected refer to them. The input fields are the serial page's own
     * edit views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, AppResources.color.colorPrimaryDark);
        setContentView(AppResources.layout.fragment_device_add_lc);
        // Paired with deleteObserver in finish and onDestroy.
        LCobservable.getInstance().addObserver(loginObserver);
        ZXingLibrary.initDisplayOpinion(getBaseContext());
        this.findViewById(AppResources.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager = (MyViewPager) this.findViewById(AppResources.id.vp_add_devices);
        stepOne = (StepView) this.findViewById(AppResources.id.step_1);
        stepTwo = (StepView) this.findViewById(AppResources.id.step_2);
        stepThree = (StepView) this.findViewById(AppResources.id.step_3);

        ArrayList<PageItem> pageList = new ArrayList<>();
        snPage = new SnAddPage(this);
        pageList.add(snPage);

        wifiPage = new WifiAddPage(this);
        pageList.add(wifiPage);

        qrPage = new QrAddPage(this);
        pageList.add(qrPage);

        viewPager.setAdapter(new PageAdapter(pageList));

        snPage.getPageListener().setCallback(this);

        serialInput = snPage.getHolder().snEdit;
        passwordInput = snPage.getHolder().pwdEdit;
        ssidInput = snPage.getHolder().ssidEdit;
        verifyCodeInput = snPage.getHolder().codeEdit;
        WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr != null) {
            wifiInfo = wifiMgr.getConnectionInfo();
            if (wifiInfo != null) {
                // Prefills the SSID from the current connection with its quotes stripped.
                ssidInput.setText(wifiInfo.getSSID().replaceAll("\"", ""));
                if(ssidInput.getText().trim().length()>0) ssidInput.refreshState();
            }
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position == 0){
                    stepOne.setCheck(true);
                } else if(position == 1){
                    snPage.getPageListener().stop();
                    stepTwo.setCheck(true);
                } else if(position == 2){
                    snPage.getPageListener().stop();
                    wifiPage.stop();
                    stepTwo.setCheck(true);
                    stepThree.setCheck(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Repeats the observer and config cleanup for destruction without finish. retryCount 0 makes a
     * late offline answer end with a toast instead of a requeue.
     */
    @Override
    public void onDestroy() {
        if(bindingDialog!=null && bindingDialog.isShowing()) bindingDialog.dismiss();
        LCobservable.getInstance().deleteObserver(loginObserver);
        super.onDestroy();
        retryCount = 0;
        stopWifiConfig();
    }

    /**
     * Starts the Wi-Fi config only when exactly one result came back and it was granted; otherwise
     * it shows the location-permission text. The request code is not checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length == 1 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
            startWifiConfig();
        } else {
            showToast(getString(AppResources.string.lc_add_view_location_permission));
        }
    }

    /**
     * When the DeviceBusiness token is null or empty, it waits 500 ms on the main handler, then
     * shows the binding dialog and starts userLogin. loginObserver closes the dialog when a login
     * notification arrives, and finish removes the runnable if the user leaves during the delay.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if((DeviceBusiness.getInstance().getToken()!=null)&&(!DeviceBusiness.getInstance().getToken().equals(""))){
            Logger2.info("[LC_DeviceAddAcitivty]已经正常登录");
        }else{
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showBindingDialog();
                    LCmediaPlayApp.userLogin(LC_DeviceAddActivity.this);
                }
            },500);
        }
    }
}
