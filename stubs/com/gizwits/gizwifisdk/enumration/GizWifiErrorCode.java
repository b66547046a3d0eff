// Stand-in for the Gizwits Wi-Fi SDK (vendor jar, not served by any registry): result codes.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiErrorCode {
    GIZ_SDK_SUCCESS(0), GIZ_OPENAPI_TOKEN_INVALID(9004), GIZ_OPENAPI_TOKEN_EXPIRED(9006), GIZ_SDK_DEVICE_NOT_SUBSCRIBED(8035), GIZ_SDK_OTHERWISE(8100);

    private final int result;

    GizWifiErrorCode(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
