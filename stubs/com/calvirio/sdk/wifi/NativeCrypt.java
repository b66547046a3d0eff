// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): the native code cipher. Codes travel as "02" + Base64 of the hex code; getCmdBytes turns a
// code back into the blaster's frame bytes.
package com.calvirio.sdk.wifi;

import android.util.Base64;

public class NativeCrypt {
    public String aesEncrypt(String plain) {
        return Base64.encodeToString(plain.getBytes(), Base64.NO_WRAP);
    }

    public String aesEncrypt2(String plain) {
        return aesEncrypt(plain);
    }

    public String aesDecrypt(byte[] data) {
        return new String(data);
    }

    public byte[] getCmdBytes(String code) {
        if (code == null) return new byte[0];
        if (code.startsWith("01") || code.startsWith("02")) {
            try {
                return CryptUtils.string2Byte(aesDecrypt(Base64.decode(code.substring(2), Base64.DEFAULT)));
            } catch (Exception e) {
                return code.getBytes();
            }
        }
        return code.getBytes();
    }
}
