/*
 * Wraps the open SDK's request call for each camera operation: every public method builds a
 * parameter map with the session token, sends it through call and turns the BaseResponse into a
 * BusinessResult. A code of "0" means success. Most methods then post the result to the caller's
 * Handler through send, while getChannelList uses a callback and loginByPhone and queryRecordNum
 * build their own messages. init must run first, because call uses the appId and appSecret it
 * stores; the token set by setToken goes into every later request.
 */
package com.lorreno.demo.business;

import android.os.Handler;

import com.lorreno.demo.business.entity.ChannelInfo;
import com.lorreno.demo.business.entity.ChannelPTZInfo;
import com.lorreno.opensdk.api.LCOpenSDK_Api;
import com.lorreno.opensdk.api.bean.CheckDeviceBindOrNot;
import com.lorreno.opensdk.api.bean.DeviceAlarmPlan;
import com.lorreno.opensdk.api.bean.DeviceOnline;
import com.lorreno.opensdk.api.client.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The camera cloud calls of the app, on the open SDK's API: each answer goes to the caller's handler
 * with what = 0 on success (else -1) and a BusinessResult as obj.
 */
public class DeviceBusiness {
    /**
     * Created eagerly when the class loads, so every caller shares one appId, appSecret and token.
     */
    private static final DeviceBusiness instance = new DeviceBusiness();
    /**
     * token starts as "" rather than null and is put into every request's parameters.
     */
    private String appId, appSecret, token = "";

    public static DeviceBusiness getInstance() { return instance; }

    /** An answer of the cloud: data, description, typed response, error text. */
    public static class BusinessResult {
        public Object data, resp;
        public String desc, errorMessage;
    }

    public interface ResultCallback {
        void onResult(int code, Object response);
    }

