/*
 * Shows the security devices of the current gateway and lets the user add, rename, delete and open
 * them, and manages a paid voice-alarm phone feature. Device commands go out through
 * LanCommandSender. The gateway's answers come back through lanListener, which refreshes the
 * adapter from MyApplication's shared device lists on the UI thread. Account and payment calls
 * post their results to handler, where message codes pick between the user info, goods list,
 * failure and retry paths. initViews must run before initData and before any click, because they
 * and dismissAllDialogs use the dialogs it creates without null checks.
 */
package cn.calvito.lskj.activity.security;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.DeviceType;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.detils.gatewaymanage.GateWayManageActivity;
import cn.calvito.lskj.activity.device_control.dialog.DeviceDialogBase;
import cn.calvito.lskj.activity.device_control.dialog.DeviceDialogFactory;
import cn.calvito.lskj.activity.security.doorcontact.DoorContactActivity;
import cn.calvito.lskj.activity.security.infrared.InfraredActivity;
import cn.calvito.lskj.adapter.GoodsClickListener;
import cn.calvito.lskj.adapter.SecurityListAdapter;
import cn.calvito.lskj.base.Goods;
import cn.calvito.lskj.base.MyBaseDialog;
import cn.calvito.lskj.base.UserInfoBase;
import cn.calvito.lskj.base.UserInfoCenter;
import cn.calvito.lskj.listener.DeviceInfoLongClickListener;
import cn.calvito.lskj.presenter.AppCompatActivityPresenter;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.lskj.utils.PayUtils;
import cn.calvito.lskj.utils.ToastUtils;
import cn.calvito.lskj.utils.UserApi;
import cn.calvito.lskj.utils.api.ResponseCallback;
import cn.calvito.lskj.utils.api.StringParser;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.deng.zndj.R;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.event.EventRecord;
import com.calvito.lskj_base.helper.DensityUtil;
import com.calvito.lskj_base.helper.ToastUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * Three entry points feed this activity: onClick(View) for the list screen and dialog rows,
 * onClick(Goods) for a goods item picked in the goods dialog, and update for EventNotifier
 * broadcasts.
 */
public class SecurityListActivity extends AppCompatActivityPresenter<SecurityListActivity2> implements View.OnClickListener, GoodsClickListener, Observer {

    /**
     * Created in initViews and refreshed or rebuilt by lanListener; the click handlers look
     * devices up in it by position, and prepareAddDevice reads its count.
     */
    SecurityListAdapter deviceAdapter;
    /**
     * 删除/编辑获取点击的设备
     */
    DeviceInfo selectedDevice;
    /**
     * Serial of the device whose control dialog was last opened from the list. LAN code 116 uses
     * it to find the refreshed DeviceInfo and rebind deviceController to it.
     */
    String selectedSn;
    /**
     * renameDialog edits selectedDevice's name. loadingDialog covers goods loading and payment.
     * bindGatewayDialog is built lazily by showBindGatewayDialog.
     */
    Dialog renameDialog, loadingDialog, bindGatewayDialog;
    MyBaseDialog voiceNotifyDialog, goodsDialog;
    /**
     * Each hint dialog except addDeviceDialog sends the gateway the off command when it is
     * dismissed. This closes the window that prepareAddDevice opened with the on command.
     */
    private Dialog addDeviceDialog, securityLightDialog, infraredDialog, doorContactDialog, gasDialog, waterDialog, smokeDialog, otherDevicesDialog;
    Button chargeButton;
    /**
     * Set when a goods item is tapped; while it is true, further taps only show a toast.
     */
    private boolean chargingInProgress;
    /**
     * Keeps setVoiceNotify from starting a second request; both the error and the success callback
     * clear it.
     */
    boolean voiceRequestPending;
    UserInfoBase userInfo;
    /**
     * Control dialog for a list entry of type "0C"; its showing flag decides whether LAN code 116
     * rebinds it.
     */
    DeviceDialogBase deviceController;
    /**
     * Filled by handler message 4. While it is null, the charge button does nothing.
     */
    List<Goods> goodsList;
    /**
     * Holds the value asked for by the last setVoiceNotify call. It is applied to the checkbox
     * only after the server's reply contains "success".
     */
    boolean voiceNotifyEnabled;

