/*
 * Drives a screen that shows and switches five on/off functions of one device passed in through
 * the launching Intent. The device's state is read from a hex byte in its control string and
 * mirrored onto five checkboxes. Each user action rebuilds a five-bit mask from the checkboxes and
 * sends it, with a two-digit mode code, through LanCommandSender. Device updates arrive through
 * onDeviceMessage and redraw the same checkboxes. A Handler-driven 30-tick countdown and an
 * allClosing flag decide what the background image and the all-close button show.
 */
package cn.calvito.lskj.activity.appliance.item.yuba;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.activity.BaseWatchActivity;
import cn.calvito.lskj.activity.leftmenu.help.HelpActivity;
import cn.calvito.lskj.utils.CalvitoUtils;
import cn.calvito.lskj.utils.DeviceNameUtils;
import cn.calvito.lskj.utils.DialogUtils;
import cn.calvito.tools.ThemeUtil;

import com.deng.zndj.R;
import com.calvito.lskj_base.event.EventNotifier;
import com.calvito.lskj_base.helper.ToastUtil;

import java.util.Observable;
import java.util.Observer;

public class YuBaActivity extends BaseWatchActivity implements View.OnClickListener, Observer {
    private ImageView backgroundImage;
    private CheckBox lightCheckBox, hqCheckBox, cfCheckBox, rnCheckBox, qnCheckBox;
    private Button allCloseButton, oneKeyButton;
    TextView titleView;
    DeviceInfo deviceInfo;
    private Dialog nameDialog;
    /**
     * Set for 30 seconds after the all-close button is pressed; while set, refreshState shows the
     * off image and disables the button whatever the reported bits say.
     */
    boolean allClosing;
    /**
     * True between startCountdown and stopCountdown; a click on the fan box during this time keeps
     * the fan on instead of toggling it.
     */
    private boolean timerRunning;

    private boolean lightOn = false;
    private boolean hqOn = false;
    private boolean cfOn = false;
    private boolean rnOn = false;
    private boolean qnOn = false;
    /**
     * Two hex digits placed between "0201" and "0000" in every command from sendCmd; each click
     * handler sets it before sending.
     */
    private String mode = "00";
    /**
     * Tick counter for the handler's countdown; message 1 resets it and message 2 advances it.
     */
    int countdown = 0;
    /**
     * Set when the device type byte is "03"; it lets the rn and qn boxes stay checked together.
     */
    private boolean sub = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtil.setThemeStatusBar(this, R.color.colorPrimaryDark);
        setContentView(R.layout.activity_yuba);


