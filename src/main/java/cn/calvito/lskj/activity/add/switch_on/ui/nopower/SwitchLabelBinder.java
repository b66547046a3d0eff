/*
 * Turns a four-character switch binding code into a label on a TextView. The first two characters
 * pick the kind of target and the last two pick its number. Codes starting "02" are matched
 * against the given device list, and codes starting "01" against the application's scene lists.
 * The result tells the caller whether a label was set.
 */
package cn.calvito.lskj.activity.add.switch_on.ui.nopower;

import android.widget.TextView;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.le_android_sdk.protocol.CommandUtils;

import java.util.ArrayList;

/**
 * 工具类：根据开关 SN 解析并显示名称/场景名到 TextView
 */
public class SwitchLabelBinder {

    /**
     * 在设备列表或场景中找到绑定对象时显示其名称并返回 true。
     */
    public static boolean bindSwitchLabel(TextView tv, String switchSn, ArrayList<DeviceInfo> devices) {
        // The exact code "02FF" counts as unbound and leaves the TextView unchanged. The code must
        // have at least four characters, or substring throws.
        if (switchSn.equals("02FF")) {
            return false;
        }
        String devType = switchSn.substring(0, 2);
        String devId = switchSn.substring(2, 4);

        if (devType.equals("02")) {// 设备（灯）
            for (DeviceInfo d : devices) {
                if (devId.equals(d.getSn())) {
                    tv.setText(CommandUtils.displayName(d));
                    return true;
                }
            }
            return false;
        }
        if (devType.equals("01")) {// 场景
            SceneInfo s = new SceneInfo();
            s.setNum(devId);
            int idx;
            // The number is read as hex. "21" is 33 and is searched in scenes, while "20" is 32
            // and is searched in sceneCache. A non-hex number throws NumberFormatException.
            if (Integer.parseInt(devId, 16) > 32) {
                idx = SdkApplication.instance.scenes.indexOf(s);
                if (idx != -1) {
                    tv.setText(SdkApplication.instance.scenes.get(idx).getName());
                } else return false;
            } else {
                idx = SdkApplication.instance.sceneCache.indexOf(s);
                if (idx != -1) {
                    tv.setText(SdkApplication.instance.sceneCache.get(idx).getName());
                } else return false;
            }
            return true;
        }
        return false;
    }
}
