/* Stand-in for the camera open SDK's online-check bean (com.lorreno.opensdk, not served). */
package com.lorreno.opensdk.api.bean;

public class DeviceOnline {
    public static class Response { public ResponseData data = new ResponseData(); }
    public static class ResponseData { public String onLine; }
}
