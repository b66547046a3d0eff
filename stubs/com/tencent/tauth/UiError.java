/* Stand-in for the Tencent QQ Open SDK (not served by any registry): an error it reports; a = error code. */
package com.tencent.tauth;

public class UiError {
    public int a;
    public String b;

    public UiError(int code, String message) {
        a = code;
        b = message;
    }
}
