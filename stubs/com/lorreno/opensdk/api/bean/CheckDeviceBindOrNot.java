/* Stand-in for the camera open SDK's bind-check bean (com.lorreno.opensdk, not served). */
package com.lorreno.opensdk.api.bean;

public class CheckDeviceBindOrNot {
    public static class Response { public ResponseData data = new ResponseData(); }
    public static class ResponseData { public boolean isBind, isMine; }
}
