/*
 * Edits a temperature/humidity sensor's linkage rule, which holds a threshold, a comparison choice
 * and a target device code for each of temperature and humidity. parseDeviceData decodes the rule
 * from the device's control string into the spinners, inputs and target labels. The click handlers
 * let the user pick or clear targets, and the save button re-encodes everything into a raw LAN
 * command. After sending, the save button stays disabled until updateDevice receives the refreshed
 * device, shows the success toast and re-enables it.
 */
package cn.calvito.lskj.activity.sensor.detail;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.fragment.BasePageFragment;
import cn.calvito.lskj.utils.DeviceNameUtils;

import com.deng.zndj.R;
import com.calvito.lskj_base.dialog.DeviceSelectDialog;
import com.calvito.lskj_base.select.SelectListener;
import com.calvito.lskj_base.helper.ToastUtil;

public class TempLinkFragment extends BasePageFragment implements View.OnClickListener {
    private Spinner sp_select_temp;
    private EditText et_input_temp;
    private TextView tv_temp_link_temp;
    private ImageView iv_temp_del_a;
    private Spinner sp_select_humidity;
    private EditText et_input_humidity;
    private TextView tv_temp_link_humidity;
    private ImageView iv_temp_del_b;
    /**
     * Four hex characters naming the linked target. "FFFF" in the control string means no target
     * is set.
     */
    private String tempCode;
    private String humidityCode;
    private Button btn_temp_link_save;
    private String tempValue;
    private String humidityValue;
    /**
     * Spinner positions for the temperature and humidity conditions, packed into one rule byte by
     * the save handler.
     */
    int selectItem;
    int selectHumidity;
    private DeviceInfo deviceInfo;
    private DeviceSelectDialog linkDialog;
    private boolean isinitdata = false;
    String selectedKey = "";

    /**
     * Both steps below dereference the views bound in initView, so those views must already exist
     * when the constructor runs.
     */
    public TempLinkFragment(Activity activity, DeviceInfo deviceInfo) {
        super(activity);
        this.deviceInfo = deviceInfo;
        parseDeviceData();
        setListener();
    }

    /**
     * Forwards the device picked in the selection dialog, together with selectedKey, to
     * setLinkedSensor.
     */
    private SelectListener selectListener = new SelectListener() {
        @Override
        public void onItemSelected(String code, String name) {
            setLinkedSensor(selectedKey, code, name);
        }
    };

