// Stand-in for the iFlytek MSC speech SDK (vendor SDK and native library, not served by a
// registry): the members that cn.calvito.voice and cn.calvito.lskj call.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
