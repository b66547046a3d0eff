/*
 * Singleton that sends fan remote codes for one bound entry. bind stores the entry and its
 * DeviceController, then loads the entry's key-to-code map from RemoteKeyUtils. dispatchKey checks
 * that the bound device is still known and not offline, ignores the "study" tag, and passes the
 * action to onClick. onClick maps fan action tags to key names in that map and sends the matching
 * code. ControlDispatcher calls bind whenever the entry changes, before dispatchKey.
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

public class FanController {

    /**
     * Maps remote key names such as "power" or "timer+" to codes; it is replaced as a whole on
     * each bind.
     */
    private HashMap<String, KeyCode> commandMap = new HashMap<>();

    public static FanController getInstance() {
        if (instance == null) {
            instance = new FanController();
        }
        return instance;
    }

    private static FanController instance;
    /**
     * Public so ControlDispatcher can compare the bound entry's name before deciding whether to
     * rebind.
     */
    public MyRemoteControlEntry entry;
    private DeviceController controller;
    private DeviceController spareController = null;
    protected static final String TAG = "d";

    /**
     * Codes come from the entry's remote definition; keys that remote lacks simply resolve to null
     * in onClick.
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
     * Returns silently when the bound device is no longer listed or is offline; when no controller
     * is bound yet, the check is skipped.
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
     * Translates action tags to remote key names. For example, "fan_speed_add" sends "fanspeed+",
     * and both "fan_mode" and "fan_fenglei" send "mode"; an unknown tag leaves code null.
     */
    public void onClick(String key, RuleMatch ruleMatch) {
        KeyCode code = null;
        if (key.equals("fan_power")) {
            code = commandMap.get("power");

        } else if (key.equals("fan_zhaoming")) {
            code = commandMap.get("lamp");

        } else if (key.equals("fan_time_add")) {
            code = commandMap.get("timer+");

        } else if (key.equals("fan_time_redu")) {
            code = commandMap.get("timer-");

        } else if (key.equals("fan_speed_add")) {
            code = commandMap.get("fanspeed+");

        } else if (key.equals("fan_speed_redu")) {
            code = commandMap.get("fanspeed-");

        } else if (key.equals("fan_chuifeng")) {
            code = commandMap.get("cool");

        } else if (key.equals("fan_baifeng")) {
            code = commandMap.get("oscillation");

        } else if (key.equals("fan_fengsu")) {
            code = commandMap.get("fanspeed");

        } else if (key.equals("fan_kongqijinghua")) {
            code = commandMap.get("anion");

        } else if (key.equals("fan_time")) {
            code = commandMap.get("timer");

        } else if (key.equals("fan_mode") || key.equals("fan_fenglei")) {
            code = commandMap.get("mode");

        } else if (key.equals("fan_mute")) {
            code = commandMap.get("mute");

        }
        // The status text is set to the remote-control tag plus the entry name before the code's
        // source form is sent.
        if (!Utility.isEmpty(code)) {
            StatusTextFormatter.statusText =
                    "[" + SdkApplication.getInstance().getString(StringIds.remote_control_tag) + "]" + entry.getName();
            controller.sendCMD(code.getSrcCode());
        }
    }
}