    private void parseDeviceData() {
        if (deviceInfo == null) {
            return;
        }
        // All fields are hex. Characters 14–15 hold the temperature threshold, 16–17 the humidity
        // threshold, 18–21 the temperature target code, 22–25 the humidity target code and 26–27
        // the rule byte.
        String tmp = deviceInfo.getControlStr32();
        String rule = tmp.substring(26, 28);
        tempValue = tmp.substring(14, 16);
        humidityValue = tmp.substring(16, 18);
        // 联动传感器的code值
        tempCode = tmp.substring(18, 22);
        humidityCode = tmp.substring(22, 26);

        try {
            // 低4位为温度条件,高4位为湿度条件
            int value = Integer.valueOf(rule, 16);
            // For example, a rule of "21" is 0x21, which gives temperature condition 1 and
            // humidity condition 2.
            selectItem = value & 0x0F;
            selectHumidity = (value >> 4) & 0x0F;
            sp_select_temp.setSelection(selectItem);
            sp_select_humidity.setSelection(selectHumidity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Thresholds are shown in decimal, so a stored "1E" appears as 30.
        et_input_temp.setText(Integer.valueOf(tempValue, 16) + "");
        et_input_humidity.setText(Integer.valueOf(humidityValue, 16) + "");

        String name;
        // With no target, the placeholder text is shown and the delete icon is hidden.
        if ("FFFF".equals(tempCode)) {
            tv_temp_link_temp.setText(R.string.not_set_joint_goals);
            iv_temp_del_a.setVisibility(View.GONE);
        } else {
            name = DeviceNameUtils.getLinkTargetName(mActivity.getApplicationContext(), tempCode, null);
            setLinkedSensor("", tempCode, name);
        }
        if ("FFFF".equals(humidityCode)) {
            tv_temp_link_humidity.setText(R.string.not_set_joint_goals);
            iv_temp_del_b.setVisibility(View.GONE);
        } else {
            name = DeviceNameUtils.getLinkTargetName(mActivity.getApplicationContext(), humidityCode, null);
            setLinkedSensor("", humidityCode, name);
        }
    }

    private void setListener() {
        tv_temp_link_temp.setOnClickListener(this);
        tv_temp_link_humidity.setOnClickListener(this);
        iv_temp_del_a.setOnClickListener(this);
        iv_temp_del_b.setOnClickListener(this);
        btn_temp_link_save.setOnClickListener(this);

        // These listeners keep selectItem and selectHumidity in step with the user's choice, so
        // the save handler encodes what is on screen.
        sp_select_temp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectItem = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        sp_select_humidity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectHumidity = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * If an equal device is found in the application's c2Devices list, that stored instance is
     * swapped in so its newer control string is parsed. Otherwise the current object is parsed
     * again.
     */
    public void refresh() {
        if (deviceInfo != null) {
            int index = MyApplication.getInstance().c2Devices.indexOf(deviceInfo);
            if (index != -1) {
                deviceInfo = MyApplication.getInstance().c2Devices.get(index);
            }
            parseDeviceData();
        }
    }

    /**
     * Called when an updated device arrives. A disabled save button means a save was pending, so
     * this confirms it and restores the button.
     */
    public void updateDevice(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        refresh();
        if (!btn_temp_link_save.isEnabled()) {
            ToastUtil.showToast(R.string.save_success);
            btn_temp_link_save.setEnabled(true);
            btn_temp_link_save.setBackgroundResource(R.drawable.shape_bg_blue);
        }
    }

    /**
     * Key "A" sets the temperature target and "B" sets the humidity target; each stores the code
     * and shows the delete icon. Any other key changes nothing.
     */
    public void setLinkedSensor(final String key, String code, String name) {
        switch (key) {
            case "A":
                if (!code.substring(0, 2).equals("")) {
                    tv_temp_link_temp.setText(name);
                } else {
                    tv_temp_link_temp.setText(CommandUtils.stripLeadingDigit(name));
                }
                tempCode = code;
                iv_temp_del_a.setVisibility(View.VISIBLE);
                break;
            case "B":
                if (!code.substring(0, 2).equals("")) {
                    tv_temp_link_humidity.setText(name);
                } else {
                    tv_temp_link_humidity.setText(CommandUtils.stripLeadingDigit(name));
                }
                humidityCode = code;
                iv_temp_del_b.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.pager_temp_link, null);
        sp_select_temp = (Spinner) mRootView.findViewById(R.id.sp_temp_link_temp);
        et_input_temp = (EditText) mRootView.findViewById(R.id.et_temp_link_temp_value);
        tv_temp_link_temp = (TextView) mRootView.findViewById(R.id.tv_temp_link_temp);
        iv_temp_del_a = (ImageView) mRootView.findViewById(R.id.iv_temp_del_a);
        sp_select_humidity = (Spinner) mRootView.findViewById(R.id.sp_temp_link_humidity);
        et_input_humidity = (EditText) mRootView.findViewById(R.id.et_temp_link_humidity_value);
        tv_temp_link_humidity = (TextView) mRootView.findViewById(R.id.tv_temp_link_humidity);
        iv_temp_del_b = (ImageView) mRootView.findViewById(R.id.iv_temp_del_b);
        btn_temp_link_save = (Button) mRootView.findViewById(R.id.btn_temp_link_save);
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_temp_link_temp:
                /*连接 A*/
                selectedKey = "";
                linkDialog = new DeviceSelectDialog(mActivity, selectListener);
                linkDialog.show();
                break;
            // Clearing a target empties its code, shows the placeholder and hides its delete icon.
            case R.id.iv_temp_del_a:
                /*删除 A*/
                tv_temp_link_temp.setText(R.string.not_set_joint_goals);
                tempCode = "";
                iv_temp_del_a.setVisibility(View.GONE);
                break;
            case R.id.tv_temp_link_humidity:
                /*连接 B*/
                selectedKey = "";
                linkDialog = new DeviceSelectDialog(mActivity, selectListener);
                linkDialog.show();
                break;
            case R.id.iv_temp_del_b:
                /*删除 B*/
                tv_temp_link_humidity.setText(R.string.not_set_joint_goals);
                humidityCode = "";
                iv_temp_del_b.setVisibility(View.GONE);
                break;
            case R.id.btn_temp_link_save:
                // The button is greyed and disabled until updateDevice confirms the save or the
                // input check below restores it.
                btn_temp_link_save.setEnabled(false);
                btn_temp_link_save.setBackgroundResource(R.drawable.shape_bg_grey);
                String temp = et_input_temp.getText().toString().trim();
                String humidity = et_input_humidity.getText().toString().trim();
                // If both thresholds are empty, nothing is sent and the button is restored at
                // once. If only one is empty, its condition is reset to 0.
                if (TextUtils.isEmpty(temp) && TextUtils.isEmpty(humidity)) {
                    ToastUtil.showText("");
                    btn_temp_link_save.setEnabled(true);
                    btn_temp_link_save.setBackgroundResource(R.drawable.shape_bg_blue);
                    return;
                } else {
                    if (TextUtils.isEmpty(temp)) {
                        temp = "";
                        selectItem = 0;
                    }
                    if (TextUtils.isEmpty(humidity)) {
                        humidity = "";
                        selectHumidity = 0;
                    }
                }
                ToastUtil.showToast(R.string.hint_saving_txt);
                // Thresholds are encoded as hex, so 25 becomes "19".
                String tempNew = Integer.toHexString(Integer.valueOf(temp));
                if (tempNew.length() < 2) {
                    tempNew = "" + tempNew;
                }
                String humityNew = Integer.toHexString(Integer.valueOf(humidity));
                if (humityNew.length() < 2) {
                    humityNew = "" + humityNew;
                }
                // The humidity condition takes the high nibble and the temperature condition the
                // low one, so conditions 2 and 1 give "21". This is the inverse of the decoding in
                // parseDeviceData.
                String chooseCmd = Integer.toHexString((selectHumidity << 4) + selectItem);
                if (chooseCmd.length() < 2) {
                    chooseCmd = "" + chooseCmd;
                }
                // The payload is the device status, a fixed twelve-character run, the two
                // thresholds, the two target codes and the rule byte. This follows the same order
                // in which parseDeviceData reads the control string.
                String cm = deviceInfo.getStatus()
                        + "XXXXXXXXXXXX"
                        + tempNew + humityNew
                        + tempCode + humidityCode + chooseCmd;
                LanCommandSender.getInstance().buildRawCommand(deviceInfo, cm);
                break;
        }
    }
}