    public void init(String appId, String appSecret, String host) {
        this.appId = appId;
        this.appSecret = appSecret;
        LCOpenSDK_Api.setHost(host);
    }

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }

    /**
     * kv holds alternating String keys and values, e.g. call("deviceOnline", "deviceId", "ABC")
     * sends token plus deviceId=ABC; kv must have an even length for kv[i + 1] to exist, and a
     * "token" key in kv would replace the session token in the map.
     */
    private BaseResponse call(String method, Object... kv) {
        Map<String, Object> p = new HashMap<>();
        p.put("token", token);
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        return LCOpenSDK_Api.request(appId, appSecret, method, p);
    }

    /**
     * errorMessage is null on success and the cloud's description otherwise, so callers can test
     * it instead of the code; desc is copied in both cases.
     */
    private static BusinessResult result(BaseResponse r) {
        BusinessResult b = new BusinessResult();
        b.data = r.getData();
        b.desc = r.getDesc();
        b.errorMessage = "0".equals(r.getCode()) ? null : r.getDesc();
        return b;
    }

    /**
     * what is 0 only for code "0" and -1 for every other code, a null code included.
     */
    private static void send(Handler h, BaseResponse r, BusinessResult b) {
        h.obtainMessage("0".equals(r.getCode()) ? 0 : -1, b).sendToTarget();
    }

    /**
     * For calls whose answer needs no reshaping: data stays the cloud's raw data.
     */
    private void simple(Handler h, String method, Object... kv) {
        BaseResponse r = call(method, kv);
        send(h, r, result(r));
    }

    /** what 0 with the access token, 1 when the phone is not bound to the app, -1 with the error. */
    public void loginByPhone(String phone, Handler h) {
        // On success the data is read as a map and only its accessToken goes out as obj, not a
        // BusinessResult; the two other branches send the description text.
        BaseResponse r = call("accessToken", "phone", phone);
        if ("0".equals(r.getCode())) h.obtainMessage(0, ((Map<?, ?>) r.getData()).get("accessToken")).sendToTarget();
        else if ("TK1006".equals(r.getCode())) h.obtainMessage(1, r.getDesc()).sendToTarget();
        else h.obtainMessage(-1, r.getDesc()).sendToTarget();
    }

    public void bindPhone(String phone, Handler h) { simple(h, "bindPhone", "phone", phone); }

    public void getChannelList(ResultCallback callback) {
        // The answer goes to callback.onResult directly on the calling thread, not through a
        // Handler.
        BaseResponse r = call("deviceList");
        BusinessResult b = result(r);
        if ("0".equals(r.getCode())) {
            List<ChannelInfo> list = new ArrayList<>();
            // Each camera becomes one channel with index 0 and uuid serial + "-0", e.g. serial ABC
            // gives ABC-0; controlPTZ and MediaPlayActivity cut that suffix off again.
            for (LCOpenSDK_Api.Camera c : (List<LCOpenSDK_Api.Camera>) r.getData()) {
                ChannelInfo info = new ChannelInfo();
                info.setName(c.name);
                info.setDeviceCode(c.sn);
                info.setIndex(0);
                info.setUuid(c.sn + "-0");
                info.setAbility(c.ability);
                info.setBackgroudImgURL(c.snapshot);
                info.setState(c.online ? ChannelInfo.ChannelState.Online : ChannelInfo.ChannelState.Offline);
                list.add(info);
            }
            // data is replaced with the list only on success; on failure it stays the answer's raw
            // data.
            b.data = list;
        }
        callback.onResult("0".equals(r.getCode()) ? 0 : -1, b);
    }

    public void checkOnline(String sn, Handler h) {
        BaseResponse r = call("deviceOnline", "deviceId", sn);
        BusinessResult b = result(r);
        if ("0".equals(r.getCode())) {
            DeviceOnline.Response resp = new DeviceOnline.Response();
            // onLine is copied as a String; resp is set only on success and stays null otherwise,
            // so readers must check what first.
            resp.data.onLine = (String) ((Map<?, ?>) r.getData()).get("onLine");
            b.resp = resp;
        }
        send(h, r, b);
    }

    public void checkBindOrNot(String sn, Handler h) {
        BaseResponse r = call("checkDeviceBindOrNot", "deviceId", sn);
        BusinessResult b = result(r);
        if ("0".equals(r.getCode())) {
            CheckDeviceBindOrNot.Response resp = new CheckDeviceBindOrNot.Response();
            // Both flags are read from the data map as Boolean objects.
            resp.data.isBind = (Boolean) ((Map<?, ?>) r.getData()).get("isBind");
            resp.data.isMine = (Boolean) ((Map<?, ?>) r.getData()).get("isMine");
            b.resp = resp;
        }
        send(h, r, b);
    }

    public void bindDevice(String sn, String code, Handler h) { simple(h, "bindDevice", "deviceId", sn, "code", code); }
    public void unbindDevice(String sn, Handler h) { simple(h, "unBindDevice", "deviceId", sn); }

    public void controlPTZ(String uuid, ChannelPTZInfo info, Handler h) {
        // The device id is the uuid up to its last '-', so "ABC-0" gives "ABC"; the uuid must
        // contain a '-' or substring(0, -1) throws.
        simple(h, "controlPTZ", "deviceId", uuid.substring(0, uuid.lastIndexOf('-')), "operation", info.getOperation(),
                "direction", info.getDirection(), "duration", info.getDuration());
    }

    public void getAlarmPlan(String sn, String channel, Handler h) { simple(h, "deviceAlarmPlan", "deviceId", sn, "channelId", channel); }

    public void setAlarmPlan(String sn, String channel, List<DeviceAlarmPlan.ResponseData.RulesElement> rules, Handler h) {
        simple(h, "modifyDeviceAlarmPlan", "deviceId", sn, "channelId", channel, "rules", rules);
    }

    public void getFrameReverseStatus(String sn, String channel, Handler h) { simple(h, "frameReverseStatus", "deviceId", sn, "channelId", channel); }
    public void setFrameReverse(boolean reverse, String sn, String channel, Handler h) { simple(h, "setFrameReverseStatus", "deviceId", sn, "channelId", channel, "reverse", reverse); }
    public void getLedStatus(String sn, Handler h) { simple(h, "breathingLightStatus", "deviceId", sn); }
    public void setLedStatus(String status, String sn, Handler h) { simple(h, "modifyBreathingLight", "deviceId", sn, "status", status); }
    public void setMotionDetect(boolean enable, String sn, String channel, Handler h) { simple(h, "modifyDeviceAlarmStatus", "deviceId", sn, "channelId", channel, "enable", enable); }
    public void formatSdCard(String sn, String channel, Handler h) { simple(h, "formatSDCard", "deviceId", sn, "channelId", channel); }
    public void renameChannel(String channel, String name, String sn, Handler h) { simple(h, "modifyDeviceName", "deviceId", sn, "channelId", channel, "name", name); }

    /** what 0 with the cloud's whole response as data (its body holds the SSID). */
    public void getCurrentWifi(String sn, Handler h) {
        BaseResponse r = call("currentDeviceWifi", "deviceId", sn);
        BusinessResult b = result(r);
        // Unlike the other calls, data becomes the BaseResponse itself, on failure too.
        b.data = r;
        send(h, r, b);
    }

    /** what 0 with the number of local records in arg1; else the error text as obj. */
    public void queryRecordNum(ChannelInfo info, String start, String end, String tag, Handler h) {
        // channelId is the channel index as text, e.g. index 0 gives "0".
        BaseResponse r = call("queryLocalRecordNum", "deviceId", info.getDeviceCode(), "channelId", String.valueOf(info.getIndex()), "beginTime", start, "endTime", end);
        // count is read as any Number and narrowed to int for arg1; the caller's tag rides in obj
        // so answers can be matched to requests, and on failure obj is the bare description, not a
        // BusinessResult.
        if ("0".equals(r.getCode())) h.obtainMessage(0, ((Number) ((Map<?, ?>) r.getData()).get("count")).intValue(), 0, tag).sendToTarget();
        else h.obtainMessage(-1, r.getDesc()).sendToTarget();
    }
}
