/*
 * Mutable holder pairing a device with a list of option strings and the index chosen among them.
 * selectedIndex starts at -1, meaning no option has been chosen yet. options and device stay null
 * until their setters run, and setOptions keeps the caller's list rather than a copy.
 */
package cn.calvito.voice.model;

import cn.calvito.le_android_sdk.entity.DeviceInfo;

import java.util.ArrayList;

public class VoiceDeviceSelection {
    private ArrayList<String> options;
    private int selectedIndex=-1;
    private DeviceInfo device;
    private String title;

    public ArrayList<String> getOptions() {
        return options;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setDevice(DeviceInfo device) {
        this.device = device;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOptions(ArrayList<String> options) {
        this.options = options;
    }

    public DeviceInfo getDevice() {
        return device;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
