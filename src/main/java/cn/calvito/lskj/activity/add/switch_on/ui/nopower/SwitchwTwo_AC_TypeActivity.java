/*
 * Binds the two channels of a two-button AC switch panel to devices or scenes and saves the result
 * over the LAN. loadDevice either starts a blank device or fills the form from the "deviceInfo"
 * intent extra. Tapping a channel row stores the channel key in which and opens a
 * DeviceSelectDialog, whose callback writes the chosen code into the switch info. Saving checks
 * the name and sends the raw command. When editing, it then sends the name and closes; for a new
 * switch it waits for a status 9 message carrying the switch's SN, with a 3.5 second timeout.
 */
package cn.calvito.lskj.activity.add.switch_on.ui.nopower;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.lskj.activity.add.dialog.BaseDialogController;
import cn.calvito.lskj.activity.add.switch_on.waiting.WaitingDialog;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.tools.ThemeUtil;

import com.deng.zndj.R;
import com.calvito.lskj_base.dialog.DeviceSelectDialog;
import com.calvito.lskj_base.select.SelectListener;

import java.util.ArrayList;

//机械面板开关绑定
public class SwitchwTwo_AC_TypeActivity extends BaseSwitchActivity implements View.OnClickListener {

    /**
     * Channel key of the row last tapped: "A" for the first row, "C" for the second. The selection
     * callback reads it, so it must be set before the dialog is shown.
     */
    String which = "";
    private TextView txt_title_name;
    private EditText edit_switch_edit_name;
    private ImageView img_switch_type_two;
    private TextView tv_switch_edit_type_a;
    private TextView tv_switch_edit_type_b;
    private DeviceInfo deviceInfo;
    private DeviceSelectDialog popupWindow_type_edit;
    /**
     * True when an existing device came in through the intent. It decides whether saving closes at
     * once or waits for the new switch to report.
     */
    private boolean isEditing;
    private TextView tv_switchtwo_ac_a;
    private TextView tv_switchtwo_ac_b;

