/*
 * Singleton that sends TV-style remote codes for the TV, set-top box, IPTV and TV box entries that
 * ControlDispatcher routes here. bind stores the entry and controller and loads the entry's
 * key-to-code map. dispatchKey drops the command when the device is missing or offline, or when
 * the tag is "study". Otherwise onClick maps the action to a key name and sends the code.
 */
package com.zalsatec.sdk.lskj.control;

import android.content.Context;

import cn.calvito.le_android_sdk.common.SdkApplication;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.calvito.lskj_base.helper.StatusTextFormatter;
import com.calvirio.sdk.model.KeyCode;
import com.calvirio.sdk.model.RemoteControl;
import com.calvirio.sdk.utils.Utility;
import com.calvirio.sdk.wifi.DeviceController;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;
import com.zalsatec.sdk.lskj.f.RuleMatch;
import com.zalsatec.sdk.lskj.service.RemoteKeyUtils;
import com.zalsatec.sdk.lskj.service.WifiDeviceManager;

import java.util.HashMap;

public class TvController extends ControlBase {

    /**
     * Key name to code map for the bound remote, replaced wholesale by each bind.
     */
    private HashMap<String, KeyCode> commandMap = new HashMap<>();

    public static TvController getInstance() {
        if (instance == null) {
            instance = new TvController();
        }
        return instance;
    }

    private static TvController instance;
    public MyRemoteControlEntry entry;
    private DeviceController controller;
    protected static final String TAG = "e";

    /**
     * Loads codes from the bound entry's remote definition, so entry must be set first, as bind
     * does.
     */
    private void loadCommands() {
        RemoteControl rc = RemoteKeyUtils.getRemoteControl(entry);
        commandMap = rc.getRcCommand();
    }

    public void bind(MyRemoteControlEntry entry, DeviceController controller) {
        this.entry = entry;
        this.controller = controller;
        loadCommands();
    }

    /**
     * Returns silently when the bound device is no longer listed or is offline; without a bound
     * controller, the check is skipped.
     */
    public void dispatchKey(String tag, RuleMatch ruleMatch) {
        if (controller != null) {   // the bound device must be known and not offline
            final GizWifiDevice device = WifiDeviceManager.getInstance((Context) null).devicesByMac
                    .get(controller.getDevice().getMacAddress());
            if (device == null) {
                return;
            }
            switch (device.getNetStatus()) {
                case GizDeviceOffline:
                    return;
                default:
                    break;
            }
        }
        if (tag.equals("study")) {
            return;
        }
        onClick(tag, ruleMatch);
    }

    /**
     * Only six tags are handled; for example, "ch_add" sends "ch+" and "vol_reduce" sends "vol-".
     * Any other tag leaves code null.
     */
    public void onClick(String key, RuleMatch ruleMatch) {
        KeyCode code = null;
        if (key.equals("power")) {
            code = commandMap.get("power");
        } else if (key.equals("ch_add")) {
            code = commandMap.get("ch+");
        } else if (key.equals("ch_reduce")) {
            code = commandMap.get("ch-");
        } else if (key.equals("vol_add")) {
            code = commandMap.get("vol+");
        } else if (key.equals("vol_reduce")) {
            code = commandMap.get("vol-");
        } else if (key.equals("mute")) {
            code = commandMap.get("mute");
        }
        // Sets the status text to the remote-control tag plus the entry name, then sends the
        // code's source form through the bound controller.
        if (!Utility.isEmpty(code)) {
            StatusTextFormatter.statusText =
                    "[" + SdkApplication.getInstance().getString(StringIds.remote_control_tag) + "]" + entry.getName();
            controller.sendCMD(code.getSrcCode());
        }
    }
}
