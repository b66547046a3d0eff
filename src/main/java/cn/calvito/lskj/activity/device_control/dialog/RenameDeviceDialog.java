/*
 * Lets the user edit a device's name and pick one of nine type icons. The stored name carries the
 * chosen index as a leading digit, which is split off for display and put back in front on save.
 * init binds the icons, buttons and text field, then getShowName sets deviceTypeIndex and the
 * highlighted icon. Tapping an icon can replace the text with that type's label from R.array.type.
 * Saving checks the text, writes the name into deviceInfo, sends it through the controller and
 * closes the dialog.
 */
package cn.calvito.lskj.activity.device_control.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.utils.CalvitoUtils;

import com.deng.zndj.R;

import java.util.ArrayList;
import java.util.List;

public class RenameDeviceDialog extends DeviceDialogBase implements View.OnClickListener {

    private TextView errorHintTv;
    private EditText nameEt;
    /**
     * Starts at 0. A leading digit in the stored name or an icon tap sets it, and save puts it in
     * front of the name.
     */
    private int deviceTypeIndex;
    /**
     * The nine icons in order, so type n is at position n - 1.
     */
    private List<ImageView> leds = new ArrayList<>();
    private String[] deviceTypes;
    /**
     * Label of the most recently highlighted type. It starts as "?", which the text field cannot
     * match unless the name really is "?".
     */
    private String old = "?";

    public RenameDeviceDialog(Context context, LanCommandSender sender, DeviceInfo deviceInfo) {
        super(context);
        controller = sender;
        this.deviceInfo = deviceInfo;
        deviceTypes = context.getResources().getStringArray(R.array.type);
    }

    /**
     * Used by icon taps, which may rewrite the text field.
     */
    private void initLedsIcon(int num) {
        initLedsIcon(num, true);
    }

    private void initLedsIcon(int num, boolean bl) {
        if (bl) {
            String nameStr = nameEt.getText().toString();
            // Only replaces text the user has left as the previous type's label. If type 2 is
            // highlighted and the field holds deviceTypes[1], tapping type 5 sets deviceTypes[4];
            // a typed "Desk" is kept.
            if (nameStr.equals(old)) {
                int index = num - 1;
                if (index >= 0) {
                    nameEt.setText(deviceTypes[index]);
                    nameStr = deviceTypes[index];
                    nameEt.setSelection(nameStr.length());
                }
            }
        }
        // old is updated even when bl is false, so the first tap after loading can match the
        // loaded label.
        int index = num - 1;
        if (index >= 0) {
            old = deviceTypes[index];
        }
        // Every icon is reset before one is highlighted, so num 0 or any value outside 1–9 leaves
        // none selected. leds must already hold nine views.
        leds.get(0).setBackgroundResource(R.drawable.btn_use_1_b);
        leds.get(1).setBackgroundResource(R.drawable.btn_use_2_b);
        leds.get(2).setBackgroundResource(R.drawable.btn_use_3_b);
        leds.get(3).setBackgroundResource(R.drawable.btn_use_4_b);
        leds.get(4).setBackgroundResource(R.drawable.btn_use_5_b);
        leds.get(5).setBackgroundResource(R.drawable.btn_use_6_b);
        leds.get(6).setBackgroundResource(R.drawable.btn_use_7_b);
        leds.get(7).setBackgroundResource(R.drawable.btn_use_8_b);
        leds.get(8).setBackgroundResource(R.drawable.btn_use_9_b);
        switch (num) {
            case 1:
                leds.get(0).setBackgroundResource(R.drawable.btn_use_1_a);
                break;
            case 2:
                leds.get(1).setBackgroundResource(R.drawable.btn_use_2_a);
                break;
            case 3:
                leds.get(2).setBackgroundResource(R.drawable.btn_use_3_a);
                break;
            case 4:
                leds.get(3).setBackgroundResource(R.drawable.btn_use_4_a);
                break;
            case 5:
                leds.get(4).setBackgroundResource(R.drawable.btn_use_5_a);
                break;
            case 6:
                leds.get(5).setBackgroundResource(R.drawable.btn_use_6_a);
                break;
            case 7:
                leds.get(6).setBackgroundResource(R.drawable.btn_use_7_a);
                break;
            case 8:
                leds.get(7).setBackgroundResource(R.drawable.btn_use_8_a);
                break;
            case 9:
                leds.get(8).setBackgroundResource(R.drawable.btn_use_9_a);
                break;
        }
    }