    /**
     * Waiting dialog shown while a new switch is being added. Both the status 9 handler and the
     * timeout clear it, so whichever runs first acts and the other does nothing.
     */
    BaseDialogController baseDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class runs with the views already
        // inflated.
        ThemeUtil.setThemeStatusBar(this, R.color.colorPrimaryDark);
        setContentView(R.layout.activity_switchw_two_type);
        super.onCreate(savedInstanceState);
        initViews();
        loadDevice();
    }

    private void loadDevice() {
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
        if (deviceInfo == null) {
            isEditing = false;
            deviceInfo = new DeviceInfo();
            // A new device starts from these fixed SN, type and switch-number values. The SN is
            // replaced by the one the switch reports on status 9.
            deviceInfo.setSn("FE");
            deviceInfo.setType("C1");
            deviceInfo.getSwitchDeviceInfo().setSwitchNum("03");
        } else {
            isEditing = true;
            edit_switch_edit_name.setText(deviceInfo.getName());
            // Places the cursor after the prefilled name; the device name must be non-null here.
            edit_switch_edit_name.setSelection(deviceInfo.getName().length());

            String swa = deviceInfo.getSwitchDeviceInfo().getSwitchA();
            // The second on-screen channel is stored under key C, not B, so swb is read from
            // getSwitchC.
            String swb = deviceInfo.getSwitchDeviceInfo().getSwitchC();
            // Candidates for a bound device are lamps, switches and curtains together, in that
            // order.
            ArrayList<DeviceInfo> devices = new ArrayList<>();
            devices.addAll(SdkApplication.instance.lampDevices);
            devices.addAll(SdkApplication.instance.switchDevices);
            devices.addAll(SdkApplication.instance.curtainDevices);
            boolean bsa = SwitchLabelBinder.bindSwitchLabel(tv_switch_edit_type_a, swa, devices);

            boolean bsb = SwitchLabelBinder.bindSwitchLabel(tv_switch_edit_type_b, swb, devices);
            // Only a channel whose code resolved to a name is highlighted; an unbound or unknown
            // channel keeps the default style.
            if (bsa) {
                tv_switchtwo_ac_a.setTextColor(getResources().getColor(R.color.white));
                tv_switchtwo_ac_a.setBackgroundResource(R.drawable.shape_btn_type_bind_switch_bg);
            }
            if (bsb) {
                tv_switchtwo_ac_b.setTextColor(getResources().getColor(R.color.white));
                tv_switchtwo_ac_b.setBackgroundResource(R.drawable.shape_btn_type_bind_switch_bg);
            }
        }
    }

    private void initViews() {
        findViewById(R.id.tv_return).setOnClickListener(this);
        txt_title_name = (TextView) findViewById(R.id.tv_title);
        txt_title_name.setText(getString(R.string.two_button_switch));
        edit_switch_edit_name = (EditText) findViewById(R.id.edit_switch_edit_name);
        img_switch_type_two = (ImageView) findViewById(R.id.img_switch_type);
        img_switch_type_two.setImageResource(R.drawable.image_switch_double_ac);
        tv_switch_edit_type_a = (TextView) findViewById(R.id.tv_switch_edit_type_a);
        tv_switch_edit_type_b = (TextView) findViewById(R.id.tv_switch_edit_type_b);
        findViewById(R.id.llayout_switch_edit_type_a).setOnClickListener(this);
        findViewById(R.id.llayout_switch_edit_type_b).setOnClickListener(this);
        findViewById(R.id.ll_switch_edit_finish).setOnClickListener(this);

        tv_switchtwo_ac_a = (TextView) findViewById(R.id.activity_switch_a_txt);
        tv_switchtwo_ac_b = (TextView) findViewById(R.id.activity_switch_b_txt);
    }

    @Override
    public void onDeviceMessage(Object observable, int status) {
        switch (status) {
            case 9:
                // observable 为新开关的 SN
                if (baseDialog != null) {
                    // The message object is taken as the new switch's SN, and the name is sent
                    // only after the device carries that SN.
                    deviceInfo.setSn(observable.toString());
                    LanCommandSender.getInstance().sendNameCommand(deviceInfo);
                    baseDialog.dismiss();
                    startActivity(new Intent(this, SwitchListActivity.class));
                    finish();
                    // Clearing baseDialog disarms the pending timeout, which checks it before
                    // showing the error.
                    baseDialog = null;
                }
                break;
            case 1:
            case 896:
            case 117:
            case 200:
                // These statuses only refresh the selection list, and only while a selection
                // dialog is open.
                if (popupWindow_type_edit != null && popupWindow_type_edit.dialog != null) {
                    popupWindow_type_edit.refreshList();
                }
                break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_switch_edit_finish://保存
                String name = edit_switch_edit_name.getText().toString().trim();
                if (!TextUtils.isEmpty(name)) {
                    // The limit counts bytes in the default charset, not characters. In UTF-8,
                    // five Chinese characters take 15 bytes and pass, while six take 18 and are
                    // rejected.
                    if (name.getBytes().length > 16) {
                        edit_switch_edit_name.setError(getString(R.string.hint_name_more_than_5));
                        edit_switch_edit_name.requestFocus();
                        return;
                    }
                    if (!CalvitoUtils.isSafeName(name)) {
                        edit_switch_edit_name.setError(getString(R.string.rename_illegality_txt));
                        edit_switch_edit_name.requestFocus();
                        return;
                    }
                } else {
                    // An empty or all-blank name is saved as "?".
                    name = "?";
                }
                deviceInfo.setName(name);

                // 可能是 一路 可能是 两路
                LanCommandSender.getInstance().buildRawCommand(deviceInfo, deviceInfo.getSwitchDeviceInfo().getSendStr());

                if (isEditing) {
                    LanCommandSender.getInstance().sendNameCommand(deviceInfo);
                    finish();
                } else {
                    baseDialog = new WaitingDialog(this);
                    baseDialog.show();
                    // If no status 9 arrives within 3500 ms, the dialog closes, an error toast is
                    // shown and the screen closes without opening the switch list.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (baseDialog != null) {
                                baseDialog.dismiss();
                                baseDialog = null;
                                Toast.makeText(SwitchwTwo_AC_TypeActivity.this, getString(R.string.hint_no_power_link_error), Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    }, 3500);
                }
                break;
            case R.id.llayout_switch_edit_type_a:
                which = "A";
                // A new dialog is built on every tap, and which is set first so the shared
                // callback knows which channel to fill.
                popupWindow_type_edit = new DeviceSelectDialog(this, switchStateCallback);
                popupWindow_type_edit.show();
                break;
            case R.id.llayout_switch_edit_type_b:
                which = "C";
                popupWindow_type_edit = new DeviceSelectDialog(this, switchStateCallback);
                popupWindow_type_edit.show();
                break;
            case R.id.tv_return:
                finish();
                break;
        }
    }

    //照明灯开关菜单 回调
    private SelectListener switchStateCallback = new SelectListener() {

        @Override
        public void onItemSelected(String num, String states) {
            onSwitchSelected(which, num, states);
        }
    };

    /**
     * Stores the selected code in the channel named by target. Only A and C update the screen; B
     * and D to F only store the code.
     */
    public void onSwitchSelected(String target, String num, String states) {
        switch (target) {
            case "A":
                // 绑定设备（02 开头）时显示处理后的名称
                if (num.substring(0, 2).equals("02")) {
                    tv_switch_edit_type_a.setText(CommandUtils.stripLeadingDigit(states));
                } else {
                    tv_switch_edit_type_a.setText(states);
                }

                deviceInfo.getSwitchDeviceInfo().setSwitchA(num);
                tv_switchtwo_ac_a.setTextColor(getResources().getColor(R.color.white));
                tv_switchtwo_ac_a.setBackgroundResource(R.drawable.shape_btn_type_bind_switch_bg);
                break;
            case "B":
                tv_switch_edit_type_b.setText(CommandUtils.stripLeadingDigit(states));
                deviceInfo.getSwitchDeviceInfo().setSwitchB(num);
                break;
            case "C":
                if (num.substring(0, 2).equals("02")) {
                    tv_switch_edit_type_b.setText(CommandUtils.stripLeadingDigit(states));
                } else {
                    tv_switch_edit_type_b.setText(states);
                }

                // Channel C fills the second row's label and highlight.
                deviceInfo.getSwitchDeviceInfo().setSwitchC(num);
                tv_switchtwo_ac_b.setTextColor(getResources().getColor(R.color.white));
                tv_switchtwo_ac_b.setBackgroundResource(R.drawable.shape_btn_type_bind_switch_bg);
                break;
            case "D":
                deviceInfo.getSwitchDeviceInfo().setSwitchD(num);
                break;
            case "E":
                deviceInfo.getSwitchDeviceInfo().setSwitchE(num);
                break;
            case "F":
                deviceInfo.getSwitchDeviceInfo().setSwitchF(num);
                break;
        }
    }


}