    /**
     * Receives gateway updates by code. Each device code either refreshes the existing adapter or,
     * if none exists yet, creates one and attaches it to the list. The trailing block closes the
     * add hints once a new device shows up.
     */
    private ObserverAdapter lanListener = new ObserverAdapter() {
        @Override
        public void handleUpdate(Object data, int what) {
            // The adapter and views may only be touched on the UI thread, so every update is
            // posted there first.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (what) {
                        case 1:
                            if (deviceAdapter != null) {
                                deviceAdapter.updateData();
                                deviceAdapter.notifyDataSetChanged();
                            } else {
                                deviceAdapter = new SecurityListAdapter(SecurityListActivity.this);
                                delegate.listView.setAdapter(deviceAdapter);
                            }
                            break;
                        case 114:// 添加设备
                            // Dismissing the hints also fires their dismiss listeners, which send
                            // the off command to the gateway.
                            dismissAllDialogs();
                            showToast(getString(R.string.hint_add_succee));
                            if (deviceAdapter == null) {
                                deviceAdapter = new SecurityListAdapter(SecurityListActivity.this);
                                delegate.listView.setAdapter(deviceAdapter);
                            } else {
                                deviceAdapter.updateData();
                                deviceAdapter.notifyDataSetChanged();
                            }
                            break;
                        case 115:// 删除设备
                            showToast(getString(R.string.hint_delete_succee));
                            if (deviceAdapter == null) {
                                deviceAdapter = new SecurityListAdapter(SecurityListActivity.this);
                                delegate.listView.setAdapter(deviceAdapter);
                            } else {
                                deviceAdapter.updateData();
                                deviceAdapter.notifyDataSetChanged();
                            }
                            break;
                        case 116:
                            if (deviceAdapter == null) {
                                deviceAdapter = new SecurityListAdapter(SecurityListActivity.this);
                                delegate.listView.setAdapter(deviceAdapter);
                            } else {
                                deviceAdapter.updateData();
                                deviceAdapter.notifyDataSetChanged();
                            }
                            // Only a control dialog that is still open is rebound. indexOf
                            // compares with DeviceInfo.equals, so this lookup depends on equality
                            // matching a probe that carries only the serial. A serial no longer in
                            // panelDevices leaves the dialog bound to its old object.
                            if (deviceController != null && deviceController.showing) {
                                DeviceInfo tmp = new DeviceInfo();
                                tmp.setSn(selectedSn);
                                int index = MyApplication.instance.panelDevices.indexOf(tmp);
                                if (index != -1) {
                                    deviceController.bindDevice(MyApplication.instance.panelDevices.get(index));
                                }
                            }
                            break;
                        case 896:
                            // Re-checks whether the voice alarm entry should be visible.
                            updateChargeEntry();
                            break;
                        default:
                            break;
                    }
                    // While an add is pending, every update recounts the devices and compares them
                    // with the count taken when the add began.
                    if (refreshPending) {
                        List<Object> alllist = new ArrayList<>();
                        for (int ti = 0; ti < MyApplication.instance.sensorDevices.size(); ti++) {
                            // Sensors whose status is "03" are left out of the count; every panel
                            // device is counted.
                            if (!"03".equals(MyApplication.instance.sensorDevices.get(ti).getStatus())) {
                                alllist.add(MyApplication.instance.sensorDevices.get(ti));
                            }
                        }
                        alllist.addAll(MyApplication.instance.panelDevices);
                        int index = alllist.size();
                        // Example: the adapter held 3 devices when the add began and the new count
                        // is 4. Since 4 > 3, the pending flag is cleared and the hints close,
                        // which sends the off command. With a count of 3 the hints stay open.
                        if (index > deviceCountBeforeRefresh) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshPending = false;
                                    dismissAllDialogs();
                                }
                            });
                        }
                    }
                }
            });
        }
    };


    /**
     * Receives results posted by UserApi and PayUtils, keyed by msg.what: -1 user info, 3 payment
     * failure, 4 goods list, 5 goods fetch failure. Codes 0 to 2 are ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The views live in the delegate, so any message that arrives while it is null is
            // dropped.
            if (delegate == null) {
                return;
            }
            switch (msg.what) {
                case -1:
                    // User info is kept for the payment path, which refuses to start while
                    // userInfo is null.
                    userInfo = (UserInfoBase) msg.obj;
                    if (userInfo != null) {
                        String mVoiceNotify = userInfo.getVoiceNotify();
                        // A voiceNotify of "1" ticks the checkbox. If the current gateway's mode
                        // is also 1, the user is asked to bind the gateway.
                        if (mVoiceNotify.equals("1")) {
                            delegate.changePhoneWarnCheckBox.setChecked(true);
                            if (MyApplication.instance.currentGateway.getMode() == 1) {
                                // 未导入网关
                                showBindGatewayDialog();
                            }
                        }
                        // The voice dialog is rebuilt with the new notify count and an empty phone
                        // list. If the old instance was on screen, the new one is shown in its
                        // place.
                        List<String> phones = new ArrayList<>();
                        if (voiceNotifyDialog == null) {
                            voiceNotifyDialog = DialogUtils.createPhoneWarnDialog(SecurityListActivity.this, phones, userInfo.getVoiceNotifyCount());
                        } else {
                            boolean visible = voiceNotifyDialog.isShowing();
                            voiceNotifyDialog = DialogUtils.createPhoneWarnDialog(SecurityListActivity.this, phones, userInfo.getVoiceNotifyCount());
                            if (visible) {
                                voiceNotifyDialog.show();
                            }
                        }
                    }
                    // Clears the flag that onRestart set before it requested this user info.
                    if (restartedFromCharge) {
                        restartedFromCharge = false;
                    }
                    break;
                case 0:
                case 1:
                case 2:
                    break;
                case 3:
                    ToastUtils.showText("充值失败");
                    break;
                case 4:
                    // Goods come from the message bundle under "goods". If they are missing, the
                    // list cached in MyApplication is used; if that is also null, nothing happens.
                    // Fresh goods replace the cache.
                    goodsList = (List<Goods>) msg.getData().getSerializable("goods");
                    if (goodsList == null) {
                        if (MyApplication.goodsList == null) {
                            return;
                        } else {
                            goodsList = MyApplication.goodsList;
                        }
                    } else {
                        MyApplication.goodsList = goodsList;
                    }
                    goodsDialog = DialogUtils.createSelectPhoneDialog(SecurityListActivity.this, goodsList, UserInfoCenter.getInstance().getLoginame(), SecurityListActivity.this);
                    List<String> phones = new ArrayList<>();
                    phones.add("111");
                    phones.add("111");
                    phones.add("111");
                    // The voice dialog is rebuilt and its charge button is wired to onClick(View)
                    // only when user info is already loaded. Otherwise chargeButton keeps its
                    // earlier value.
                    if (userInfo != null) {
                        if (voiceNotifyDialog == null) {
                            voiceNotifyDialog = DialogUtils.createPhoneWarnDialog(SecurityListActivity.this, phones, userInfo.getVoiceNotifyCount());
                        } else {
                            boolean visible = voiceNotifyDialog.isShowing();
                            voiceNotifyDialog = DialogUtils.createPhoneWarnDialog(SecurityListActivity.this, phones, userInfo.getVoiceNotifyCount());
                            if (visible) {
                                voiceNotifyDialog.show();
                            }
                        }
                        chargeButton = (Button) voiceNotifyDialog.findViewById(R.id.btn_charge);
                        chargeButton.setOnClickListener(SecurityListActivity.this);
                    }
                    // If the loading dialog is on screen, the user is waiting, so it is swapped
                    // straight for the goods dialog. Otherwise the goods wait until the charge
                    // button is pressed.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        goodsDialog.show();
                    }
                    break;
                case 5:
                    // Refetch retries are counted. Starting from 0, the first four failures each
                    // refetch and raise the count to 1, 2, 3 and 4. The fifth failure only closes
                    // a visible loading dialog with a toast.
                    int count = loadRetryCount;
                    if (count < 4) {
                        loadRetryCount = count + 1;
                        PayUtils.fetchGoodsList(handler);
                    } else {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            showToast("获取失败,请检查网络或稍后再试...");
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Number of goods refetches made after a fetch failure.
     */
    int loadRetryCount = 0;

    /**
     * Set in onRestart when it requests fresh user info; cleared when that info arrives as message
     * -1.
     */
    boolean restartedFromCharge = false;

    /**
     * Computed from the finger's travel in dispatchTouchEvent, and required by checkCanDoRefresh
     * before a pull starts a refresh.
     */
    boolean canPullToRefresh;

    /**
     * Raw screen Y of the last ACTION_DOWN.
     */
    int touchDownY;

    /**
     * True from prepareAddDevice until lanListener sees the device count grow.
     */
    boolean refreshPending = false;

    /**
     * Adapter count taken by prepareAddDevice. If no adapter exists yet, the previous value is
     * kept.
     */
    int deviceCountBeforeRefresh = 0;

    /**
     * Asks the server to turn voice notification on or off. The checkbox is not changed here; the
     * success callback sets it to voiceNotifyEnabled. A call made while a request is still in
     * flight is ignored.
     */
    private void setVoiceNotify(boolean newValue) {
        if (!voiceRequestPending) {
            final int enableValue;
            if (newValue) {
                enableValue = 1;
                voiceNotifyEnabled = true;
            } else {
                enableValue = 0;
                voiceNotifyEnabled = false;
            }
            // Enabling while the current gateway's mode is 1 also shows the bind prompt. The
            // request is sent either way.
            if (enableValue == 1) {// 未导入网关
                if (MyApplication.instance.currentGateway.getMode() == 1) {
                    showBindGatewayDialog();
                }
            }
            voiceRequestPending = true;
            // The request is a GET that appends this query string, with the login token and a
            // voiceNotify of 1 or 0, to the service URL.
            String postData = "token=" + MyApplication.instance.getToken() + "&format=json&timestamp=123456&voiceNotify=" + enableValue;
            OkHttpClient client = new OkHttpClient();
            StringParser parser = new StringParser();
            Request request = new Request.Builder()
                    .url(cn.calvito.lskj.config.ServerUrls.getServiceUrl() + postData)
                    .build();
            client.newCall(request).enqueue(new ResponseCallback<String>(parser) {
                @Override
                public void onError(IOException error) {
                    voiceRequestPending = false;
                }

                @Override
                public void onSuccess(String result) {
                    // The checkbox moves only when the reply body contains "success". Any other
                    // reply just releases the guard.
                    if (result.contains("success")) {
                        delegate.changePhoneWarnCheckBox.setChecked(voiceNotifyEnabled);
                    }
                    voiceRequestPending = false;
                }
            });
        }
    }

    /**
     * Closes whichever add hints are visible; closing one fires its listener, which sends the off
     * command. All seven dialogs must already exist, so this may only run after initViews.
     */
    final void dismissAllDialogs() {
        if (infraredDialog.isShowing()) {
            infraredDialog.dismiss();
        }
        if (securityLightDialog.isShowing()) {
            securityLightDialog.dismiss();
        }
        if (otherDevicesDialog.isShowing()) {
            otherDevicesDialog.dismiss();
        }
        if (doorContactDialog.isShowing()) {
            doorContactDialog.dismiss();
        }
        if (gasDialog.isShowing()) {
            gasDialog.dismiss();
        }
        if (waterDialog.isShowing()) {
            waterDialog.dismiss();
        }
        if (smokeDialog.isShowing()) {
            smokeDialog.dismiss();
        }
    }

    /**
     * Builds the bind prompt once and shows the same instance afterwards. Its confirm button opens
     * GateWayManageActivity and closes the prompt.
     */
    final void showBindGatewayDialog() {
        if (bindGatewayDialog == null) {
            bindGatewayDialog = DialogUtils.createTwoButtonDialog(this, "提示", "您还没有绑定当前网关,语音报警电话功能将不会触发,是否去绑定该网关?",
                    "知道了", "去绑定");
            bindGatewayDialog.findViewById(R.id.dialog_two_btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(SecurityListActivity.this, GateWayManageActivity.class));
                    bindGatewayDialog.dismiss();
                }
            });
        }
        bindGatewayDialog.show();
    }

    /**
     * The voice alarm entry is hidden unless maintenanceMode is on, at least one panel device
     * exists and the token is non-empty. When it is shown and no user info is loaded yet, user
     * info is requested and comes back as message -1.
     */
    final void updateChargeEntry() {
        if (!MyApplication.maintenanceMode || MyApplication.instance.panelDevices.size() == 0
                || MyApplication.instance.getToken() == null || "".equals(MyApplication.instance.getToken())) {
            delegate.phoneWarnLayout.setVisibility(View.GONE);
        } else {
            delegate.phoneWarnLayout.setVisibility(View.VISIBLE);
            if (userInfo == null) {
                UserApi.requestUserInfo(handler);
            }
        }
    }

    /**
     * Starts an add. It closes the device chooser, records the current count for lanListener's
     * comparison and sends the gateway the on command; the caller then shows the matching hint.
     */
    private void prepareAddDevice() {
        if (addDeviceDialog != null && addDeviceDialog.isShowing()) {
            addDeviceDialog.dismiss();
        }
        refreshPending = true;
        if (deviceAdapter != null) {
            deviceCountBeforeRefresh = deviceAdapter.getCount();
        }
        LanCommandSender.getInstance().sendOnCommand(MyApplication.instance.currentGateway);
    }

    @Override
    protected Class<SecurityListActivity2> getDelegateClass() {
        return SecurityListActivity2.class;
    }

    /**
     * Registers lanListener and builds every dialog this screen uses, so it must complete before
     * any handler that uses them runs.
     */
    @Override
    protected void initViews() {
        delegate.inflateContent(R.layout.activity_security);
        delegate.setTitle(getString(R.string.security_title));
        // Removed again in both finish and onDestroy.
        LanServiceManager.getInstance(SecurityListActivity.this).addListener(lanListener);
        //设置 creator
        delegate.listView.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // 创建 重命名 item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // 设置 item 背景
                openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.yellow)));
                // 设置 item 宽度
                openItem.setWidth(DensityUtil.dpToPx(getApplicationContext(), 90.0F));
                // 设置 item 标题
                openItem.setTitle(getString(R.string.rename_txt));
                // 设置 item 标题字体大小
                openItem.setTitleSize(18);
                // 设置 item 标题字体颜色
                openItem.setTitleColor(Color.WHITE);
                // 添加 item 到菜单
                menu.addMenuItem(openItem);

                // 创建 删除 item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // 设置 item 的背景
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // 设置 item 的宽度
                deleteItem.setWidth(DensityUtil.dpToPx(getApplicationContext(), 90.0F));
                // 设置 item 的标题
                deleteItem.setTitle(getString(R.string.delete_txt));
                // 设置 item 的标题 字体大小
                deleteItem.setTitleSize(18);
                // 设置 字体颜色
                deleteItem.setTitleColor(Color.WHITE);
                // 添加 item 到菜单
                menu.addMenuItem(deleteItem);
            }
        });
        delegate.listView.setSwipeDirection(1);
        // An adapter exists from here on. lanListener still guards against null before it uses
        // one.
        deviceAdapter = new SecurityListAdapter(this);
        delegate.listView.setAdapter(deviceAdapter);
        // 门磁
        doorContactDialog = DialogUtils.createAddDoorContactDialog(this);// 添加门磁提示框
        // Each hint dialog sends the gateway the off command when dismissed, whether the user
        // closes it or dismissAllDialogs does.
        doorContactDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LanCommandSender.getInstance().sendOffCommand(MyApplication.instance.currentGateway);
            }
        });
        // 燃气
        gasDialog = DialogUtils.createAddGasDialog(this);// 添加燃气提示框
        gasDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LanCommandSender.getInstance().sendOffCommand(MyApplication.instance.currentGateway);
            }
        });
        // 警灯
        securityLightDialog = DialogUtils.createSecurityHintDialog(this);// 添加安防灯提示框
        securityLightDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LanCommandSender.getInstance().sendOffCommand(MyApplication.instance.currentGateway);
            }
        });
        // 红外
        infraredDialog = DialogUtils.createAddInfraredDialog(this);// 添加红外提示框
        infraredDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LanCommandSender.getInstance().sendOffCommand(MyApplication.instance.currentGateway);
            }
        });
        // 水浸
        waterDialog = DialogUtils.createAddWaterSensorDialog(this);// 添加水浸提示框
        waterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LanCommandSender.getInstance().sendOffCommand(MyApplication.instance.currentGateway);
            }
        });
        // 烟雾
        smokeDialog = DialogUtils.createAddWaterSmokeDialog(this);// 添加烟雾提示框
        smokeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LanCommandSender.getInstance().sendOffCommand(MyApplication.instance.currentGateway);
            }
        });
        // 其他设备
        otherDevicesDialog = DialogUtils.createAddOtherDeviceDialog(this);// 添加其他设备提示框
        otherDevicesDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LanCommandSender.getInstance().sendOffCommand(MyApplication.instance.currentGateway);
            }
        });
        //编辑弹出框
        renameDialog = DialogUtils.createEditNameDialog(this, getString(R.string.rename_txt), getString(R.string.hint_input_device_name));

        // 添加设备提示框
        addDeviceDialog = DialogUtils.createAddSecurityDialog(SecurityListActivity.this);
        // Each chooser row routes to onClick(View), which starts the add and shows that row's
        // hint.
        addDeviceDialog.findViewById(R.id.dialog_add_door_contact_llayout).setOnClickListener(this);
        addDeviceDialog.findViewById(R.id.dialog_add_security_light_llayout).setOnClickListener(this);
        addDeviceDialog.findViewById(R.id.dialog_add_infrared_llayout).setOnClickListener(this);
        addDeviceDialog.findViewById(R.id.dialog_add_other_devices_llayout).setOnClickListener(this);
        addDeviceDialog.findViewById(R.id.dialog_add_gas_llayout).setOnClickListener(this);
        addDeviceDialog.findViewById(R.id.dialog_add_water_llayout).setOnClickListener(this);
        addDeviceDialog.findViewById(R.id.dialog_add_smoke_llayout).setOnClickListener(this);

        delegate.phoneListTxt.setOnClickListener(this);
        delegate.changePhoneWarnCheckBox.setOnClickListener(SecurityListActivity.this);
        // An 80 by 80 loading dialog that touches outside cannot close, so it stays up until code
        // dismisses it.
        loadingDialog = DialogUtils.createSizedLayoutDialog(this,
                R.layout.dialog_loading_no_text, 80, 80);
        loadingDialog.setCanceledOnTouchOutside(false);
        // May request user info right away, which is why handler must handle message -1 early.
        updateChargeEntry();
        // Subscribes to EventNotifier; update finishes the screen when the gateway disconnects.
        EventNotifier.getInstance().addObserver(this);
        // 设置下拉刷新
        delegate.ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull needs both conditions: the list must be able to scroll down no further,
                // and the finger must have travelled more than 200 pixels since touch-down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, delegate.listView, header) && canPullToRefresh;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The gateway query's answer arrives later through lanListener. The spinner is
                // ended after 1500 ms whether or not that answer has come.
                LanCommandSender.getInstance().queryGateway();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delegate.ptrFrameLayout.refreshComplete();
                    }
                }, 1500);
            }
        });
    }

    /**
     * Wires the list's tap, long-press and swipe actions and the rename confirm button. It uses
     * dialogs and the adapter created in initViews.
     */
    @Override
    protected void initData() {
        delegate.addTxt.setOnClickListener(this);
        //侧滑菜单事件
        delegate.listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int pos, SwipeMenu menu, int index) {
                // The device is captured into selectedDevice, and both the rename confirm and the
                // delete confirmation read that field.
                selectedDevice = deviceAdapter.getDevice(pos);
                switch (index) {
                    case 0:// 编辑
                        // The dialog's confirm button, wired below, applies the name to
                        // selectedDevice.
                        renameDialog.show();
                        break;

                    case 1:// 删除
                        // Security-type devices whose status equals the smoke or gas subtype need
                        // a confirmation first. Every other device's command goes out at once.
                        if (selectedDevice.getType().equals(DeviceType.SECURITY.getType())) {
                            if (selectedDevice.getStatus().equals(DeviceType.SOMKE.getSubType())) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        SecurityListActivity.this);
                                builder.setTitle(R.string.hint_title);
                                builder.setMessage(R.string.hint_delete_somke);
                                builder.setPositiveButton(R.string.config_delete,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                // Sends the command for selectedDevice; lanListener
                                                // refreshes the list when the gateway reports the
                                                // change.
                                                LanCommandSender.getInstance().sendToggleCommand(selectedDevice);
                                            }
                                        });
                                builder.setNegativeButton(R.string.base_cancel,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                // A non-cancelable dialog forces the user to choose one of its two
                                // buttons.
                                builder.setCancelable(false);
                                builder.show();
                            } else if (selectedDevice.getStatus().equals(DeviceType.GAS.getSubType())) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        SecurityListActivity.this);
                                builder.setTitle(R.string.hint_title);
                                builder.setMessage(R.string.hint_delete_gas);
                                builder.setPositiveButton(R.string.config_delete,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                LanCommandSender.getInstance().sendToggleCommand(selectedDevice);
                                            }
                                        });
                                builder.setNegativeButton(R.string.base_cancel,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.setCancelable(false);
                                builder.show();
                            } else {
                                LanCommandSender.getInstance().sendToggleCommand(selectedDevice);
                            }
                        } else {
                            LanCommandSender.getInstance().sendToggleCommand(selectedDevice);
                        }
                        break;
                }
                return true;
            }
        });

        delegate.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Opens a screen by the device's type code: "C0" by its status, "B9" to the
                // infrared screen, "0C" to an in-place control dialog. Any other type does
                // nothing.
                Intent intent = null;
                if (deviceAdapter.getDevice(position).getType().equals("C0")) {
                    String status = deviceAdapter.getDevice(position).getStatus();
                    // Status checks use contains and run in this order, so a status containing
                    // both "01" and "02" opens the infrared screen. The "03" case also passes
                    // ShowAll.
                    if (status.contains("02")) {
                        intent = new Intent(SecurityListActivity.this, InfraredActivity.class);
                        intent.putExtra("Infrared", deviceAdapter.getDevice(position));
                    } else if (status.contains("01")) {
                        intent = new Intent(SecurityListActivity.this, DoorContactActivity.class);
                        intent.putExtra("TARGET_DEVICES", deviceAdapter.getDevice(position));
                    } else if (status.contains("03")) {
                        intent = new Intent(SecurityListActivity.this, InfraredActivity.class);
                        intent.putExtra("Infrared", deviceAdapter.getDevice(position));
                        intent.putExtra("ShowAll", true);
                    } else if (status.contains("04")) {
                        intent = new Intent(SecurityListActivity.this, DoorContactActivity.class);
                        intent.putExtra("TARGET_DEVICES", deviceAdapter.getDevice(position));
                    } else if (status.contains("05")) {
                        intent = new Intent(SecurityListActivity.this, DoorContactActivity.class);
                        intent.putExtra("TARGET_DEVICES", deviceAdapter.getDevice(position));
                    } else if (status.contains("06")) {
                        intent = new Intent(SecurityListActivity.this, DoorContactActivity.class);
                        intent.putExtra("TARGET_DEVICES", deviceAdapter.getDevice(position));
                    } else {
                        // A "C0" device whose status matches none of the checks is ignored.
                        return;
                    }
                } else if (deviceAdapter.getDevice(position).getType().equals("0C")) {
                    // The serial is kept so LAN code 116 can rebind this dialog to a refreshed
                    // device. A null dialog from the factory is simply not shown.
                    selectedSn = deviceAdapter.getDevice(position).getSn();
                    deviceController = DeviceDialogFactory.createForActivity(SecurityListActivity.this, LanCommandSender.getInstance(), deviceAdapter.getDevice(position));
                    if (deviceController != null) {
                        deviceController.show();
                    }
                    return;
                } else if (deviceAdapter.getDevice(position).getType().equals("B9")) {
                    intent = new Intent(SecurityListActivity.this, InfraredActivity.class);
                    intent.putExtra("Infrared", deviceAdapter.getDevice(position));
                } else {
                    return;
                }
                // Reached only when one of the branches above has set intent.
                startActivity(intent);
            }
        });

        delegate.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Returning true consumes the long press, so the item click does not fire as well.
                DeviceInfoLongClickListener.showDeviceInfo(view.getContext(), deviceAdapter.getDevice(position));
                return true;
            }
        });

        // Checks the entered name, then sends it for selectedDevice and clears the field. The
        // dialog is closed unless a check failed.
        renameDialog.findViewById(R.id.dialog_edit_btn_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditText editEdt = (EditText) renameDialog
                        .findViewById(R.id.dialog_edit_name_edit);
                String name = editEdt.getText().toString();
                // The limit is on bytes in the platform charset, not characters. In UTF-8, five
                // Chinese characters take 15 bytes and pass; six take 18 and are rejected.
                if (name.getBytes().length > 15) {
                    editEdt.requestFocus();
                    editEdt.setError(getString(R.string.hint_less_word));
                    return;
                }
                if (!CalvitoUtils.isSafeName(name)) {
                    editEdt.requestFocus();
                    editEdt.setError(getString(R.string.hint_rename_error));
                    return;
                }
                if (selectedDevice != null) {
                    // The name is sent with "0" in front of what the user typed.
                    selectedDevice.setName("0" + name);
                    LanCommandSender.getInstance().sendNameCommand(selectedDevice);
                    editEdt.setText("");
                }
                renameDialog.dismiss();

            }
        });
    }

    /**
     * Records the finger's travel for the pull-to-refresh check before normal dispatch runs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Example: a press at y 300 that moves to y 550 gives 250 > 200, so a pull is
                // allowed. An upward move or a short drag clears the flag.
                canPullToRefresh = event.getRawY() - touchDownY > 200.0F;
                break;
        }
        // Events are always passed on, so the list and the pull layout still receive them.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Clears both MyBaseDialog instances and detaches the observers before the activity finishes.
     */
    @Override
    public void finish() {
        if (goodsDialog != null)
            goodsDialog.clear();
        if (voiceNotifyDialog != null)
            voiceNotifyDialog.clear();
        EventNotifier.getInstance().deleteObserver(this);
        LanServiceManager.getInstance(this).removeListener(lanListener);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Also runs when the system destroys the activity without finish, so the observers are
        // detached on both paths.
        EventNotifier.getInstance().deleteObserver(this);
        LanServiceManager.getInstance(this).removeListener(lanListener);
        super.onDestroy();
    }

    /**
     * Routes clicks from the screen, the device chooser and the voice dialogs by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_security_add_txt:// 添加
                // Adding needs a current gateway; without one, only a toast is shown.
                if (MyApplication.instance.currentGateway == null) {
                    showToast(getString(R.string.hint_no_connect_cannot_add_door_contact));
                } else {
                    addDeviceDialog.show();
                    return;
                }
                return;
            case R.id.dialog_add_door_contact_llayout:// 添加门磁
                // Each add row starts the add before showing its hint, so the count baseline and
                // the on command come before the dialog appears.
                prepareAddDevice();
                doorContactDialog.show();
                return;
            case R.id.dialog_add_water_llayout:// 添加水浸
                prepareAddDevice();
                waterDialog.show();
                return;
            case R.id.dialog_add_smoke_llayout:// 添加烟雾
                prepareAddDevice();
                smokeDialog.show();
                return;
            case R.id.dialog_add_gas_llayout:// 添加燃气
                prepareAddDevice();
                gasDialog.show();
                return;
            case R.id.dialog_add_security_light_llayout:// 添加安防灯
                prepareAddDevice();
                securityLightDialog.show();
                return;
            case R.id.dialog_add_infrared_llayout:// 添加红外
                prepareAddDevice();
                infraredDialog.show();
                return;
            case R.id.dialog_add_other_devices_llayout:// 添加其他设备
                prepareAddDevice();
                otherDevicesDialog.show();
                return;
            case R.id.btn_charge:
                // Goods load asynchronously; until message 4 delivers them, the button does
                // nothing.
                if (goodsList != null) {
                    goodsDialog.show();
                    voiceNotifyDialog.clear();
                }
                break;
            case R.id.tv_security_phone_list:
                break;
            case R.id.cb_change_phone_warn:
                // The click has already toggled the box, so its state is the value being
                // requested. The box is then flipped back until the server confirms. Example:
                // tapping an unticked box calls setVoiceNotify(true), and the box returns to
                // unticked until a "success" reply ticks it.
                if (delegate.changePhoneWarnCheckBox.isChecked()) {
                    setVoiceNotify(true);
                } else {
                    setVoiceNotify(false);
                }
                delegate.changePhoneWarnCheckBox.setChecked(!delegate.changePhoneWarnCheckBox.isChecked());
                break;
        }
    }

    /**
     * Starts paying for a goods item. It refuses while a payment is in progress or before user
     * info has loaded.
     */
    @Override
    public void onClick(Goods goods) {
        if (chargingInProgress || userInfo == null) {
            showToast("正在充值中,请稍候...");
        } else {
            MyApplication.updateAvailable = false;
            chargingInProgress = true;
            try {
                // Saves the current voice notify count into MyApplication. A value that does not
                // parse leaves sceneCount as it was.
                MyApplication.sceneCount = Integer.valueOf(userInfo.getVoiceNotifyCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingDialog.show();
            goodsDialog.clear();
            // The payment outcome reaches handler; message 3 reports a failure.
            PayUtils.requestGoodsPayment(goods, handler);
        }
    }


    /**
     * On return to this screen, user info is reloaded only when MyApplication.updateAvailable is
     * set. onClick(Goods) clears that flag before it starts a payment.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (MyApplication.updateAvailable) {
            MyApplication.updateAvailable = false;
            restartedFromCharge = true;
            UserApi.requestUserInfo(handler);
        }
        // Hides a loading dialog left from a payment started before the user left the screen.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Reacts only to EventRecord broadcasts; any other data is ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof EventRecord) {
            EventRecord er = (EventRecord) data;
            // A gateway disconnect shows a toast and closes this screen, and finish then detaches
            // both observers.
            if (er.key.equals("gatewayinfo_disconnect")) {
                ToastUtil.showText(getString(R.string.hint_disconnect_gateway));
                finish();
            }
        }
    }
}
