/*
 * Turns fan command names and parameter maps into LanCommandSender calls for one device. handle
 * stores the device in a field before dispatching, and the send methods read that field, so handle
 * runs first. Most commands rebuild the device's sub byte with new low bits and place it at
 * characters 10–11 of a 32-character payload padded with X.
 */
package cn.calvito.le_android_sdk.protocol;

import android.os.SystemClock;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.le_android_sdk.entity.DeviceInfo;

import java.util.Map;

public class FanCommand {
    DeviceInfo device;

    //对 2进制sub 进行计算
    public static String formatSubOffset(String sub, int offset) {
        // Parses sub as hex, clears the low three bits and adds offset: "1D" with offset 3 becomes
        // 0x18+3, "1B".
        int value = Integer.valueOf(sub, 16);
        value = (value & 0xf8) + offset;
        return String.format("%02x", value).toUpperCase();
    }

    /**
     * 发送风扇档位命令
     */
    public void sendStatusCommand(int status) {
        // Levels 0–3 map to offsets 0, 2, 3 and 4; any other level sends nothing.
        if (status == 0) {
            String status0 = formatSubOffset(device.getSub(),0);
            LanCommandSender.getInstance().buildRawCommand(device, "XX" + CommandUtils.repeatX(8) + status0 + CommandUtils.repeatX(20));
        } else if (status == 1) {
            String status1 = formatSubOffset(device.getSub(),2);
            LanCommandSender.getInstance().buildRawCommand(device, "XX" + CommandUtils.repeatX(8) + status1 + CommandUtils.repeatX(20));
        } else if (status == 2) {
            String status2 = formatSubOffset(device.getSub(),3);
            LanCommandSender.getInstance().buildRawCommand(device, "XX" + CommandUtils.repeatX(8) + status2 + CommandUtils.repeatX(20));
        } else if (status == 3) {
            String status3 = formatSubOffset(device.getSub(),4);
            LanCommandSender.getInstance().buildRawCommand(device, "XX" + CommandUtils.repeatX(8) + status3 + CommandUtils.repeatX(20));
        }
    }
    /**
     * 发送风扇开关/灯开关 命令
     */
    public void sendPowerCommand(int status) {
        // 0 sends the sub with its low three bits cleared under a "01" prefix, 1 sends offset 3
        // under "02"; values not handled below, such as 2, send nothing.
        if (status == 0) {
            byte base = (byte) (Integer.valueOf(device.getSub(), 16) & 0xf8);
            LanCommandSender.getInstance().buildRawCommand(device, "01" + CommandUtils.repeatX(8) + CommandUtils.toHex2(base) + CommandUtils.repeatX(20));
        }else if (status == 1) {
            // 开风扇
            String status1 = formatSubOffset(device.getSub(),3);
            LanCommandSender.getInstance().buildRawCommand(device, "02" + CommandUtils.repeatX(8) + status1 + CommandUtils.repeatX(20));
        } else if (status == 3) {
            LanCommandSender.getInstance().buildTypedCommand(device);
        } else if (status == 4){
            LanCommandSender.getInstance().buildPairingCommand(device);
        } else if (status == 5){
            // Runs only when the device status is "02"; the typed and pairing commands go 700 ms
            // apart on a background thread, so the caller is not held by the sleeps.
            if(device.getStatus().equals("02")){
                new Thread() {
                    @Override
                    public void run() {
                        LanCommandSender.getInstance().buildTypedCommand(device);
                        SystemClock.sleep(700);
                        LanCommandSender.getInstance().buildPairingCommand(device);
                        SystemClock.sleep(1000);
                    }
                }.start();
            }
        } else if (status == 6) {//顺风 正向
            // Clears bit 3 for forward direction, and 7 sets it again: "1D" becomes 0x15 here and
            // stays 0x1D under 7.
            byte base = (byte) (Integer.valueOf(device.getSub(), 16) & 0xF7);
            LanCommandSender.getInstance().buildRawCommand(device, "XX" + CommandUtils.repeatX(8) + CommandUtils.toHex2(base) + CommandUtils.repeatX(20));
        } else if (status == 7){//逆风
            byte base = (byte) (Integer.valueOf(device.getSub(), 16) & 0xF7);
            base |= 0x08;
            LanCommandSender.getInstance().buildRawCommand(device, "XX" + CommandUtils.repeatX(8) + CommandUtils.toHex2(base) + CommandUtils.repeatX(20));
        }
    }

    /**
     * 控制部分
     *
     * @param device
     * @param cmd
     * @param map
     */
    public void handle(DeviceInfo device, String cmd, Map<String, String> map) {
        // The map must hold "any" for fan_open and fan_close and the matching key for fan_speed
        // and fan_turnover, or get returns null and the call throws.
        this.device = device;
        if (cmd.equals("fan_open")) {
            // Labels pass through EncryptionSwitch.encryptIfEnabled before comparing, so map
            // values must be in that same form; this checks for the light label (灯).
            if (map.get("any").contains(EncryptionSwitch.encryptIfEnabled("灯"))) {
                // With the light label, fan_open calls buildPairingCommand and fan_close calls
                // buildTypedCommand.
                sendPowerCommand(4);
            } else {
                //开风扇
                String status1 = formatSubOffset(device.getSub(),3);
                LanCommandSender.getInstance().buildRawCommand(device, "XX" + CommandUtils.repeatX(8) + status1 + CommandUtils.repeatX(20));
            }
        } else if (cmd.equals("fan_close")) {
            if (map.get("any").contains(EncryptionSwitch.encryptIfEnabled("灯"))) {
                sendPowerCommand(3);
            } else {
                sendStatusCommand(0);
            }
        } else if (cmd.equals("fan_all_open")) {
            sendPowerCommand(1);
        } else if (cmd.equals("fan_all_close")) {
            sendPowerCommand(0);
        } else if (cmd.equals("fan_speed")) {
            // Low, medium and high labels (低, 中, 高) map to levels 1, 2 and 3; other values send
            // nothing.
            if (map.get("fan_speed").equals(EncryptionSwitch.encryptIfEnabled("低"))) {
                sendStatusCommand(1);
            } else if (map.get("fan_speed").equals(EncryptionSwitch.encryptIfEnabled("中"))) {
                sendStatusCommand(2);
            } else if (map.get("fan_speed").equals(EncryptionSwitch.encryptIfEnabled("高"))) {
                sendStatusCommand(3);
            }
        } else if (cmd.equals("fan_cct")) {
            sendPowerCommand(5);
        } else if (cmd.equals("fan_turnover")) {
            // The reverse label (反) sets direction through 7, forward (正) through 6.
            if ((map.get("fan_turnover").equals(EncryptionSwitch.encryptIfEnabled("反")))) {
                sendPowerCommand(7);
            } else if (map.get("fan_turnover").equals(EncryptionSwitch.encryptIfEnabled("正"))) {
                sendPowerCommand(6);
            }
        }
    }
}
