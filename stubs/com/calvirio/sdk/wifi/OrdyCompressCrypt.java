// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): the SDK's compressor for test codes.
package com.calvirio.sdk.wifi;

import android.util.Base64;

public class OrdyCompressCrypt {
    public String encode(String data) {
        return Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
    }
}
