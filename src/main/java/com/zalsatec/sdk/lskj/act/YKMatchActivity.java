/*
 * Lets the user find which stored infrared remote-code set works with their appliance, test each
 * candidate through a Gizwits WiFi device and save the one they confirm. onCreate resolves the
 * device from the MAC in the launching Intent, builds the views and starts a RemoteMatchThread.
 * The arrow buttons move currentIndex through matchList, and each move posts message 2, which
 * sends one test code to the device. Confirming loads the chosen remote's JSON from the local
 * database, inserts a new saved-remote row and posts message 4, which opens the control screen for
 * the remote's type and closes this screen.
 */
package com.zalsatec.sdk.lskj.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.calvirio.sdk.api.JsonParser;
import com.calvirio.sdk.ir.YkanIRInterfaceImpl;
import com.calvirio.sdk.model.MatchRemoteControl;
import com.calvirio.sdk.model.RemoteControl;
import com.calvirio.sdk.model.YKError;
import com.calvirio.sdk.utils.ProgressDialogUtils;
import com.calvirio.sdk.wifi.DeviceController;
import com.calvirio.sdk.wifi.listener.IDeviceControllerListener;
import com.zalsatec.sdk.lskj.AppConfig;
import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.StyleRes2;
import com.zalsatec.sdk.lskj.ViewIds;
import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;
import com.zalsatec.sdk.lskj.bean_dao.RemoteControlBean;
import com.zalsatec.sdk.lskj.database.DatabaseManager;
import com.zalsatec.sdk.lskj.service.RemoteKeyUtils;
import com.zalsatec.sdk.lskj.service.YKService;
import com.calvito.lskj_base.helper.ToastUtil;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.tools.ThemeUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

/**
 * Acts as the click listener for the buttons and as the controller listener for DeviceController,
 * whose callbacks are all implemented below.
 */
