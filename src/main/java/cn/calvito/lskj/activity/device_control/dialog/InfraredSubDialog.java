/*
 * Shows and edits the settings of an infrared motion-sensing sub light: mode, light time,
 * sensitivity, lux level, and high and low brightness. setupContent reads each setting as a
 * two-hex-digit field of deviceInfo.getControlStr32() and uses it to seed a label, the spinner or
 * a seek bar. Each control writes its value back at the same offset of a 32-position raw command,
 * padded with repeatX on both sides, and hands that to controller.buildRawCommand. refresh redraws
 * the shared base-class views from deviceInfo and skips the sliders while tracking is set.
 */
package cn.calvito.lskj.activity.device_control.dialog;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;

import com.deng.zndj.R;

/**
 * 红外人体感应子灯选中后的详细弹窗。包含：名字、开关、时间调节、亮度调节、模式选择、亮度调节
 */

public class InfraredSubDialog extends LightControlDialog {

    /**
     * These labels are written both from the stored hex fields and from the seek-bar callbacks, so
     * each one shows the value the next command will carry.
     */
    TextView lightTimeTv;
    TextView sensitiveTv;
    TextView luxTv;
    TextView highLightTv;
    TextView lowLightTv;

    /**
     * setupContent and refresh read both base-class fields. deviceInfo must carry a control string
     * at least 26 characters long, because fields up to offset 26 are parsed.
     */
    public InfraredSubDialog(Context context, LanCommandSender controller, DeviceInfo deviceInfo) {
        super(context);
        this.controller = controller;
        this.deviceInfo = deviceInfo;
    }

