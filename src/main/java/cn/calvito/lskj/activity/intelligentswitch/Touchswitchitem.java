/*
 * One channel button of a multi-channel switch. bind must run first. It stores the device and
 * channel, draws the on/off icon from that channel's bit in the control string, loads the channel
 * name from preferences and attaches the click handler. The handler builds a channel-mask command
 * with buildCommand and sends it. The edit-pen icon is loaded in bind and shown or hidden by the
 * caller.
 */
package cn.calvito.lskj.activity.intelligentswitch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.MyApplication;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.DeviceListUtils;

public class Touchswitchitem extends LinearLayout {
    private View rootView;

    private ImageView switchIcon;
    private TextView nameText;
    private int[] iconResIds;

    int channelIndex;
    private DeviceInfo device;

    private Drawable editIcon;
    private int initialIndex;

    public Touchswitchitem(Context context, int index) {
        this(context, null);
        this.initialIndex = index;
    }


    public Touchswitchitem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Touchswitchitem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initIcons();
    }


    /**
     * Builds the command that flips one channel bit. Characters 2-3 give the channel count in hex,
     * which becomes a mask of that many low bits; characters 10-11 give the current channel bits,
     * masked. Example: count "03" gives mask 7 and bits "05" give 5. channelBit 2 is clear, so
     * with a status other than "01" the value becomes 7 and "07" is sent with prefix "02".
     * channelBit 1 is set, so it becomes 4. A result of 0 gets prefix "01". Short strings or parse
     * failures return "".
     */
    private String buildCommand(int channelBit) {
        try {
            String controlStr32 = device.getControlStr32();
            if (controlStr32.length() < 12) {
                return "";
            }
            String modelStr = controlStr32.substring(10, 12);
            String ton = controlStr32.substring(2, 4);
            int mark = 0;
            int maxChannel = Integer.valueOf(ton, 16);
            for (int i = 0; i < maxChannel; i++) {
                mark += (int) Math.pow(2, i);
            }
            int value16 = Integer.valueOf(modelStr, 16);
            int value = value16 & mark;
            if ((value & channelBit) == channelBit) {
                // With status "01" the other channels are dropped and only this bit is kept.
                if (device.getStatus().equals("01")) {
                    value = channelBit;
                } else {
                    value -= channelBit;
                }
                if (value == 0) {
                    // Hex is padded to two digits, so 0 becomes "00".
                    String value16Str = Integer.toHexString(value);
                    if (value16Str.length() < 2) {
                        value16Str = "0" + value16Str;
                    }
                    return "01" + ton + "00XXXX" + value16Str + "XXXXXXXXXXXXXXXXXXXX";
                }
                String value16Str = Integer.toHexString(value);
                if (value16Str.length() < 2) {
                    value16Str = "0" + value16Str;
                }
                return "02" + ton + "00XXXX" + value16Str + "XXXXXXXXXXXXXXXXXXXX";
            }
            if (device.getStatus().equals("01")) {
                value = channelBit;
            } else {
                value += channelBit;
            }
            String value16Str = Integer.toHexString(value);
            if (value16Str.length() < 2) {
                value16Str = "0" + value16Str;
            }
            return "02" + ton + "00XXXX" + value16Str + "XXXXXXXXXXXXXXXXXXXX";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private void sendCommand(String command) {
        LanCommandSender.getInstance().buildRawCommand(device, command);
    }


    private void initIcons() {
        iconResIds = new int[]{R.drawable.ic_tough_switch_on_256px, R.drawable.ic_tough_switch_off_256px};
    }


    private void initViews() {
        rootView = View.inflate(getContext(), R.layout.item_tough_switch, this);
        switchIcon = (ImageView) rootView.findViewById(R.id.iv_tough_s_botton);
        nameText = (TextView) rootView.findViewById(R.id.tv_tough_s_botton_txt);
    }

    /**
     * The icon shows on only when the status is "02" and this channel's bit is set in characters
     * 10-11. Example: channelIndex 2 gives bit 4, which bits "05" include. Control strings shorter
     * than 12 leave the icon as it was.
     */
    private void updateIcon() {
        String controlStr32 = device.getControlStr32();
        if (controlStr32.length() < 12) {
            return;
        }
        String modelStr = controlStr32.substring(10, 12);
        int value16 = Integer.valueOf(modelStr, 16);
        int b = (int) Math.pow(2, channelIndex);
        if (!device.getStatus().equals("02") || (value16 & b) != b) {
            switchIcon.setImageResource(iconResIds[1]);
        } else {
            switchIcon.setImageResource(iconResIds[0]);
        }
    }

    private void setupClick() {
        switchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.appHelper.play();
                sendCommand(buildCommand((int) Math.pow(2, channelIndex)));
            }
        });
    }

    public TextView getNameText() {
        return nameText;
    }

    /**
     * Calling bind again replaces the click listener rather than adding a second one, so a reused
     * item acts only for its latest device and channel.
     */
    public void bind(DeviceInfo device, int channelIndex) {
        this.device = device;
        this.channelIndex = channelIndex;
        updateIcon();
        refreshName();
        setupClick();
        editIcon = getResources().getDrawable(R.drawable.ic_pen_32px_grey);
    }

    /**
     * Shows the first icon at once, whatever the channel state; the next updateIcon picks the icon
     * by state.
     */
    public void setIcons(int[] iconResIds) {
        this.iconResIds = iconResIds;
        switchIcon.setImageResource(this.iconResIds[0]);
    }

    /**
     * The name key is the device key plus the channel index. "unKown" is treated as no stored name
     * and gives a default label numbered from 1, so channel 0 shows number 1.
     */
    public void refreshName() {
        String nameKey = PrefsUtil.getInstance().getString(DeviceListUtils.getDeviceKey(device) + channelIndex);
        if (nameKey.equals("unKown")) {
            nameText.setText(getContext().getString(R.string.app_socket_txt) + " " + (channelIndex + 1));
        } else {
            nameText.setText(nameKey);
        }
    }

    public void showEditIcon() {
        nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, editIcon, null);
    }

    public void hideEditIcon() {
        nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }
}
