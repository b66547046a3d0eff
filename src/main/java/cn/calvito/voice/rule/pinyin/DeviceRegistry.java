/*
 * Holds the shared, static lookup tables that map a spoken device, area or scene name to the
 * devices or scenes registered under it. Other code fills the maps and reads them directly, and
 * clearAll empties them.
 */
package cn.calvito.voice.rule.pinyin;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.le_android_sdk.entity.SceneInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceRegistry {
    public static Map<String,List<DeviceInfo>> lamps = new HashMap<>();
    public static Map<String,List<DeviceInfo>> fans = new HashMap<>();
    public static Map<String,List<DeviceInfo>> yubas = new HashMap<>();
    public static Map<String,List<SceneInfo>> areas = new HashMap<>();
    public static Map<String,List<SceneInfo>> scenes = new HashMap<>();
    public static Map<String,List<DeviceInfo>> curtains = new HashMap<>();//窗帘
    public static Map<String,List<DeviceInfo>> switches = new HashMap<>();//开关
    /**
     * Unlike the other maps, this one maps a name to a single string, which the executor passes to
     * findSocket as the name to match.
     */
    public static Map<String,String> sockets = new HashMap<>();//插座


    public static void initialize() {

    }

    /**
     * Empties each of the eight maps in place, so code holding a reference to one of them sees the
     * emptied map.
     */
    public static void clearAll() {
        lamps.clear();
        fans.clear();
        yubas.clear();
        areas.clear();
        scenes.clear();
        curtains.clear();
        switches.clear();
        sockets.clear();
    }
}
