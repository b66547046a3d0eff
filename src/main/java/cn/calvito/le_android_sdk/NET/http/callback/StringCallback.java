package cn.calvito.le_android_sdk.NET.http.callback;

public abstract class StringCallback extends ResponseCallback {
    public StringCallback() {
    }

    /**
     * Raw type. The string is returned unparsed, and with filePath set it is the file path.
     */
    protected Object parseBody(String body) {
        return this.passThrough(body);
    }

    protected String passThrough(String body) {
        return body;
    }
}
