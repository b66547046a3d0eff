/*
 * Shows and edits the settings of one infrared sensor passed in the launching intent as a
 * serialized DeviceInfo, then writes them back to the device as one control string. onCreate binds
 * the views, reads the device and decodes its control string and RGB field into brightness,
 * battery, three link slots A, B and C and, for type B9, a delay value. Only after that does it
 * attach listeners. User edits change brightLevel, the link codes, the per-slot status flags and
 * timeSceneValue, which TimeSceneClickListener also writes. The OK button rebuilds the string from
 * those fields plus unchanged parts of DeviceInfo, sends it through LanCommandSender and closes
 * the screen after 500 ms.
 */
package cn.calvito.lskj.activity.security.infrared;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.BaseWatchActivity;
import cn.calvito.lskj.utils.DeviceNameUtils;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.tools.ThemeUtil;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.ToastUtil;
import com.calvito.lskj_base.dialog.DeviceSelectDialog;
import com.calvito.lskj_base.select.SelectListener;
import com.calvito.lskj_base.view.BatteryView;

/**
 * Acts as its own click listener for the back, delete, link target and OK views, and as the
 * checked-change listener for the A and C status checkboxes.
 */
public class InfraredActivity extends BaseWatchActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private LinearLayout buttonLayout;
    private TextView buttonTitleText;
    EditText nameEdit;
    private BatteryView batteryView;
    private TextView batteryValueText;
    TextView brightText;
    private RadioGroup brightGroup;
    private RadioButton allDayRadio, nightFallRadio, midNightRadio;
    private SeekBar brightSeekBar;
    private TextView linkAText, linkBText, linkCText;
    private TextView linkATargetText, linkBTargetText, linkCTargetText;
    private TextView linkCDescText;
    private ImageView deleteAImage, deleteBImage, deleteCImage, deleteImage;
    private CheckBox linkOpenCheck, statusACheckBox, statusCCheckBox;
    private Button okButton;
    /**
     * The device being edited, read from the "Infrared" extra in onCreate; when it is null,
     * initData closes the screen.
     */
    DeviceInfo deviceInfo;
    private String deviceName = "";
    /**
     * Brightness as held by this screen, one less than the hex value in the RGB field. The radio
     * choices give 0, 2 or 8, and the seek bar gives its raw progress.
     */
    int brightLevel = 0;
    private int clickCount = 0;
    private String defaultStatus = "01";
    private String controlStr = "";
    private String rgbCode = "0";
    /**
     * The slot, A, B or C, that linkListener routes the next DeviceSelectDialog choice to; it is
     * set just before the dialog opens.
     */
    String currentLinkKey = "A";
    private DeviceSelectDialog linkRequest;
    /**
     * Four-character link code for each slot. "FFFF" means no target; otherwise the first
     * character is the on/off prefix, "0" or "8", and the other three tell targets apart.
     */
    private String linkACode = "", linkBCode = "", linkCCode = "";
    /**
     * Per-slot flags, true when the slot's decoded code starts with "0"; they decide which prefix
     * onLinkSelected keeps.
     */
    private boolean statusAOn = false, statusBOn = false, statusCOn = false;
    Dialog loadingDialog;
    private TextView titleText;
    // B9 扩展组件
    private TextView timeSceneText;
    private RadioGroup timeSceneGroup;
    private RadioButton time3Radio, time15Radio, time60Radio, time240Radio, time600Radio;
    /**
     * Delay value for B9 devices, parsed from the control string and overwritten by
     * TimeSceneClickListener; it is sent as four hex digits on save.
     */
    int timeSceneValue;
    /**
     * The values the five time radios stand for, by index 0 to 4; TimeSceneClickListener indexes
     * this same array.
     */
    final int[] timeSceneValues = {3, 15, 60, 240, 600};

    /**
     * Left empty, so this screen ignores device messages.
     */
    @Override
    public void onDeviceMessage(Object message, int type) {

    }

    /**
     * Looks up all views; it must run after setContentView and before initData, which writes into
     * them.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_heard_title);
        nameEdit = (EditText) findViewById(R.id.activity_infrared_name_edit);
        batteryView = (BatteryView) findViewById(R.id.bv_infrared);
        batteryValueText = (TextView) findViewById(R.id.tv_batter_value);

        // B9 延时场景
        timeSceneText = (TextView) findViewById(R.id.tv_infrared_time);
        timeSceneGroup = (RadioGroup) findViewById(R.id.rg_light_time);
        time3Radio = (RadioButton) findViewById(R.id.rbtn_light_time_3);
        time15Radio = (RadioButton) findViewById(R.id.rbtn_light_time_15);
        time60Radio = (RadioButton) findViewById(R.id.rbtn_light_time_60);
        time240Radio = (RadioButton) findViewById(R.id.rbtn_light_time_240);
        time600Radio = (RadioButton) findViewById(R.id.rbtn_light_time_600);
        deleteImage = (ImageView) findViewById(R.id.infrared_edit_delete_img);

        brightText = (TextView) findViewById(R.id.tv_infrared_bright);
        brightGroup = (RadioGroup) findViewById(R.id.rg_bright_level);
        allDayRadio = (RadioButton) findViewById(R.id.rb_all_day);
        nightFallRadio = (RadioButton) findViewById(R.id.rb_night_fall);
        midNightRadio = (RadioButton) findViewById(R.id.rb_mid_night);

        brightSeekBar = (SeekBar) findViewById(R.id.activity_infrared_bright_sb);
        linkAText = (TextView) findViewById(R.id.activity_infrared_a_txt);
        linkBText = (TextView) findViewById(R.id.activity_infrared_b_txt);
        linkCText = (TextView) findViewById(R.id.activity_infrared_c_txt);
        deleteAImage = (ImageView) findViewById(R.id.iv_infrared_del_a);
        deleteBImage = (ImageView) findViewById(R.id.iv_infrared_del_b);
        deleteCImage = (ImageView) findViewById(R.id.iv_infrared_del_c);
        linkATargetText = (TextView) findViewById(R.id.activity_infrared_a_link_txt);
        linkBTargetText = (TextView) findViewById(R.id.activity_infrared_b_link_txt);
        linkCTargetText = (TextView) findViewById(R.id.activity_infrared_c_link_txt);
        linkCDescText = (TextView) findViewById(R.id.tv_infrared_link_c_desc);
        okButton = (Button) findViewById(R.id.activity_infrared_ok_btn);
        linkOpenCheck = (CheckBox) findViewById(R.id.cb_is_open_link);
        buttonLayout = (LinearLayout) findViewById(R.id.activity_infrared_button_llayout);
        buttonTitleText = (TextView) findViewById(R.id.activity_infrared_button_title);
        statusACheckBox = (CheckBox) findViewById(R.id.cb_infrared_status_a);
        statusCCheckBox = (CheckBox) findViewById(R.id.cb_infrared_status_c);
        //调节亮度显示
        if (getPackageName().contains("calvito.mobilec")) {
            brightText.setVisibility(View.GONE);
            brightGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the screen with a toast when no device was passed. Otherwise it reveals the button
     * section when the ShowAll extra is true, builds the loading dialog and fills the views from
     * the device.
     */
    private void initData() {
        if (deviceInfo == null) {
            ToastUtil.showText("获取数据错误");
            finish();
            return;
        }
        Intent intent = getIntent();
        Boolean showAll = intent.getBooleanExtra("ShowAll", false);
        if (showAll) {
            buttonTitleText.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
        }
        loadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.hint_linking));
        loadingDialog.setCanceledOnTouchOutside(false);
        bindDeviceInfo();
        // The master link checkbox starts on when slot A or C is on. The checkbox listeners are
        // attached only after these setChecked calls, so the initial values do not re-prefix the
        // codes in onCheckedChanged.
        linkOpenCheck.setChecked(statusAOn || statusCOn);
        statusACheckBox.setChecked(statusAOn);
        statusCCheckBox.setChecked(statusCOn);
        statusACheckBox.setOnCheckedChangeListener(this);
        statusCCheckBox.setOnCheckedChangeListener(this);
    }

    /**
     * Decodes the device into the views. In getControlStr32, characters 2-6, 6-10 and 20-24 are
     * the A, B and C link codes, characters 16-18 are the battery in hex and 24-28 are the B9
     * delay; the first two hex digits of the RGB field are the brightness.
     */
    private void bindDeviceInfo() {
        deviceName = deviceInfo.getName();
        // B9 红外附带时间场景调光
        if (deviceInfo.getType().equals("B9")) {
            batteryView.setVisibility(View.GONE);
            findViewById(R.id.iv_infrared_img_bg).setVisibility(View.GONE);
            timeSceneGroup.setVisibility(View.VISIBLE);
            timeSceneText.setVisibility(View.VISIBLE);
            updateTimeSceneRadio();
            time3Radio.setOnClickListener(new TimeSceneClickListener(this, 0));
            time15Radio.setOnClickListener(new TimeSceneClickListener(this, 1));
            time60Radio.setOnClickListener(new TimeSceneClickListener(this, 2));
            time240Radio.setOnClickListener(new TimeSceneClickListener(this, 3));
            time600Radio.setOnClickListener(new TimeSceneClickListener(this, 4));
        }
        String code = deviceInfo.getControlStr32();
        String devicename = DeviceNameUtils.getDeviceDisplayName(this, deviceInfo);
        nameEdit.setText(devicename);
        nameEdit.setSelection(devicename.length());
        // Example: RGB "09..." gives 9, so brightLevel becomes 8 and the all-day radio is checked;
        // 3 gives 2 and night-fall; 0 or 1 gives 0 and mid-night. Any other value leaves
        // brightLevel at 0 with no radio checked.
        int bright = Integer.valueOf(deviceInfo.getRGB().substring(0, 2), 16);
        if (bright <= 1) {
            brightLevel = 0;
            midNightRadio.setChecked(true);
        } else if (bright == 3) {
            brightLevel = 2;
            nightFallRadio.setChecked(true);
        } else if (bright == 9) {
            brightLevel = 8;
            allDayRadio.setChecked(true);
        }
        linkACode = code.substring(2, 6);
        linkBCode = code.substring(6, 10);
        linkCCode = code.substring(20, 24);
        try {
            // Example: "64" is 100, and "FF" is 255, which is clamped to 100. A parse failure is
            // only logged and leaves the battery view as it was.
            int battery = Integer.parseInt(code.substring(16, 18), 16);
            if (battery > 100) {
                battery = 100;
            }
            batteryView.setLevel(battery);
            batteryValueText.setText("" + battery);
            batteryValueText.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("FFFF".equals(linkACode)) {
            linkATargetText.setText(R.string.not_set_joint_goals);
            deleteAImage.setVisibility(View.GONE);
        } else {
            // The slot's flag must be set before onLinkSelected runs, because that method keeps
            // the "0" prefix only when the flag is true and otherwise rewrites it to "8".
            if (linkACode.substring(0, 1).equals("0")) {
                statusAOn = true;
            }
            onLinkSelected("A", linkACode, DeviceNameUtils.getLinkTargetName(getApplicationContext(), linkACode, null));
        }
        if ("FFFF".equals(linkBCode)) {
            linkBTargetText.setText(R.string.not_set_joint_goals);
            deleteBImage.setVisibility(View.GONE);
        } else {
            if (linkBCode.substring(0, 1).equals("0")) {
                statusBOn = true;
            }
            onLinkSelected("B", linkBCode, DeviceNameUtils.getLinkTargetName(getApplicationContext(), linkBCode, null));
        }
        if ("FFFF".equals(linkCCode)) {
            linkCTargetText.setText(R.string.not_set_joint_goals);
            deleteCImage.setVisibility(View.GONE);
        } else {
            if (linkCCode.substring(0, 1).equals("0")) {
                statusCOn = true;
            }
            onLinkSelected("C", linkCCode, DeviceNameUtils.getLinkTargetName(getApplicationContext(), linkCCode, null));
        }
        refreshLinkDescription();
    }

    /**
     * Parses characters 24-28 as hex; for example, "003C" gives 60 and checks the 60 radio. All
     * radios are cleared first. A value not in timeSceneValues leaves no radio checked, but
     * timeSceneValue keeps the raw number, and save writes it back.
     */
    private void updateTimeSceneRadio() {
        timeSceneValue = Integer.parseInt(deviceInfo.getControlStr32().substring(24, 28), 16);
        Logger2.error("[InfraredActivity] timeSce:" + timeSceneValue);
        time3Radio.setChecked(false);
        time15Radio.setChecked(false);
        time60Radio.setChecked(false);
        time240Radio.setChecked(false);
        time600Radio.setChecked(false);
        if (timeSceneValue == timeSceneValues[0]) {
            time3Radio.setChecked(true);
        } else if (timeSceneValue == timeSceneValues[1]) {
            time15Radio.setChecked(true);
        } else if (timeSceneValue == timeSceneValues[2]) {
            time60Radio.setChecked(true);
        } else if (timeSceneValue == timeSceneValues[3]) {
            time240Radio.setChecked(true);
        } else if (timeSceneValue == timeSceneValues[4]) {
            time600Radio.setChecked(true);
        }
    }

    /**
     * Called after initData, so filling the name field and checking radios during binding does not
     * trigger these listeners.
     */
    private void initListeners() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        linkATargetText.setOnClickListener(this);
        linkBTargetText.setOnClickListener(this);
        linkCTargetText.setOnClickListener(this);
        deleteAImage.setOnClickListener(this);
        deleteBImage.setOnClickListener(this);
        deleteCImage.setOnClickListener(this);
        brightGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Stores the same levels that bindDeviceInfo decodes: 8, 2 or 0.
                switch (i) {
                    case R.id.rb_all_day:
                        brightLevel = 8;
                        break;
                    case R.id.rb_night_fall:
                        brightLevel = 2;
                        break;
                    case R.id.rb_mid_night:
                        brightLevel = 0;
                        break;
                }
            }
        });
        brightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private boolean fromUser = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
                this.fromUser = byUser;
                if (fromUser) {
                    brightLevel = seekBar.getProgress();
                    brightText.setText(getString(R.string.activity_infrared_bright_txt) + ":" + (brightLevel + 1));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (fromUser) {
                    brightLevel = seekBar.getProgress();
                    brightText.setText(getString(R.string.activity_infrared_bright_txt) + ":" + (brightLevel + 1));
                }
            }
        });
        okButton.setOnClickListener(this);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String value = nameEdit.getText().toString();
                if (value.getBytes().length > 15) {
                    nameEdit.requestFocus();
                    nameEdit.setError(getString(R.string.hint_door_name_error));
                } else if (CalvitoUtils.isSafeName(value)) {
                    deviceInfo.setName("0" + nameEdit.getText().toString());
                    LanCommandSender.getInstance().sendNameCommand(deviceInfo);
                } else {
                    nameEdit.requestFocus();
                    nameEdit.setError(getString(R.string.hint_rename_error));
                }

            }
        });
    }

    /**
     * Gives every set slot the prefix of the master link checkbox, "0" when checked and "8" when
     * not; for example, "0123" becomes "8123". This overrides the per-slot choices made in
     * onCheckedChanged. Empty "FFFF" slots are left as they are.
     */
    private void applyStatusPrefix() {
        String status = linkOpenCheck.isChecked() ? "0" : "8";
        if (!linkACode.equals("FFFF")) {
            linkACode = status + linkACode.substring(1);
        }
        if (!linkBCode.equals("FFFF")) {
            linkBCode = status + linkBCode.substring(1);
        }
        if (!linkCCode.equals("FFFF")) {
            linkCCode = status + linkCCode.substring(1);
        }
    }

    /**
     * Compares A and C without their prefix. Equal targets, including both slots empty, show one
     * hint; different targets show the other.
     */
    private void refreshLinkDescription() {
        linkCDescText.setText(linkACode.substring(1).equals(linkCCode.substring(1)) ? R.string.hint_infrared_link_cloes : R.string.infrared_cloes_link_desc);
    }

    /**
     * Shows a chosen or decoded target in slot key, stores its code, marks the slot bound and
     * turns on the master link checkbox. When the code's second character is "2", the name first
     * goes through stripLeadingDigit. The code keeps its prefix only when the slot's flag is on;
     * for example, "0123" with the flag off is stored as "8123". A key other than A, B or C
     * changes only the checkbox and the description.
     */
    public void onLinkSelected(String key, String code, String name) {
        linkOpenCheck.setChecked(true);
        switch (key) {
            case "A":
                if (code.substring(1, 2).equals("2")) {
                    name = CommandUtils.stripLeadingDigit(name);
                    linkATargetText.setText(name);
                } else {
                    linkATargetText.setText(name);
                }
                linkACode = statusAOn ? code : ("8" + code.substring(1));
                linkAText.setTextColor(getResources().getColor(R.color.white));
                linkAText.setBackgroundResource(R.drawable.shape_btn_type_bind_switch_bg);
                deleteAImage.setVisibility(View.VISIBLE);
                break;
            case "B":
                if (code.substring(1, 2).equals("2")) {
                    name = CommandUtils.stripLeadingDigit(name);
                    linkBTargetText.setText(name);
                } else {
                    linkBTargetText.setText(name);
                }
                linkBCode = statusBOn ? code : ("8" + code.substring(1));
                linkBText.setTextColor(getResources().getColor(R.color.white));
                linkBText.setBackgroundResource(R.drawable.shape_btn_type_bind_switch_bg);
                deleteBImage.setVisibility(View.VISIBLE);
                break;
            case "C":
                if (code.substring(1, 2).equals("2")) {
                    name = CommandUtils.stripLeadingDigit(name);
                    linkCTargetText.setText(name);
                } else {
                    linkCTargetText.setText(name);
                }
                linkCCode = statusCOn ? code : ("8" + code.substring(1));
                linkCText.setTextColor(getResources().getColor(R.color.white));
                linkCText.setBackgroundResource(R.drawable.shape_btn_type_bind_switch_bg);
                deleteCImage.setVisibility(View.VISIBLE);
                break;
        }
        refreshLinkDescription();
    }

    /**
     * Forwards a dialog choice to the slot recorded in currentLinkKey.
     */
    private SelectListener linkListener = new SelectListener() {
        @Override
        public void onItemSelected(String code, String name) {
            onLinkSelected(currentLinkKey, code, name);
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.cb_infrared_status_a:
                statusAOn = b;
                if (!linkACode.equals("FFFF")) {
                    linkACode = (statusAOn ? "0" : "8") + linkACode.substring(1);
                }
                break;
            case R.id.cb_infrared_status_c:
                statusCOn = b;
                if (!linkCCode.equals("FFFF")) {
                    linkCCode = (statusCOn ? "0" : "8") + linkCCode.substring(1);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        DeviceSelectDialog dialog = null;
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            // Clearing a slot stores "FFFF", which applyStatusPrefix skips, and restores the
            // unbound style.
            case R.id.iv_infrared_del_a:
                linkACode = "FFFF";
                linkATargetText.setText(R.string.not_set_joint_goals);
                deleteAImage.setVisibility(View.GONE);
                linkAText.setTextColor(getResources().getColor(R.color.door_unbind_color));
                linkAText.setBackgroundResource(R.drawable.shape_btn_type_unbind_switch_bg);
                break;
            case R.id.iv_infrared_del_b:
                linkBCode = "FFFF";
                linkBTargetText.setText(R.string.not_set_joint_goals);
                deleteBImage.setVisibility(View.GONE);
                linkBText.setTextColor(getResources().getColor(R.color.door_unbind_color));
                linkBText.setBackgroundResource(R.drawable.shape_btn_type_unbind_switch_bg);
                break;
            case R.id.iv_infrared_del_c:
                linkCCode = "FFFF";
                linkCTargetText.setText(R.string.not_set_joint_goals);
                deleteCImage.setVisibility(View.GONE);
                linkCText.setTextColor(getResources().getColor(R.color.door_unbind_color));
                linkCText.setBackgroundResource(R.drawable.shape_btn_type_unbind_switch_bg);
                break;
            case R.id.activity_infrared_a_link_txt:
                currentLinkKey = "A";
                dialog = new DeviceSelectDialog(this, linkListener);
                break;
            case R.id.activity_infrared_b_link_txt:
                currentLinkKey = "B";
                dialog = new DeviceSelectDialog(this, linkListener);
                break;
            case R.id.activity_infrared_c_link_txt:
                currentLinkKey = "C";
                dialog = new DeviceSelectDialog(this, linkListener);
                break;
            case R.id.activity_infrared_ok_btn:
                String value = nameEdit.getText().toString();
                // Repeats the name checks from the TextWatcher; only a valid name leads to
                // sending.
                if (value.getBytes().length > 15) {
                    nameEdit.requestFocus();
                    nameEdit.setError(getString(R.string.hint_door_name_error));
                } else if (CalvitoUtils.isSafeName(value)) {
                    loadingDialog.show();
                    // Nothing is built or sent unless a gateway is current.
                    if (MyApplication.instance.currentGateway != null) {
                        // The level is raised by one and padded to two digits; for example, 2
                        // becomes "03" and 9 becomes "10".
                        brightLevel++;
                        String bright = brightLevel < 10 ? "0" + brightLevel : "" + brightLevel;
                        // Applies the master checkbox prefix before the link codes are joined.
                        applyStatusPrefix();
                        String status = deviceInfo.getStatus();
                        String sub = deviceInfo.getSub();
                        String mode = deviceInfo.getMode();
                        // Keeps RGB characters 2-6 from the device unchanged; only the brightness
                        // digits are replaced.
                        String rgb3 = deviceInfo.getRGB().substring(2, 6);
                        // Non-B9 devices send eight X characters here. B9 sends the delay as four
                        // lowercase hex digits plus four X; for example, 240 gives "00f0XXXX".
                        String time = "XXXXXXXX";
                        if (deviceInfo.getType().equals("B9")) {
                            time = String.format("%04x", timeSceneValue) + "XXXX";
                        }
                        // 拼接32位控制串
                        String value32 = status + linkACode + linkBCode + sub + bright + rgb3 + mode + linkCCode + time;
                        LanCommandSender.getInstance().buildRawCommand(deviceInfo, value32);
                        // 500 ms after sending, dismisses the loading dialog if it is still
                        // showing and closes the screen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                finish();
                            }
                        }, 500);
                    }
                } else {
                    nameEdit.requestFocus();
                    nameEdit.setError(getString(R.string.hint_rename_error));
                }
                break;
        }
        if (dialog != null) {
            linkRequest = dialog;
            linkRequest.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.setThemeStatusBar(this, R.color.colorPrimaryDark);
        setContentView(R.layout.activity_infrared);
        initViews();
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("Infrared");
        initData();
        initListeners();
    }
}
