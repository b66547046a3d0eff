// Stand-in for the iFlytek MSC speech SDK (vendor SDK and native library, not served by a
// registry): the members that cn.calvito.voice and cn.calvito.lskj call.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
