/*
 * A process-wide singleton that holds MeshDevice objects by key. It also holds boolean flags,
 * keyed by that key joined to a flag name.
 */
package com.tuya.smart.common;

import java.util.HashMap;

/**
 * 用于存储 Mesh 设备信息
 */
public final class MeshDeviceCache {


    private static final MeshDeviceCache INSTANCE = new MeshDeviceCache();

    /**
     * Writes pass the key as groupId and reads pass it as uuid. The same string must be used for
     * both.
     */
    private HashMap<String, MeshDevice> devices = new HashMap<String, MeshDevice>(15);

    private HashMap<String, Boolean> flags = new HashMap<String, Boolean>(15);

    private MeshDeviceCache() {

    }

    public static MeshDeviceCache getInstance() {
        return INSTANCE;
    }

    public void removeDevice(String groupId) {
        devices.remove(groupId);
    }

    public void putDevice(String groupId, MeshDevice device) {
        devices.put(groupId, device);
    }

    public void enableFlag(String groupId, String flag) {
        // The composite key is plain concatenation, so group "ab" with flag "c" and group "a" with
        // flag "bc" share the one entry "abc".
        flags.put(groupId + flag, true);
    }

    public MeshDevice getDevice(String uuid) {
        return devices.get(uuid);
    }

    public void clearFlags() {
        flags.clear();
    }

    public void disableFlag(String groupId, String flag) {
        flags.put(groupId + flag, false);
    }

    public boolean isFlagSet(String groupId, String flag) {
        Boolean res = flags.get(groupId + flag);
        // A missing flag and a disabled flag both read as false. removeFlag and disableFlag differ
        // only in whether an entry stays in the map.
        if (res == null) {
            return false;
        }
        return res;
    }

    public void removeFlag(String groupId, String flag) {
        flags.remove(groupId + flag);
    }
}