    @Override
    protected void setupContent(View view) {
        lightTimeTv = view.findViewById(R.id.light_time_tv);
        sensitiveTv = view.findViewById(R.id.sensitive_tv);
        luxTv = view.findViewById(R.id.lux_light_tv);
        highLightTv = view.findViewById(R.id.high_light_tv);
        lowLightTv = view.findViewById(R.id.low_light_tv);
        // The field at 16–18 is the light time in minutes, parsed in base 16, so a stored "0A"
        // shows as 10 minutes. A pair that is not hex throws NumberFormatException.
        lightTimeTv.setText(context.getString(R.string.light_time) + Integer.valueOf(deviceInfo.getControlStr32().substring(16, 18), 16) + context.getString(R.string.light_time_minute));
        // The next four labels read the consecutive two-character fields at 18, 20, 22 and 24 in
        // the same way. High and low brightness are shown directly as percentages.
        sensitiveTv.setText(context.getString(R.string.nfrared_sensitivity) + Integer.valueOf(deviceInfo.getControlStr32().substring(18, 20), 16) + context.getString(R.string.level));
        luxTv.setText(context.getString(R.string.lux) + Integer.valueOf(deviceInfo.getControlStr32().substring(20, 22), 16) + context.getString(R.string.level));
        highLightTv.setText(context.getString(R.string.high_light) + Integer.valueOf(deviceInfo.getControlStr32().substring(22, 24), 16) + "%");
        lowLightTv.setText(context.getString(R.string.low_light) + Integer.valueOf(deviceInfo.getControlStr32().substring(24, 26), 16) + "%");
        AppCompatSpinner mSpinner = view.findViewById(R.id.spinner);
        // Spinner positions map one-to-one to the entries of type_11_mode, and the position is
        // sent as the mode value, so the array order must follow the device's mode numbering.
        String[] placeList =  context.getResources().getStringArray(R.array.type_11_mode);
        //创建ArrayAdapter对象
        ArrayAdapter<String> mAdapter = new ArrayAdapter<>(context,android.R.layout.simple_spinner_item, placeList);
        //第三步:为适配器设置下拉列表样式
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //第四步：为spinner关联适配器mAdapter
        mSpinner.setAdapter(mAdapter);
        //第五步：为spinner绑定监听器，获取选中项，做处理
        mSpinner.setOnItemSelectedListener(null);
        // The listener is detached above and attached again below, so this initial selection of
        // the stored mode (offset 12–14) is made with no listener in place.
        mSpinner.setSelection(Integer.valueOf(deviceInfo.getControlStr32().substring(12, 14), 16));
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only offset 12–14 carries data: 12 padding positions, then the position as two
                // decimal digits (3 becomes "03"), then 18 more, for 32 positions in all.
                String command = CommandUtils.repeatX(12) + String.format("%02d", position) + CommandUtils.repeatX(18);
                controller.buildRawCommand(deviceInfo, command);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        AppCompatSeekBar lightTimeSb = view.findViewById(R.id.light_time_sb);
        // Max 19 plus the +1 offset gives a range of 1–20 minutes, so a stored 0x05 becomes
        // progress 4.
        lightTimeSb.setMax(19);
        lightTimeSb.setProgress(Integer.valueOf(deviceInfo.getControlStr32().substring(16, 18), 16) - 1);
        lightTimeSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Only the label follows the drag; nothing is sent until the touch ends.
                lightTimeTv.setText(context.getString(R.string.light_time) + (seekBar.getProgress() + 1) + context.getString(R.string.light_time_minute));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lightTimeTv.setText(context.getString(R.string.light_time) + (seekBar.getProgress() + 1) + context.getString(R.string.light_time_minute));
                // One command is sent per gesture: progress 9 is sent as 10 at offset 16, between
                // 16 and 14 padding positions.
                String command = CommandUtils.repeatX(16) + CommandUtils.toHex2(seekBar.getProgress() + 1) + CommandUtils.repeatX(14);
                controller.buildRawCommand(deviceInfo, command);
            }
        });


        AppCompatSeekBar sensitiveSb = view.findViewById(R.id.sensitive_sb);
        // Max 9 plus one gives a sensitivity range of 1–10. The value is sent at offset 18,
        // between 18 and 12 padding positions.
        sensitiveSb.setMax(9);
        sensitiveSb.setProgress(Integer.valueOf(deviceInfo.getControlStr32().substring(18, 20), 16) - 1);
        sensitiveSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                sensitiveTv.setText(context.getString(R.string.nfrared_sensitivity) + (seekBar.getProgress() + 1) + context.getString(R.string.level));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sensitiveTv.setText(context.getString(R.string.nfrared_sensitivity) + (seekBar.getProgress() + 1) + context.getString(R.string.level));
                String command = CommandUtils.repeatX(18) + CommandUtils.toHex2(seekBar.getProgress() + 1) + CommandUtils.repeatX(12);
                controller.buildRawCommand(deviceInfo, command);
            }
        });

        AppCompatSeekBar luxLightSb = view.findViewById(R.id.lux_light_sb);
        // Max 29 plus one gives a lux range of 1–30. The value is sent at offset 20, between 20
        // and 10 padding positions.
        luxLightSb.setMax(29);
        luxLightSb.setProgress(Integer.valueOf(deviceInfo.getControlStr32().substring(20, 22), 16) - 1);
        luxLightSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                luxTv.setText(context.getString(R.string.lux) + (seekBar.getProgress() + 1) + context.getString(R.string.level));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                luxTv.setText(context.getString(R.string.lux) + (seekBar.getProgress() + 1) + context.getString(R.string.level));
                String command = CommandUtils.repeatX(20) + CommandUtils.toHex2(seekBar.getProgress() + 1) + CommandUtils.repeatX(10);
                controller.buildRawCommand(deviceInfo, command);
            }
        });

        AppCompatSeekBar highLightSb = view.findViewById(R.id.high_light_sb);
        // High brightness is offset by 50, not 1, so progress 0–50 maps to 50–100%. A stored 0x5A
        // (90) seeds progress 40, and a stored value under 50 gives a negative progress, which
        // SeekBar clamps to 0.
        highLightSb.setMax(50);
        highLightSb.setProgress(Integer.valueOf(deviceInfo.getControlStr32().substring(22, 24), 16) - 50);
        highLightSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                highLightTv.setText(context.getString(R.string.high_light) + (seekBar.getProgress() + 50) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                highLightTv.setText(context.getString(R.string.high_light) + (seekBar.getProgress() + 50) + "%");
                String command = CommandUtils.repeatX(22) + CommandUtils.toHex2(seekBar.getProgress() + 50) + CommandUtils.repeatX(8);
                controller.buildRawCommand(deviceInfo, command);
            }
        });
        AppCompatSeekBar lowLightSb = view.findViewById(R.id.low_light_sb);
        // Max 49 plus one gives a low-brightness range of 1–50%, just up to the high range's 50%
        // floor. The value is sent at offset 24, between 24 and 6 padding positions.
        lowLightSb.setMax(49);
        lowLightSb.setProgress(Integer.valueOf(deviceInfo.getControlStr32().substring(24, 26), 16) - 1);
        lowLightSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                lowLightTv.setText(context.getString(R.string.low_light) + (seekBar.getProgress() + 1) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                lowLightTv.setText(context.getString(R.string.low_light) + (seekBar.getProgress() + 1) + "%");
                String command = CommandUtils.repeatX(24) + CommandUtils.toHex2(seekBar.getProgress() + 1) + CommandUtils.repeatX(6);
                controller.buildRawCommand(deviceInfo, command);
            }
        });
        // Called last, after every control has been initialised and given its listener.
        bindDevice(this.deviceInfo);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_infrared_sub;
    }

    @Override
    protected void refresh() {
        // deviceInfo's name must be non-empty, because charAt(0) is read to tell whether it starts
        // with a digit.
        updateNameView(Character.isDigit(deviceInfo.getName().charAt(0)));
        updateOnOffBox();
        // Sliders are re-read from device state only while the shared tracking flag is false.
        if (!tracking) {
            updateSliders();
        }
        // The sub byte is expanded to an eight-character bit string, which drives the per-bit
        // checkboxes.
        String subBits = CommandUtils.hexToBinary8(deviceInfo.getSub());
        updateSubCheckboxes(subBits);
    }
}
