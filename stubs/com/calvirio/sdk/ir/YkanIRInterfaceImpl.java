// Stand-in for the vendor IR-remote SDK's code-server client (no registry serves it, and its
// code cloud can't be had). It answers from a small data set it holds: device types, a few
// brands per type, two match candidates per brand (their test keys) and the full key set of each
// remote. Every code is derived from the remote id and the key name, in the form the blaster
// frames expect ("02" + Base64 of the hex code). init() gives the cloud settings of the blaster
// product. Listeners are called on the calling thread.
package com.calvirio.sdk.ir;

import android.content.Context;
import android.util.Base64;

import com.calvirio.sdk.model.Brand;
import com.calvirio.sdk.model.BrandResult;
import com.calvirio.sdk.model.DeviceType;
import com.calvirio.sdk.model.DeviceTypeResult;
import com.calvirio.sdk.model.KeyCode;
import com.calvirio.sdk.model.MatchRemoteControl;
import com.calvirio.sdk.model.MatchRemoteControlResult;
import com.calvirio.sdk.model.RemoteControl;
import com.calvirio.sdk.model.YKError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class YkanIRInterfaceImpl implements YkanIRInterface {
    private static final int[] TIDS = {1, 2, 3, 6, 7, 10};
    private static final String[] TYPE_NAMES = {"Set-top box", "TV", "IPTV", "Fan", "Air conditioner", "TV box"};
    private static final String[] BRANDS = {"Alder", "Birch", "Cedar"};
    private static final List<String> TV_KEYS = Arrays.asList("power", "signal", "boot", "up", "down", "left", "right", "ok",
            "ch+", "ch-", "vol+", "vol-", "mute", "menu", "exit", "back", "info", "channel_selection",
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9");
    private static final List<String> FAN_KEYS = Arrays.asList("power", "lamp", "timer+", "timer-", "fanspeed+", "fanspeed-",
            "cool", "mode", "oscillation", "anion", "mute");

    public YkanIRInterfaceImpl(Context context) {
    }

    /** The cloud settings of the blaster product, as a JSON array. */
    public String init() {
        return "[{\"giz_appid\":\"ir-app\",\"giz_app_secret\":\"ir-secret\",\"giz_product_key\":\"pk\","
                + "\"giz_product_secret\":\"ps\",\"giz_product_type\":\"1\"}]";
    }

    private static int typeIndex(int tid) {
        for (int i = 0; i < TIDS.length; i++) if (TIDS[i] == tid) return i;
        return -1;
    }

    /** "02" + Base64 of a 16-digit hex code taken from the remote id and key name. */
    static String code(String rid, String key) {
        String hex = String.format("%016x", (long) (rid + "/" + key).hashCode() * 31 + key.length());
        return "02" + Base64.encodeToString(hex.substring(hex.length() - 16).getBytes(), Base64.NO_WRAP);
    }

    private static List<String> keys(int tid) {
        if (tid == 6) return FAN_KEYS;
        if (tid != 7) return TV_KEYS;
        List<String> keys = new ArrayList<>(Arrays.asList("on", "off"));
        for (String m : new String[]{"r", "h", "a", "w", "d"})
            for (String s : new String[]{"s0", "s1", "s2", "s3"})
                for (int t = 16; t <= 30; t++)
                    for (String u : new String[]{"u0", "u1"})
                        for (String l : new String[]{"l0", "l1"}) keys.add(m + "_" + s + "_" + t + "_" + u + "_" + l + "_p0");
        return keys;
    }

    private static HashMap<String, KeyCode> codes(String rid, List<String> keys) {
        HashMap<String, KeyCode> map = new HashMap<>();
        for (String k : keys) map.put(k, new KeyCode(k, code(rid, k)));
        return map;
    }

    public void getDeviceType(String mac, YKanHttpListener listener) {
        List<DeviceType> types = new ArrayList<>();
        for (int i = 0; i < TIDS.length; i++) types.add(new DeviceType(TIDS[i], TYPE_NAMES[i]));
        listener.onSuccess(new DeviceTypeResult(types));
    }

    public void getBrandsByType(String mac, int tid, YKanHttpListener listener) {
        if (typeIndex(tid) < 0) {
            listener.onFail(new YKError("unknown device type", "10003", ""));
            return;
        }
        List<Brand> brands = new ArrayList<>();
        for (int b = 0; b < BRANDS.length; b++) brands.add(new Brand(tid * 100 + b + 1, BRANDS[b]));
        listener.onSuccess(new BrandResult(brands));
    }

    public void getRemoteMatched(String mac, int brandId, int tid, YKanHttpListener listener) {
        int b = brandId - tid * 100 - 1;
        if (typeIndex(tid) < 0 || b < 0 || b >= BRANDS.length) {
            listener.onFail(new YKError("no remote for this brand", "10004", ""));
            return;
        }
        List<MatchRemoteControl> list = new ArrayList<>();
        for (int n = 1; n <= 2; n++) {
            String rid = tid + "-" + brandId + "-" + n;
            List<String> test = tid == 7 ? Arrays.asList("on") : Arrays.asList("power", "vol+", "ch+");
            list.add(new MatchRemoteControl(rid, BRANDS[b], "M" + n, codes(rid, test)));
        }
        listener.onSuccess(new MatchRemoteControlResult(list));
    }

    public void getRemoteDetails(String mac, String rid, YKanHttpListener listener) {
        String[] p = rid == null ? new String[0] : rid.split("-");
        int tid = p.length == 3 ? Integer.parseInt(p[0]) : -1;
        if (typeIndex(tid) < 0) {
            listener.onFail(new YKError("unknown remote", "10005", ""));
            return;
        }
        int b = Integer.parseInt(p[1]) - tid * 100 - 1;
        listener.onSuccess(new RemoteControl(rid, BRANDS[b] + " " + TYPE_NAMES[typeIndex(tid)], tid, tid == 7 ? 3 : 1,
                codes(rid, keys(tid))));
    }
}
