/*
 * Models a wall switch's key bindings as a mode code plus six four-character slots, each slot
 * holding a two-character target type (device or scene) and a two-character number. getSendStr
 * joins the mode and slots into the outgoing command. getBindInfo picks which slots to describe
 * from the mode, and findDevice resolves each slot to a device or scene name against
 * caller-supplied lists.
 */
package cn.calvito.le_android_sdk.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class SwitchDeviceInfo implements Serializable {


    private static final long serialVersionUID = 1L;

    public static final String SWITCH_TYPE_SCENE = "01";// 场景模式
    public static final String SWITCH_TYPE_DEVICE = "02";// 设备模式

    public static final String SWITCH_86_1 = "41";//86一联开关模式
    public static final String SWITCH_86_2 = "42";//86二联开关模式
    public static final String SWITCH_86_3 = "43";//86三联开关模式
    public static final String SWITCH_86_4 = "44";//86四联开关模式

    public static final String SWITCH_NUM_1_A = "81";// 1代表1控1 之二联开关第一位
    public static final String SWITCH_NUM_1_B = "01";// 1代表1控1 之二联开关第二位
    public static final String SWITCH_NUM_2_AB = "02";// 2代表1控2 之二联开关两位同开关灯
    public static final String SWITCH_NUM_2_AC = "03";// 2代表1控2 之第一位与第三位同开关灯
    public static final String SWITCH_NUM_3_ABC = "82";// 3代表1控3 之三联开关三位同开关灯

    /**
     * Defaults to "02", which getBindInfo matches as SWITCH_NUM_2_AB, so a fresh object describes
     * slots A and B.
     */
    private String switchNum = SWITCH_TYPE_DEVICE;
    /**
     * findDevice skips "02FF" in a slot, so that slot yields no text.
     */
    private String switchA = "02FF";
    private String switchB = "02FF";
    private String switchC = "02FF";
    private String switchD = "02FF";
    private String switchE = "02FF";
    private String switchF = "02FF";


    /**
     * 根据设备集合与开关指令
     * 找出该指令对应的设备名字
     */

    private String findDevice(String switchx, String tips, ArrayList<DeviceInfo> lampList, ArrayList<SceneInfo> sceneList) {
        // Stays empty for a skipped slot or when no list entry matches the number.
        String switchStr = "";

        if (!switchx.equals("02FF")) {
            // Slot "0207" splits into type "02" and number "07"; any type other than "02" is
            // looked up among scenes.
            String type = switchx.substring(0, 2);
            String num = switchx.substring(2, 4);

            if (type.equals(SWITCH_TYPE_DEVICE)) {//查找设备
                for (DeviceInfo li : lampList) {
                    if (num.equals(li.getSn())) {
                        // tips.substring(6) keeps the last letter of the label, so "switchB" gives
                        // " B: name "; only the first match is used.
                        switchStr = " " + tips.substring(6) + ": " + getShowName(li) + " ";
                        break;
                    }
                }
            } else {//查找场景
                for (SceneInfo li : sceneList) {
                    if (num.equals(li.getNum())) {
                        switchStr = " " + tips.substring(6) + ": " + li.getName() + " ";
                        break;
                    }
                }

            }
        }

        return switchStr;
    }

    private String getShowName(DeviceInfo li) {
        // A name starting with a digit loses that first character, e.g. "1Kitchen" shows as
        // "Kitchen"; an empty name throws at charAt(0).
        if (!Character.isDigit(li.getName().charAt(0))) {
            return li.getName();
        } else {
            return li.getName().substring(1);
        }
    }

    /**
     * Each getStr helper joins the findDevice results for the slots its mode uses; empty results
     * add nothing.
     */
    private String getStr1A(ArrayList<DeviceInfo> lampList, ArrayList<SceneInfo> sceneList) {
        return findDevice(switchA, "switchA", lampList, sceneList);
    }

    private String getStr1B(ArrayList<DeviceInfo> lampList, ArrayList<SceneInfo> sceneList) {
        return findDevice(switchB, "switchA", lampList, sceneList);
    }

    private String getStr2(ArrayList<DeviceInfo> lampList, ArrayList<SceneInfo> sceneList) {

        return findDevice(switchA, "switchA", lampList, sceneList)
                + findDevice(switchB, "switchB", lampList, sceneList);
    }


    private String getStr3(ArrayList<DeviceInfo> lampList, ArrayList<SceneInfo> sceneList) {

        return findDevice(switchA, "switchA", lampList, sceneList)
                + findDevice(switchB, "switchB", lampList, sceneList)
                + findDevice(switchC, "switchC", lampList, sceneList);
    }

    private String getStr42(ArrayList<DeviceInfo> lampList, ArrayList<SceneInfo> sceneList) {

        return findDevice(switchA, "switchA", lampList, sceneList)
                + findDevice(switchC, "switchB", lampList, sceneList);
    }

    /**
     * 按键绑定返回-根据当前开关模式返回相对应的绑定信息
     * @param lampList 设备集合
     * @param sceneList 场景集合
     * @return 绑定信息
     */
    public String getBindInfo(ArrayList<DeviceInfo> lampList, ArrayList<SceneInfo> sceneList) {

        // 86-style and numbered modes that share a slot layout fall through to the same builder;
        // SWITCH_86_4 and any unknown mode give an empty string. Because SWITCH_TYPE_SCENE and
        // SWITCH_NUM_1_B are both "01", scene mode describes slot B.
        switch (switchNum) {
            case SWITCH_NUM_1_A:
            case SWITCH_86_1:
                return getStr1A(lampList, sceneList);
            case SWITCH_NUM_1_B:
                return getStr1B(lampList, sceneList);
            case SWITCH_NUM_2_AB:
            case SWITCH_86_2:
                return getStr2(lampList, sceneList);
            case SWITCH_NUM_2_AC:
                return getStr42(lampList, sceneList);
            case SWITCH_NUM_3_ABC:
            case SWITCH_86_3:
                return getStr3(lampList, sceneList);
            case SWITCH_86_4:
                break;
        }
        return "";
    }


    /**
     * 发送的开关指令（所有开关位按当前开关模式进行发送）
     */
    public String getSendStr() {
        // With default slots this gives "02" followed by "02FF" six times, 26 characters in all,
        // ordered mode then A to F.
        return switchNum + switchA + switchB + switchC + switchD + switchE + switchF;
    }

    public String getSwitchA() {
        return switchA;
    }

    public String getSwitchB() {
        return switchB;
    }

    public String getSwitchC() {
        return switchC;
    }

    public String getSwitchD() {
        return switchD;
    }

    public String getSwitchE() {
        return switchE;
    }

    public String getSwitchF() {
        return switchF;
    }

    public String getSwitchNum() {
        return switchNum;
    }

    public void setSwitchA(String switchA) {
        this.switchA = switchA;
    }

    public void setSwitchB(String switchB) {
        this.switchB = switchB;
    }

    public void setSwitchC(String switchC) {
        this.switchC = switchC;
    }

    public void setSwitchD(String switchD) {
        this.switchD = switchD;
    }

    public void setSwitchE(String switchE) {
        this.switchE = switchE;
    }

    public void setSwitchF(String switchF) {
        this.switchF = switchF;
    }

    public void setSwitchNum(String switchNum) {
        this.switchNum = switchNum;
    }
}
