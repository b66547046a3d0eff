/*
 * Wraps each gateway and scene operation of a remote API as a static call. Each call builds a new
 * RequestMessage, sets the operation name, version "1.0" and the caller's token, attaches a
 * string-to-string parameter map where the operation needs one, and passes the message with the
 * caller's callback to ApiClient.send. Nothing is stored between calls, so methods can be called
 * in any order, and results arrive only through the callback. Parameter order differs between
 * methods: listGateways takes only the token, getGateway and checkGatewayPermission put the token
 * before gwId, and the rest put gwId first. All of these are Strings, so swapped arguments still
 * compile.
 */
package com.quanofen.service.api;

import cn.calvito.le_android_sdk.NET.http.callback.Callback2;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;

import com.quanofen.net.ApiClient;
import com.quanofen.domain.RequestMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * Gateway and scene API requests.
 */
public class GatewayApi {

    /**
     * Sends no parameter map; only the operation name, version and token go into the message.
     */
    public static void listGateways(String token, Callback2 callback) {
        RequestMessage m = new RequestMessage();
        m.setApi("iote.app.gateway.list");
        m.setApiVersion("1.0");
        m.setToken(token);
        ApiClient.send(m, callback);
    }

    /**
     * Each call creates its own HashMap, so the order of parameter keys is not fixed, and a null
     * gwId is stored as a null value rather than rejected here.
     */
    public static void getGateway(String token, String gwId, Callback2 callback) {
        RequestMessage m = new RequestMessage();
        m.setApi("iote.app.gateway.get");
        m.setApiVersion("1.0");
        m.setToken(token);
        Map<String, String> p = new HashMap<>();
        p.put("gwId", gwId);
        m.setParams(p);
        ApiClient.send(m, callback);
    }

    /**
     * This is the only method that takes a StringCallback; the others take Callback2.
     */
    public static void resetGateway(String gwId, String token, StringCallback callback) {
        RequestMessage m = new RequestMessage();
        m.setApi("iote.app.gateway.reset");
        m.setApiVersion("1.0");
        m.setToken(token);
        Map<String, String> p = new HashMap<>();
        p.put("gwId", gwId);
        m.setParams(p);
        ApiClient.send(m, callback);
    }

    /**
     * data is placed in the map unchanged under the key "data", so any encoding of the payload
     * must be done by the caller.
     */
    public static void publishGatewayData(String gwId, String data, String token, Callback2 callback) {
        RequestMessage m = new RequestMessage();
        m.setApi("iote.app.gateway.data.publish");
        m.setApiVersion("1.0");
        m.setToken(token);
        Map<String, String> p = new HashMap<>();
        p.put("gwId", gwId);
        p.put("data", data);
        m.setParams(p);
        ApiClient.send(m, callback);
    }

    public static void checkGatewayPermission(String token, String gwId, Callback2 callback) {
        RequestMessage m = new RequestMessage();
        m.setApi("iote.app.gateway.permission.check");
        m.setApiVersion("1.0");
        m.setToken(token);
        Map<String, String> p = new HashMap<>();
        p.put("gwId", gwId);
        m.setParams(p);
        ApiClient.send(m, callback);
    }

    /**
     * Sends two keys, gwId and shareCode, both taken verbatim from the arguments.
     */
    public static void addGatewaySharing(String gwId, String shareCode, String token, Callback2 callback) {
        RequestMessage m = new RequestMessage();
        m.setApi("iote.app.gateway.sharing.add");
        m.setApiVersion("1.0");
        m.setToken(token);
        Map<String, String> p = new HashMap<>();
        p.put("gwId", gwId);
        p.put("shareCode", shareCode);
        m.setParams(p);
        ApiClient.send(m, callback);
    }

    public static void listGatewayDevices(String gwId, String token, Callback2 callback) {
        RequestMessage m = new RequestMessage();
        m.setApi("iote.app.gateway.device.list");
        m.setApiVersion("1.0");
        m.setToken(token);
        Map<String, String> p = new HashMap<>();
        p.put("gwId", gwId);
        m.setParams(p);
        ApiClient.send(m, callback);
    }

    /**
     * Sends gwId and uid as two separate keys; swapping the two String arguments compiles but
     * sends each value under the wrong key.
     */
    public static void removeGatewaySharing(String gwId, String uid, String token, Callback2 callback) {
        RequestMessage m = new RequestMessage();
        m.setApi("iote.app.gateway.sharing.remove");
        m.setApiVersion("1.0");
        m.setToken(token);
        Map<String, String> p = new HashMap<>();
        p.put("gwId", gwId);
        p.put("uid", uid);
        m.setParams(p);
        ApiClient.send(m, callback);
    }

    public static void removeGateway(String gwId, String token, Callback2 callback) {
        RequestMessage m = new RequestMessage();
        m.setApi("iote.app.gateway.remove");
        m.setApiVersion("1.0");
        m.setToken(token);
        Map<String, String> p = new HashMap<>();
        p.put("gwId", gwId);
        m.setParams(p);
        ApiClient.send(m, callback);
    }

    /**
     * nos is one String sent as given, so several numbers must already be combined into that
     * single value by the caller.
     */
    public static void deleteGatewayDevices(String gwId, String nos, String token, Callback2 callback) {
        RequestMessage m = new RequestMessage();
        m.setApi("iote.app.gateway.devices.delete");
        m.setApiVersion("1.0");
        m.setToken(token);
        Map<String, String> p = new HashMap<>();
        p.put("gwId", gwId);
        p.put("nos", nos);
        m.setParams(p);
        ApiClient.send(m, callback);
    }

    /**
     * Needs only gwId; whatever code the server produces comes back through the callback, not as a
     * return value.
     */
    public static void generateSharingCode(String gwId, String token, Callback2 callback) {
        RequestMessage m = new RequestMessage();
        m.setApi("iote.app.gateway.sharing.code.generate");
        m.setApiVersion("1.0");
        m.setToken(token);
        Map<String, String> p = new HashMap<>();
        p.put("gwId", gwId);
        m.setParams(p);
        ApiClient.send(m, callback);
    }

    public static void querySharing(String gwId, String token, Callback2 callback) {
        RequestMessage m = new RequestMessage();
        m.setApi("iote.app.gateway.sharing.query");
        m.setApiVersion("1.0");
        m.setToken(token);
        Map<String, String> p = new HashMap<>();
        p.put("gwId", gwId);
        m.setParams(p);
        ApiClient.send(m, callback);
    }

    /**
     * Uses the scene operation namespace but still keys the request by gwId, like the gateway
     * operations.
     */
    public static void listScenes(String gwId, String token, Callback2 callback) {
        RequestMessage m = new RequestMessage();
        m.setApi("iote.app.scene.list");
        m.setApiVersion("1.0");
        m.setToken(token);
        Map<String, String> p = new HashMap<>();
        p.put("gwId", gwId);
        m.setParams(p);
        ApiClient.send(m, callback);
    }
}
