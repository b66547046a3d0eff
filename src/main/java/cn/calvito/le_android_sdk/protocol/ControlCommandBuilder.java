/*
 * Builds and sends raw LAN commands for a device driven by five on/off flags (light, hq, cf, rn,
 * qn). applyCommand reads the current flags from one hex byte of the device's control string,
 * changes flags and picks an address code by state key, then sendState packs the flags into a bit
 * mask and hands "0201" + address + "0000" + mask to LanCommandSender. The flags and device are
 * instance fields overwritten on every call, so calls on one builder share that state.
 */
package cn.calvito.le_android_sdk.protocol;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;

import java.util.Map;

/**
 * Description:用于控制指令的构造
 */

public class ControlCommandBuilder {

    //====================================欲霸逻辑
    //========================开关状态
    private boolean lightFlag = false; // false-关，true-开
    private boolean hqFlag = false;
    private boolean cfFlag = false;
    private boolean rnFlag = false;
    private boolean qnFlag = false;


    /**
     * Device from the latest applyCommand; sendState stores the new mask back into it with setSub.
     */
    private DeviceInfo device;


    /**
     * 发送状态指令：0201 + address + 0000 + 辅灯位
     */
    private void sendState(String address) {
        // Each flag adds its power of two, and the double from Math.pow is narrowed back to int by
        // +=; with light, cf and rn on, sub is 1 + 4 + 8 = 13 and subHex is the lower-case "0d".
        int sub = 0x00;
        sub += lightFlag ? Math.pow(2, 0) : 0;
        sub += hqFlag ? Math.pow(2, 1) : 0;
        sub += cfFlag ? Math.pow(2, 2) : 0;
        sub += rnFlag ? Math.pow(2, 3) : 0;
        sub += qnFlag ? Math.pow(2, 4) : 0;

        String subHex = String.format("%02x", sub);
        Logger2.error("发送辅灯位："+subHex+"_"+CommandUtils.hexToBinary8(Integer.toHexString(sub)));
        device.setSub(subHex);
        LanCommandSender.getInstance().buildRawCommand(device, "0201" + address + "0000" + subHex);

    }

    public void applyCommand(DeviceInfo devInfo, String state_key, Map<String, String> maps) {
        device = devInfo;
        String address = "00";
        String commandHex = devInfo.getControlStr32();

        // Characters 10 and 11 hold the current mask; a string shorter than 12 characters throws
        // StringIndexOutOfBoundsException and non-hex text makes parseInt throw.
        String subStr = commandHex.substring(10, 12);
        Logger2.error("32位：" + commandHex + "_" + subStr);

        // Bit 0 is light, 1 hq, 2 cf, 3 rn and 4 qn; for example "0d" is 13 = 0b01101, so light,
        // cf and rn start as on.
        int cmd = Integer.parseInt(subStr, 16);

        //通过判断是否为1

        lightFlag = (cmd & (int)Math.pow(2,0)) == (int)Math.pow(2,0);
        hqFlag = (cmd & (int)Math.pow(2,1)) == (int)Math.pow(2,1);
        cfFlag = (cmd & (int)Math.pow(2,2)) == (int)Math.pow(2,2);
        rnFlag = (cmd & (int)Math.pow(2,3)) == (int)Math.pow(2,3);
        qnFlag = (cmd & (int)Math.pow(2,4)) == (int)Math.pow(2,4);


        // A key that matches no branch leaves address "00" and the flags as read, so the current
        // state is sent again; a null key throws NullPointerException.
        if (state_key.equals("yuba_light_open")) {
            address = "05";
            lightFlag = true;
        } else if (state_key.equals("yuba_light_close")) {
            address = "06";
            lightFlag = false;
        } else if (state_key.equals("yuba_hq_open")) {
            address = "07";
            hqFlag = true;
        } else if (state_key.equals("yuba_hq_close")) {
            address = "08";
            hqFlag = false;
        } else if (state_key.equals("yuba_cf_open")) {
            address = "0D";
            cfFlag = true;
        } else if (state_key.equals("yuba_cf_close")) {
            //如果qn或者rn有一个打开，则关闭为qn/rn的关闭指令，否则为总cf关闭指令
            address = qnFlag ? "0A" : rnFlag ? "0C" : "0E";
            // The address above is chosen before the sub flags are cleared: qn on gives 0A,
            // otherwise rn on gives 0C, otherwise 0E; closing cf then also turns rn and qn off.
            cfFlag = false;
            //关闭cf强制关闭子状态
            qnFlag = rnFlag = false;
        } else if (state_key.equals("yuba_rn_open")) {
            // Opening rn, like opening qn, also sets cf, so a sub-mode is never sent without cf
            // on.
            address = "0B";
            rnFlag = true;
            cfFlag = true;
        } else if (state_key.equals("yuba_rn_close")) {
            address = "0C";
            rnFlag = false;
        } else if (state_key.equals("yuba_qn_open")) {
            address = "09";
            qnFlag = true;
            cfFlag = true;
        } else if (state_key.equals("yuba_qn_close")) {
            address = "0A";
            qnFlag = false;
        } else if (state_key.equals("yuba_all_close")) {
            //关闭所有
            address = "04";
            lightFlag = false;
            hqFlag = cfFlag = rnFlag = qnFlag = false;

        } else if (state_key.equals("yuba_smart_open")) {
            // Shares address 04 with all-close and differs only in the mask: light, cf and rn give
            // 1 + 4 + 8 = 13, "0d", while all-close sends "00".
            address = "04";
            lightFlag = true;

            //自动模式，开启吹风/热能
            hqFlag = false;
            cfFlag = rnFlag = true;
            qnFlag = false;
        }

        sendState(address);


    }
}
