/*
 * Groups the lights of one scene, or a named device list, for selection screens. The scene
 * constructor cuts the scene's lamp-number string into two-character codes. It keeps each code
 * once in lightIdList, looks up a DeviceInfo for each new code and sorts the devices found. The
 * name constructor only stores what it is given. getName prefers the scene's name over the stored
 * one, and isSelectAll is a flag set from outside.
 */
package cn.calvito.lskj.activity.detils.scene.select.bean;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.lskj.utils.DeviceNameUtils;
import com.calvito.lskj_base.helper.DeviceListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaBean implements Serializable {
    //场景信息
    private SceneInfo sceneInfo;
    private List<String> lightIdList;
    private int lightsNum;
    private List<DeviceInfo> lightDeviceList;
    private boolean isSelectAll = false;
    private String name;

    public AreaBean(SceneInfo sceneInfo) {
        this.sceneInfo = sceneInfo;
        lightIdList = new ArrayList<>();
        lightDeviceList = new ArrayList<>();

        String codeList = sceneInfo.getLampNumS();
        // Each lamp takes two characters, so a string of length 6 gives lightsNum 3 and a trailing
        // odd character is dropped; duplicates are still counted here.
        lightsNum = codeList.length() / 2;
        for (int k = 0; k < lightsNum; k++) {
            String temp = codeList.substring(k * 2, k * 2 + 2);
            // Example: "010201" yields codes 01, 02, 01; the third is skipped, so lightIdList is
            // [01, 02] while lightsNum stays 3.
            if (lightIdList.indexOf(temp) == -1) {
                lightIdList.add(temp);
                DeviceInfo taskLightInfo = DeviceNameUtils.findDeviceBySn(temp);
                // A code with no known device stays in lightIdList but adds nothing here, so the
                // two lists can differ in length.
                if (taskLightInfo != null) {
                    lightDeviceList.add(taskLightInfo);
                }
            }
        }
        lightDeviceList = DeviceListUtils.sortDevices(lightDeviceList);
    }

    /**
     * Only the name and the device list are set, the list unsorted; sceneInfo, lightIdList stay
     * null.
     */
    public AreaBean(String name, List<DeviceInfo> deviceInfos) {
        this.name = name;
        lightDeviceList = deviceInfos;
    }

    public List<DeviceInfo> getLightDeviceList() {
        return lightDeviceList;
    }

    public List<String> getLightIdList() {
        return lightIdList;
    }

    public int getLightsNum() {
        return lightsNum;
    }

    public String getName() {
        // A scene set later through setSceneInfo also takes over from the stored name.
        return sceneInfo != null ? sceneInfo.getName() : name;
    }

    public SceneInfo getSceneInfo() {
        return sceneInfo;
    }

    public boolean isSelectAll() {
        return isSelectAll;
    }

    public void setLightDeviceList(List<DeviceInfo> lightDeviceList) {
        // Sorted on every set, matching the order the scene constructor produces.
        this.lightDeviceList = DeviceListUtils.sortDevices(lightDeviceList);
    }

    public void setLightIdList(List<String> lightIdList) {
        this.lightIdList = lightIdList;
    }

    public void setLightsNum(int lightsNum) {
        this.lightsNum = lightsNum;
    }

    public void setSceneInfo(SceneInfo sceneInfo) {
        this.sceneInfo = sceneInfo;
    }

    public void setSelectAll(boolean selectAll) {
        isSelectAll = selectAll;
    }
}