public class YKMatchActivity extends Activity implements View.OnClickListener,
        IDeviceControllerListener {
    YkanIRInterfaceImpl irInterface;
    ProgressDialogUtils progressUtils;
    TextView countText;
    private TextView nameText;
    int brand;//品牌id
    private GizWifiDevice device;
    String separatorLine = "--------------";
    /**
     * Set only by handler case 2, so it holds the last remote actually tested; the confirm thread
     * reads its rid.
     */
    MatchRemoteControl currentMatch = null;
    /**
     * -1 means no remote is selected; otherwise an index into matchList, kept in range by onClick.
     */
    int currentIndex = -1;
    /**
     * Filled by the confirm thread from the stored JSON and read by handler case 4 to choose the
     * next screen.
     */
    RemoteControl remoteControl = null;
    /**
     * The saved-remote row just inserted; its database id is what the TV, fan and air-conditioner
     * screens receive.
     */
    MyRemoteControlEntry myEntry = null;
    List<MatchRemoteControl> matchList = new ArrayList<MatchRemoteControl>();//遥控器匹配信息
    /**
     * Created in initDevice with this activity as listener; handler case 2 sends test codes
     * through it.
     */
    DeviceController deviceController = null;
    /**
     * 当前设备的mac
     */
    String deviceMac;
    /**
     * 当前设备的类型id（tid）
     */
    int deviceType;

    /**
     * Read from the "type_name" extra; it is only used inside the generic tip text.
     */
    private String typeName;

    /**
     * Chooses the help text from deviceType, so initDevice must run first or the value is still
     * its default 0 and the generic branch is taken.
     */
    private String buildTipText(String typeName) {
        if (deviceType == 1) {
            return getString(StringIds.matchTipTypeOne) + getString(StringIds.matchTipFooter);
        } else if (deviceType == 7) {
            return getString(StringIds.matchTipAirFirst) + getString(StringIds.matchTipAirSecond) +
                    getString(StringIds.matchTipFooter);
        } else {
            // For any other type the name appears twice, for example prefix + "TV" + newline +
            // middle + "TV" + suffix + newline + footer.
            StringBuilder sb = new StringBuilder();
            sb.append(getString(StringIds.matchTipPrefix)).append(typeName).append("\n").append(getString(StringIds.matchTipMiddle)).append(typeName);
            sb.append(getString(StringIds.matchTipSuffix)).append("\n").append(getString(StringIds.matchTipFooter));
            return sb.toString();
        }
    }

    /**
     * Needs setContentView to have run already, since it looks up views in the inflated layout.
     */
    private void setupViews() {
        progressUtils = new ProgressDialogUtils(this);
        // Uses reflection to put a ProgressDialog that ignores outside touches and shows the
        // loading text into the helper's private "dialog" field; if that field does not exist the
        // exception is printed and the helper keeps its own dialog.
        try {
            Field field = progressUtils.getClass().getDeclaredField("dialog");
            field.setAccessible(true);
            ProgressDialog dialog = new ProgressDialog(YKMatchActivity.this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(getString(StringIds.loadingMessage));
            field.set(progressUtils, dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }

        countText = (TextView) findViewById(ViewIds.countText);
        nameText = (TextView) findViewById(ViewIds.nameText);
        ((TextView) findViewById(ViewIds.tipText)).setText(buildTipText(typeName));

        // The header's right-hand view is hidden on this screen, and the back button just closes
        // the activity.
        findViewById(ViewIds.rightView).setVisibility(View.GONE);
        findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Created when the activity is constructed, so messages run on the main thread; this lets the
     * confirm thread post message 4 and have the UI and activity work done there.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String value = "";
            switch (msg.what) {
                case 2:
                    currentMatch = matchList.get(currentIndex);
                    // Picks the first key present in the order "on", "power", "vol+", "ch+"; if
                    // none of them exists a toast is shown and value stays the empty string set
                    // above.
                    if (currentMatch.getRcCommand().get("on") != null) {
                        value = currentMatch.getRcCommand().get("on").getSrcCode();
                    } else if (currentMatch.getRcCommand().get("power") != null) {
                        value = currentMatch.getRcCommand().get("power").getSrcCode();
                    } else if (currentMatch.getRcCommand().get("vol+") != null) {
                        value = currentMatch.getRcCommand().get("vol+").getSrcCode();
                    } else if (currentMatch.getRcCommand().get("ch+") != null) {
                        value = currentMatch.getRcCommand().get("ch+").getSrcCode();
                    } else {
                        Toast.makeText(getBaseContext(), "value == null", Toast.LENGTH_LONG).show();
                    }
                    deviceController.sendCMD(value);
                    break;
                // Shows "0/size" and clears the selection, the state before any remote has been
                // tested.
                case 3:
                    countText.setText("0/" + matchList.size());
                    currentIndex = -1;
                    break;
                case 4:
                    // Every activity in the stack is closed and YKService is started before the
                    // control screen for the new remote opens.
                    ActivityStackManager.getInstance().finishAll();
                    startService(new Intent(getBaseContext(),
                            YKService.class));
                    Intent intent = new Intent();
                    // msg.obj holds the generated name of the saved remote, set by the confirm
                    // thread.
                    intent.putExtra("add", msg.obj.toString());
                    JsonParser jsonParser = new JsonParser();
                    int tId = remoteControl.gettId();
                    // Type 7 goes to the air-conditioner screen; 1, 2, 3, 5 and 10 go to the TV
                    // screen; 6 goes to the fan screen; anything else goes to the generic WiFi
                    // control screen.
                    if (remoteControl.gettId() == 7) {
                        intent.putExtra("name", getString(StringIds.airConditionerName));
                        openAirControl(intent, jsonParser);
                    } else if (tId == 1 || tId == 2 || tId == 10 || tId == 5 || tId == 3) {
                        intent.putExtra("name", getString(StringIds.tvName));
                        openTvControl(intent, jsonParser);
                    } else if (tId == 6) {// 风扇
                        intent.putExtra("name", "风扇");
                        openFanControl(intent, jsonParser);
                    } else {
                        intent.putExtra("name", getString(StringIds.remoteControlName));
                        openWifiControl(intent, jsonParser);
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Unlike the other screens, this one gets the device object and the remote's commands as JSON
     * instead of the saved-remote id.
     */
    final void openWifiControl(Intent intent, JsonParser jsonParser) {
        intent.setClass(YKMatchActivity.this, YKWifiDeviceControlActivity.class);
        intent.putExtra("GizWifiDevice", device);
        // If serialization throws JSONException the "rcCommand" extra is left out and the screen
        // still opens.
        try {
            intent.putExtra("rcCommand", jsonParser.toJson(remoteControl.getRcCommand()));
        } catch (JSONException e) {
        }
        startActivity(intent);
    }

    /**
     * Shows the error text, its code and the device MAC; the only button closes every stacked
     * activity as well as this one.
     */
    void showErrorDialog(YKError error) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, StyleRes2.dialogTheme);
        alertDialog.setTitle(getString(StringIds.errorDialogTitle));
        alertDialog.setMessage(error.getError() + "\n错误码：" + error.getCode() + "\n设备编号："
                + deviceMac + "\n--------------------------\n将以上信息截屏保留，联系客服协助。");
        alertDialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityStackManager.getInstance().finishAll();
                finish();
            }
        });
        // Cannot be dismissed with back or an outside tap, so the user must press the button.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    final void openAirControl(Intent intent, JsonParser jsonParser) {
        intent.setClass(YKMatchActivity.this, YKControlAirActivity.class);
        // This screen gets the MAC string under "GizWifiDevice", while the TV and fan screens get
        // the device object under the same key.
        intent.putExtra("GizWifiDevice", device.getMacAddress());
        intent.putExtra("MyRemoteControlEntry", myEntry.getId());
        Logger2.error("id " + myEntry.getId());
        startActivity(intent);
    }

    /**
     * 初始化
     *
     * @return true 错误，false正常
     */
    private boolean initDevice() {
        // Returns true whenever the activity has already been finished, so onCreate stops before
        // building any views.
        String mac = getIntent().getStringExtra("GizWifiDevice");
        if (mac == null) {
            finish();
            return true;
        }
        // Uses the first device in the SDK's current list whose MAC equals the one passed in; an
        // empty or null list leaves device null.
        if (GizWifiSDK.sharedInstance().getDeviceList() != null
                && GizWifiSDK.sharedInstance().getDeviceList().size() > 0) {
            for (int i = 0; i < GizWifiSDK.sharedInstance().getDeviceList().size(); i++) {
                if (mac.equals(GizWifiSDK.sharedInstance().getDeviceList()
                        .get(i).getMacAddress())) {
                    device = GizWifiSDK.sharedInstance().getDeviceList().get(i);
                    break;
                }
            }
        }
        if (device == null) {
            Logger2.error("device == null");
            ToastUtil.showText(getString(StringIds.deviceNotFound));
            finish();
            return true;
        }
        // Must come after the device lookup; the hardware-info request gets its answer through
        // didGetHardwareInfo.
        deviceController = new DeviceController(getApplicationContext(), device,
                this);
        deviceController.getDevice().getHardwareInfo();
        deviceMac = device.getMacAddress();
        brand = getIntent().getIntExtra("currBrand", -1);
        deviceType = getIntent().getIntExtra("currDeviceType", -1);
        typeName = getIntent().getStringExtra("type_name");
        return false;
    }

    final void openTvControl(Intent intent, JsonParser jsonParser) {
        intent.setClass(YKMatchActivity.this, YKControlTvActivity.class);
        intent.putExtra("GizWifiDevice", device);
        intent.putExtra("MyRemoteControlEntry", myEntry.getId());
        startActivity(intent);
    }

    final void openFanControl(Intent intent, JsonParser jsonParser) {
        intent.setClass(YKMatchActivity.this, YKControlFanActivity.class);
        intent.putExtra("GizWifiDevice", device);
        intent.putExtra("MyRemoteControlEntry", myEntry.getId());
        startActivity(intent);
    }

    /**
     * Both branches are empty, so the result of setting custom info has no effect here.
     */
    @Override
    public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {

        } else {

        }
    }

    /**
     * The hardware info requested in initDevice arrives here, and neither branch uses it.
     */
    @Override
    public void didGetHardwareInfo(GizWifiErrorCode result,
                                   GizWifiDevice device,
                                   ConcurrentHashMap<String, String> hardwareInfo) {
        if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {

        } else {

        }
    }

    /**
     * Reads the status from device.getNetStatus(), and every case breaks without doing anything.
     */
    @Override
    public void didUpdateNetStatus(GizWifiDevice device,
                                   GizWifiDeviceNetStatus netStatus) {
        switch (device.getNetStatus()) {
            case GizDeviceOnline:
                break;
            case GizDeviceOffline:
                break;
            default:
                break;
        }
    }


    /**
     * A Message is obtained for every click, but only the previous and next branches send it.
     */
    @Override
    public void onClick(View v) {
        Message msg = handler.obtainMessage();
        if (v.getId() == ViewIds.previousButton) {
            // With an empty list there is nothing to step back to, so the click is ignored.
            if (matchList.isEmpty()) {
                return;
            }
            currentIndex--;
            // Wraps to the last entry: with 5 remotes at index 0, previous gives -1, then 4, and
            // shows "5/5".
            if (currentIndex <= -1) {
                currentIndex = matchList.size() - 1;
            }
            countText.setText((currentIndex + 1) + "/" + matchList.size());
            nameText.setText(new StringBuilder().append(matchList.get(currentIndex).getName()).append("-").append(matchList.get(currentIndex).getRmodel()).toString());
            msg.what = 2;
            handler.sendMessage(msg);
        } else if (v.getId() == ViewIds.nextButton) {// 下一个
            // At the last entry, for example index 4 of 5, next resets to -1 and shows "0/5"
            // instead of wrapping; an empty list also takes this branch and shows "0/0".
            if (currentIndex >= matchList.size() - 1) {// 反回到查询界面
                currentIndex = -1;
                countText.setText((currentIndex + 1) + "/" + matchList.size());
                ToastUtil.showText(getString(StringIds.noMoreRemotes));
            } else {
                currentIndex++;
                countText.setText((currentIndex + 1) + "/" + matchList.size());
                nameText.setText(new StringBuilder().append(matchList.get(currentIndex).getName()).append("-").append(matchList.get(currentIndex).getRmodel()).toString());
                msg.what = 2;
                handler.sendMessage(msg);
            }
        } else if (v.getId() == ViewIds.confirmButton) {// 已匹配
            // Nothing is confirmed until the user has tested at least one remote.
            if (currentIndex == -1) {
                Toast.makeText(getBaseContext(), StringIds.selectRemoteFirst, Toast.LENGTH_LONG).show();
            } else {
                // The database read and insert run on a new thread, and the result is passed to
                // handler case 4.
                new Thread(new Runnable() {
                    public void run() {
                        RemoteControlBean remoteControlBean = DatabaseManager.getInstance(getBaseContext()).getDaoSession().getRemoteDetailsEntryDao()
                                .load(currentMatch.getRid());
                        // If the stored remote is missing or its JSON is empty, a
                        // RemoteMatchThread with code 4 is started in place of saving.
                        if (remoteControlBean == null) {// 本地不存在时重新匹配
                            new RemoteMatchThread(YKMatchActivity.this, 4).start();
                        } else {
                            Message msg = handler.obtainMessage();
                            String rc = remoteControlBean.getValue();
                            if (rc == null || rc.length() <= 0) {
                                new RemoteMatchThread(YKMatchActivity.this, 4).start();
                            } else {
                                JsonParser jsonParser = new JsonParser();
                                remoteControl = jsonParser.parseObjecta(rc, RemoteControl.class);
                                MyRemoteControlEntry myRemoteControlEntry = new MyRemoteControlEntry();
                                // The name is the localized prefix plus the current minute and
                                // second, which marks the time of saving.
                                myRemoteControlEntry.name = getString(StringIds.remoteNamePrefix) + RemoteKeyUtils.currentMinuteSecond();// 名字
                                myRemoteControlEntry.mac = deviceMac;
                                myRemoteControlEntry.setRemoteControl(remoteControl);
                                myRemoteControlEntry.rid = remoteControl.getRid();// id
                                myRemoteControlEntry.setType(remoteControl.gettId());// 遥控器类型
                                myEntry = myRemoteControlEntry;
                                // Inserts the new row, then copies the id it returned into the
                                // entry so the control screens can load it by id.
                                long id = DatabaseManager.getInstance(getBaseContext()).getDaoSession().getMyRemoteControlEntryDao()
                                        .insert(myRemoteControlEntry);
                                Logger2.error("add ok " + id);
                                myRemoteControlEntry.setId(id);
                                myEntry = myRemoteControlEntry;
                                // The name becomes the "add" extra in handler case 4.
                                msg.obj = myRemoteControlEntry.name;
                                msg.what = 4;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }).start();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.setThemeStatusBar(this, AppConfig.themeColor);
        setContentView(LayoutIds.activityMatch);
        irInterface = new YkanIRInterfaceImpl(getApplicationContext());
        // initDevice has already called finish() when it returns true, so the rest of setup is
        // skipped.
        if (initDevice()) {
            return;
        }
        setupViews();
        // Starts the remote-matching work with code 3, the same value the handler uses to reset
        // the counter and selection.
        new RemoteMatchThread(this, 3).start();
    }

}