    private void init(View v) {

        // Clearing keeps a second show from piling new views onto the ones from the previous
        // layout.
        leds.clear();
        ImageView iv = (ImageView) v.findViewById(R.id.iv_type_1);
        iv.setOnClickListener(this);
        leds.add(iv);

        iv = (ImageView) v.findViewById(R.id.iv_type_2);
        iv.setOnClickListener(this);
        leds.add(iv);

        iv = (ImageView) v.findViewById(R.id.iv_type_3);
        iv.setOnClickListener(this);
        leds.add(iv);

        iv = (ImageView) v.findViewById(R.id.iv_type_4);
        iv.setOnClickListener(this);
        leds.add(iv);

        iv = (ImageView) v.findViewById(R.id.iv_type_5);
        iv.setOnClickListener(this);
        leds.add(iv);

        iv = (ImageView) v.findViewById(R.id.iv_type_6);
        iv.setOnClickListener(this);
        leds.add(iv);

        iv = (ImageView) v.findViewById(R.id.iv_type_7);
        iv.setOnClickListener(this);
        leds.add(iv);

        iv = (ImageView) v.findViewById(R.id.iv_type_8);
        iv.setOnClickListener(this);
        leds.add(iv);

        iv = (ImageView) v.findViewById(R.id.iv_type_9);
        iv.setOnClickListener(this);
        leds.add(iv);
        v.findViewById(R.id.btn_cancel).setOnClickListener(this);
        v.findViewById(R.id.btn_ok).setOnClickListener(this);
        nameEt = (EditText) v.findViewById(R.id.et_deveice_name);
        // Called with bl false through getShowName, so loading the name never rewrites the field
        // from a type label.
        String shortName = getShowName();
        nameEt.setText(shortName);
        nameEt.setSelection(shortName.length());
        errorHintTv = (TextView) v.findViewById(R.id.tv_error);
    }

    private String getShowName() {
        // The name must be non-empty, since its first character is read. "3Kitchen" sets index 3,
        // highlights icon 3 and shows "Kitchen". "0Hall" sets index 0, highlights nothing and
        // shows "Hall". A name without a leading digit leaves deviceTypeIndex unchanged.
        if (Character.isDigit(deviceInfo.getName().charAt(0))) {
            int i = Integer.valueOf(deviceInfo.getName().substring(0, 1));
            deviceTypeIndex = i;
            initLedsIcon(i, false);
            return deviceInfo.getName().substring(1);
        }
        initLedsIcon(0, false);
        return deviceInfo.getName();
    }

    /**
     * 点击保存
     */
    private void onBtnSaveClick() {
        // Checks run in order: empty, then more than 15 bytes, then isSafeName. Bytes are counted
        // in the default charset, so with UTF-8 five CJK characters (15 bytes) pass and six (18
        // bytes) fail.
        String name = nameEt.getText().toString().trim();
        if (!TextUtils.isEmpty(name)) {
            if (name.getBytes().length <= 15) {
                if (!CalvitoUtils.isSafeName(name)) {
                    errorHintTv.setVisibility(View.VISIBLE);
                    errorHintTv.setText(R.string.rename_illegality_txt);
                    return;
                }
                // The digit prefix is not counted toward the limit: index 3 with "Hall" stores
                // "3Hall", and index 0 stores "0Hall".
                deviceInfo.setName(deviceTypeIndex + name);
                controller.sendNameCommand(deviceInfo);
                // The dialog closes only on success. Each failure keeps it open and reuses
                // errorHintTv for the message.
                dismiss();

            } else {
                errorHintTv.setVisibility(View.VISIBLE);
                errorHintTv.setText(R.string.almn_hint_name_too_long);
            }
        } else {
            errorHintTv.setVisibility(View.VISIBLE);
            errorHintTv.setText(R.string.app_hint_name_require);
        }
    }

    @Override
    public void show() {
        AlertDialog.Builder b = new AlertDialog.Builder(
                context);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_deveice_rename, null);
        b.setView(v);
        // init runs before create, and this dialog stays cancelable.
        init(v);
        dialog = b.create();
        dialog.show();
    }

    @Override
    public void refresh() {
        // nameEt exists only after show, so refresh does nothing until then. Calling getShowName
        // again also updates deviceTypeIndex and the highlighted icon.
        if (dialog != null) {
            String name = getShowName();
            nameEt.setText(name);
            nameEt.setSelection(name.length());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel closes the dialog, OK saves, and an icon tap sets deviceTypeIndex and
        // re-highlights. Any other view is ignored.
        if (id != R.id.btn_cancel) {
            if (id != R.id.btn_ok) {
                switch (id) {
                    case R.id.iv_type_1:
                        deviceTypeIndex = 1;
                        break;
                    case R.id.iv_type_2:
                        deviceTypeIndex = 2;
                        break;
                    case R.id.iv_type_3:
                        deviceTypeIndex = 3;
                        break;
                    case R.id.iv_type_4:
                        deviceTypeIndex = 4;
                        break;
                    case R.id.iv_type_5:
                        deviceTypeIndex = 5;
                        break;
                    case R.id.iv_type_6:
                        deviceTypeIndex = 6;
                        break;
                    case R.id.iv_type_7:
                        deviceTypeIndex = 7;
                        break;
                    case R.id.iv_type_8:
                        deviceTypeIndex = 8;
                        break;
                    case R.id.iv_type_9:
                        deviceTypeIndex = 9;
                        break;
                    default:
                        return;
                }
                initLedsIcon(deviceTypeIndex);
                return;
            }
            onBtnSaveClick();
            return;
        }

        dismiss();

    }
}