        // initView must run first, because initDevices writes to titleView and refreshState
        // touches the checkboxes and buttons.
        initView();
        initDevices();
        EventNotifier.getInstance().addObserver(this);
    }

    @Override
    public void update(Observable observable, Object o) {
    }

    /**
     * Set together with sub; it only decides whether the one-key button is visible.
     */
    private boolean noShow = false;

    /**
     * 刷新背景
     */
    void setImagAndState() {
        // Only the all-off case is handled: the off image is set when no box is checked, and the
        // image is left unchanged otherwise.
        if (lightCheckBox.isChecked() || hqCheckBox.isChecked()
                || cfCheckBox.isChecked() || rnCheckBox.isChecked()
                || qnCheckBox.isChecked()) {
        } else {
            backgroundImage.setImageResource(R.drawable.ic_yb_off);
        }
    }

    private void initDevices() {
        deviceInfo = (DeviceInfo) getIntent().getSerializableExtra("application");
        // The length check keeps substring(2, 4) in range on short control strings.
        if (deviceInfo.getControlStr32() != null && deviceInfo.getControlStr32().length() > 4) {
            String ss = deviceInfo.getControlStr32().substring(2, 4);
            if (ss.equals("03")) {
                sub = true;
                noShow = true;
            }
        }
        if (deviceInfo != null) {
            titleView.setText(DeviceNameUtils.getDeviceDisplayName(YuBaActivity.this, deviceInfo));
            refreshState();
        }
    }

    /**
     * 刷新灯的数据
     */
    final void refreshState() {
        String locationInfo = deviceInfo.getControlStr32();
        // Characters 10 and 11 of the control string hold the function bits as one hex byte.
        String binary = locationInfo.substring(10, 12);
        Logger2.error("32位：" + locationInfo + "_" + binary);
        // Worked example: "0D" parses to 13, binary 01101, so light (bit 0), cf (bit 2) and rn
        // (bit 3) come out on while hq and qn stay off.
        int mod = Integer.parseInt(binary, 16);
        lightOn = (mod & (int) Math.pow(2, 0)) == Math.pow(2, 0);
        hqOn = (mod & (int) Math.pow(2, 1)) == Math.pow(2, 1);
        cfOn = (mod & (int) Math.pow(2, 2)) == Math.pow(2, 2);
        rnOn = (mod & (int) Math.pow(2, 3)) == Math.pow(2, 3);
        qnOn = (mod & (int) Math.pow(2, 4)) == Math.pow(2, 4);
        setState();


        // Bit 7 is removed so that it alone does not count as the device being on.
        if (mod >= 128) mod -= 128;
        if (mod > 0 && !allClosing) {
            backgroundImage.setImageResource(R.drawable.ic_yb_on);
            allCloseButton.setEnabled(true);
        } else {
            backgroundImage.setImageResource(R.drawable.ic_yb_off);
            allCloseButton.setEnabled(false);
        }
        if (noShow) {
            oneKeyButton.setVisibility(View.VISIBLE);
        } else {
            oneKeyButton.setVisibility(View.GONE);
        }
    }

    private void setState() {
        lightCheckBox.setChecked(lightOn);
        hqCheckBox.setChecked(hqOn);
        cfCheckBox.setChecked(cfOn);
        rnCheckBox.setChecked(rnOn);
        qnCheckBox.setChecked(qnOn);
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.iv_yuba_help).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_heard_title);
        titleView.setOnClickListener(this);
        backgroundImage = (ImageView) findViewById(R.id.iv_yb_bg);
        lightCheckBox = (CheckBox) findViewById(R.id.cb_yb_light);
        hqCheckBox = (CheckBox) findViewById(R.id.cb_yb_hq);
        cfCheckBox = (CheckBox) findViewById(R.id.cb_yb_cf);
        rnCheckBox = (CheckBox) findViewById(R.id.cb_yb_rn);
        qnCheckBox = (CheckBox) findViewById(R.id.cb_yb_qn);
        lightCheckBox.setOnClickListener(this);
        hqCheckBox.setOnClickListener(this);
        cfCheckBox.setOnClickListener(this);
        rnCheckBox.setOnClickListener(this);
        qnCheckBox.setOnClickListener(this);
        allCloseButton = (Button) findViewById(R.id.btn_yb_all_cloes);
        allCloseButton.setOnClickListener(this);
        oneKeyButton = (Button) findViewById(R.id.btn_yb_one_key);
        oneKeyButton.setOnClickListener(this);

        nameDialog = DialogUtils.createEditNameDialog(this, getString(R.string.hint_input_name), getString(R.string.hint_name_more_than_5));
        nameDialog.findViewById(R.id.dialog_edit_btn_ok).setOnClickListener(this);
    }

    /**
     * Only message 1 is sent; the handler turns it into the chain of one-second message-2 ticks.
     */
    private void startCountdown() {
        timerRunning = true;
        ToastUtil.showText(getString(R.string.app_yuba_cloes_in_30));
        handler.sendEmptyMessage(1);
    }

    final void stopCountdown() {
        timerRunning = false;
        // Both message kinds are removed so no tick left in the queue restarts the chain; the
        // delayed allClosing reset posted in onClick is not removed here.
        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    private void sendCmd() {
        MyApplication.appHelper.play();
        // The mask is read from the checkboxes, not the boolean fields, so callers must set the
        // boxes before calling.
        int i = 0;
        i += lightCheckBox.isChecked() ? Math.pow(2, 0) : 0;
        i += hqCheckBox.isChecked() ? Math.pow(2, 1) : 0;
        i += cfCheckBox.isChecked() ? Math.pow(2, 2) : 0;
        i += rnCheckBox.isChecked() ? Math.pow(2, 3) : 0;
        i += qnCheckBox.isChecked() ? Math.pow(2, 4) : 0;
        int j = i;

        // Worked example: light, cf and rn checked give 1 + 4 + 8 = 13, formatted as "0d"; with
        // mode "04" the raw command is "02010400000d".
        String temp = String.format("%02x", j);
        Logger2.error("发送辅灯位：" + temp + "_" + CommandUtils.hexToBinary8(Integer.toHexString(j)));
        deviceInfo.setSub(temp);


        LanCommandSender.getInstance().buildRawCommand(deviceInfo, "0201" + mode + "0000" + temp);
        if (j >= 128) j -= 128;
        // The background image and the all-close button follow the mask just sent.
        if (j > 0) {
            backgroundImage.setImageResource(R.drawable.ic_yb_on);
            allCloseButton.setEnabled(true);
        } else {
            backgroundImage.setImageResource(R.drawable.ic_yb_off);
            allCloseButton.setEnabled(false);
        }
        // Cleared here, so the all-close handler must set allClosing again after it calls sendCmd.
        allClosing = false;
    }

    @Override
    public void onDeviceMessage(Object event, int code) {
        switch (code) {
            case 0x77:
                // The body touches views, so it is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (deviceInfo != null) {
                            // The device object is replaced by the matching entry in the SDK's
                            // b5Devices list so the screen shows that entry's newer control
                            // string.
                            int index = SdkApplication.getInstance().b5Devices.indexOf(deviceInfo);
                            if (index != -1) {
                                deviceInfo = SdkApplication.getInstance().b5Devices.get(index);
                                titleView.setText(DeviceNameUtils.getDeviceDisplayName(YuBaActivity.this, deviceInfo));
                                refreshState();
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void finish() {
        EventNotifier.getInstance().deleteObserver(this);
        // Removing all callbacks and messages also drops the pending countdown ticks and the
        // 30-second allClosing reset, so none of them runs after the screen closes.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        EventNotifier.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    // Toggles the fan checkbox once a second until 30 ticks have passed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each tick flips only the fan checkbox on screen and sends no command; on the
                // 30th tick the box is cleared, the counter reset and the chain stopped.
                case 2:
                    countdown++;
                    if (countdown < 30) {
                        cfCheckBox.setChecked(!cfCheckBox.isChecked());
                    } else {
                        countdown = 0;
                        cfCheckBox.setChecked(false);
                        setImagAndState();
                        stopCountdown();
                        return;
                    }
                    break;
                case 1:
                    // Starting clears any earlier chain, then falls through to schedule the first
                    // tick one second later.
                    countdown = 0;
                    removeMessages(2);
                    break;
                default:
                    return;
            }
            sendEmptyMessageDelayed(2, 1000);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_yuba_help: {
                // The help page address carries the country code as its language parameter and is
                // handed to HelpActivity.
                String url = "http://app.device-help.example/native/app/help/YubaHelp.php?language=" + CalvitoUtils.getCountryCode();
                Logger2.error("url:" + url);
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
                break;
            }


            case R.id.tv_heard_title: {
                EditText editText = (EditText) nameDialog.findViewById(R.id.dialog_edit_name_edit);
                String name = DeviceNameUtils.getDeviceDisplayName(this, deviceInfo);
                // The edit field is filled with the current name only when it is not empty, with
                // the cursor placed at its end.
                if (name.length() > 0) {
                    editText.setText(name);
                    editText.setSelection(name.length());
                }
                nameDialog.show();
            }
            break;
            case R.id.dialog_edit_btn_ok:
                EditText editText = (EditText) nameDialog.findViewById(R.id.dialog_edit_name_edit);
                // 获取输入的内容
                String strName = editText.getText().toString().trim();
                if (strName.equals("")) {
                    ToastUtil.showToast(R.string.hint_name_can_not_empty);
                    return;
                }

                // The limit counts bytes in the platform default charset, not characters, so
                // multi-byte text reaches it sooner.
                if (strName.getBytes().length > 15) {
                    editText.setVisibility(View.VISIBLE);
                    editText.setError(getString(R.string.almn_hint_name_too_long));
                    return;
                }
                if (!CalvitoUtils.isSafeName(strName)) {
                    editText.setVisibility(View.VISIBLE);
                    editText.setText(getResources().getString(R.string.rename_illegality_txt));
                    return;
                }

                // A "0" is put in front of the typed name before it is stored and sent.
                deviceInfo.setName("0" + strName);
                LanCommandSender.getInstance().sendNameCommand(deviceInfo);
                if (nameDialog != null && nameDialog.isShowing()) nameDialog.dismiss();
                break;
            case R.id.btn_yb_all_cloes:
                // The fan box is left as it is; if it is still checked after the command, the
                // countdown starts and turns it off on screen after 30 ticks.
                lightCheckBox.setChecked(false);
                hqCheckBox.setChecked(false);
                rnCheckBox.setChecked(false);
                qnCheckBox.setChecked(false);
                mode = "04";
                sendCmd();
                if (cfCheckBox.isChecked()) {
                    startCountdown();
                }
                // Set after sendCmd, which clears the flag, so that device updates during the next
                // 30 seconds keep showing the off state.
                allClosing = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        allClosing = false;
                    }
                }, 30000);
                allCloseButton.setEnabled(false);
                backgroundImage.setImageResource(R.drawable.ic_yb_off);
                break;

            case R.id.btn_yb_one_key:
                // Any running countdown is stopped first so it cannot toggle the fan box set just
                // below.
                stopCountdown();
                lightCheckBox.setChecked(true);
                hqCheckBox.setChecked(false);
                cfCheckBox.setChecked(true);
                rnCheckBox.setChecked(true);
                qnCheckBox.setChecked(false);
                mode = "04";
                sendCmd();
                // The button is disabled and the on image shown right after sendCmd, so both
                // override what sendCmd set from the mask.
                allClosing = false;
                allCloseButton.setEnabled(false);
                backgroundImage.setImageResource(R.drawable.ic_yb_on);
                break;
            case R.id.cb_yb_light:

                lightOn = lightCheckBox.isChecked();
                // Light uses "05" for on and "06" for off.
                mode = lightOn ? "05" : "06";
                sendCmd();
                break;

            case R.id.cb_yb_hq:

                hqOn = hqCheckBox.isChecked();

                mode = hqOn ? "07" : "08";
                sendCmd();
                break;

            case R.id.cb_yb_cf:
                // While the countdown runs, a click counts as keeping the fan on: the box is
                // forced checked and the countdown cancelled.
                if (timerRunning) {
                    cfOn = true;
                    cfCheckBox.setChecked(true);
                    stopCountdown();
                } else {
                    cfOn = cfCheckBox.isChecked();
                }
                // The fan may not go off while rn or qn is on; the box is forced back on, a hint
                // is shown and nothing is sent.
                if (!cfOn && (qnOn || rnOn)) {
                    cfOn = true;
                    cfCheckBox.setChecked(true);
                    ToastUtil.showTextUnchecked(getString(R.string.app_cloes_warm_frist));
                    return;
                }
                if (!cfCheckBox.isChecked()) {
                    rnCheckBox.setChecked(false);
                    qnCheckBox.setChecked(false);
                }
                // Worked example: with the fan box checked the mode is "0D"; unchecked it is "0E",
                // since the early return above leaves qn and rn off here.
                mode = cfOn ? "0D" : qnOn ? "0A" : rnOn ? "0C" : "0E";
                sendCmd();
                break;
            case R.id.cb_yb_rn:
                rnOn = rnCheckBox.isChecked();

                // Turning rn on forces the fan on and, unless sub, turns qn off, since only sub
                // devices allow both together.
                if (rnCheckBox.isChecked()) {
                    cfCheckBox.setChecked(true);
                    if (!sub)
                        qnCheckBox.setChecked(false);
                    stopCountdown();
                } else {
                    // Turning rn off starts the fan countdown unless a sub device still has qn on;
                    // the command below is sent with the fan box already unchecked.
                    if (!(sub && qnCheckBox.isChecked())) {
                        cfCheckBox.setChecked(false);
                        startCountdown();
                    }
                }
                mode = rnOn ? "0B" : "0C";
                sendCmd();
                setImagAndState();
                break;
            case R.id.cb_yb_qn:
                qnOn = qnCheckBox.isChecked();
                // Mirrors the rn branch with the roles of rn and qn swapped.
                if (qnCheckBox.isChecked()) {
                    cfCheckBox.setChecked(true);
                    if (!sub)
                        rnCheckBox.setChecked(false);
                    stopCountdown();
                } else {
                    if (!(sub && rnCheckBox.isChecked())) {
                        cfCheckBox.setChecked(false);
                        startCountdown();
                    }

                }
                // qn uses "09" for on and "0A" for off, and the background is then refreshed from
                // the checkboxes.
                mode = qnOn ? "09" : "0A";
                sendCmd();
                setImagAndState();
                break;
        }
    }


}
