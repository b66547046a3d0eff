/*
 * Stand-in for the camera vendor's open-platform cloud API (com.lorreno.opensdk, a vendor SDK that no
 * registry serves). An in-memory camera cloud: apps (appId/secret) registered by whoever runs it, phones
 * bound to the app, cameras (serial, code, name, online, owner, settings) and access tokens. A request
 * carries the app's id and secret; any other pair is refused.
 */
package com.lorreno.opensdk.api;

import com.google.gson.Gson;
import com.lorreno.opensdk.api.client.BaseResponse;

import java.util.*;

public class LCOpenSDK_Api {
    private static String host;
    private static final Map<String, String> apps = new HashMap<>();
    private static final Set<String> boundPhones = new HashSet<>();
    private static final Map<String, String> tokens = new HashMap<>();
    /** The cameras the cloud knows, by serial. */
    public static final Map<String, Camera> cameras = new LinkedHashMap<>();

    /** A camera known to the cloud. */
    public static class Camera {
        public String sn, code, name, owner, ssid = "", snapshot = "";
        public boolean online = true, led, reverse, motion;
        public int records, ability;
        public List<Object> rules = new ArrayList<>();
        public final List<String> ptz = new ArrayList<>();
        public Camera(String sn, String code, String name) { this.sn = sn; this.code = code; this.name = name; }
    }

    /**
     * The host is only stored and no request goes to it, because every call is answered from
     * memory here instead of being sent to the vendor's cloud.
     */
    public static void setHost(String h) { host = h; }
    public static String getHost() { return host; }
    public static synchronized void registerApp(String appId, String secret) { apps.put(appId, secret); }
    public static synchronized void bindPhone(String phone) { boundPhones.add(phone); }
    public static synchronized void reset() { apps.clear(); boundPhones.clear(); tokens.clear(); cameras.clear(); }

    public static synchronized String phoneOf(String token) { return tokens.get(token); }

    /** One call to the cloud: code "0" is success, the body holds the answer as JSON. */
    public static synchronized BaseResponse request(String appId, String secret, String method, Map<String, Object> p) {
        if (appId == null || !Objects.equals(apps.get(appId), secret)) return fail("SN1001", "app not authorised");
        if ("accessToken".equals(method)) {
            String phone = (String) p.get("phone");
            if (!boundPhones.contains(phone)) return fail("TK1006", "phone not bound");
            String t = "lc-" + UUID.randomUUID();
            tokens.put(t, phone);
            return ok(Collections.singletonMap("accessToken", t));
        }
        if ("bindPhone".equals(method)) { boundPhones.add((String) p.get("phone")); return ok(null); }
        String phone = tokens.get((String) p.get("token"));
        if (phone == null) return fail("TK1002", "token invalid");
        if ("deviceList".equals(method)) {
            List<Camera> list = new ArrayList<>();
            for (Camera c : cameras.values()) if (phone.equals(c.owner)) list.add(c);
            return ok(list);
        }
        Camera c = cameras.get((String) p.get("deviceId"));
        if (c == null) return fail("DV1007", "device not found");
        boolean mine = phone.equals(c.owner);
        switch (method) {
            case "checkDeviceBindOrNot": return ok(map("isBind", c.owner != null, "isMine", mine));
            case "deviceOnline": return ok(map("onLine", c.online ? "1" : "0"));
            case "bindDevice":
                if (c.owner != null) return fail(mine ? "DV1003" : "DV1008", "device already bound");
                if (!Objects.equals(c.code, p.get("code"))) return fail("DV1014", "wrong code");
                c.owner = phone; return ok(null);
        }
        if (!mine) return fail("DV1009", "not your device");
        if (!c.online && !"unBindDevice".equals(method) && !"modifyDeviceName".equals(method)) return fail("DV1007", "device offline");
        switch (method) {
            case "unBindDevice": c.owner = null; return ok(null);
            case "modifyDeviceName": c.name = (String) p.get("name"); return ok(null);
            case "controlPTZ": c.ptz.add(p.get("operation") + ":" + p.get("direction")); return ok(null);
            case "deviceAlarmPlan": return ok(map("channelId", p.get("channelId"), "rules", c.rules));
            case "modifyDeviceAlarmPlan": c.rules = new ArrayList<>((List<?>) p.get("rules")); return ok(map("rules", c.rules));
            case "frameReverseStatus": return ok(map("direction", c.reverse ? "reverse" : "normal"));
            case "setFrameReverseStatus": c.reverse = (Boolean) p.get("reverse"); return ok(null);
            case "breathingLightStatus": return ok(map("status", c.led ? "on" : "off"));
            case "modifyBreathingLight": c.led = "on".equals(p.get("status")); return ok(null);
            case "modifyDeviceAlarmStatus": c.motion = (Boolean) p.get("enable"); return ok(null);
            case "currentDeviceWifi": return ok(map("ssid", c.ssid));
            case "queryLocalRecordNum": return ok(map("count", c.records));
            case "formatSDCard": c.records = 0; return ok(null);
        }
        return fail("OP1001", "unknown method " + method);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    private static BaseResponse ok(Object data) {
        return new BaseResponse("0", "success", new Gson().toJson(Collections.singletonMap("result", Collections.singletonMap("data", data))), data);
    }
    private static BaseResponse fail(String code, String desc) { return new BaseResponse(code, code + " " + desc, "{}", null); }
}
