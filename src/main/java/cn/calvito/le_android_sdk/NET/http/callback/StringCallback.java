package cn.calvito.le_android_sdk.NET.http.callback;

public abstract class StringCallback extends ResponseCallback<String> {
    public StringCallback() {
    }

    /**
     * The string is returned unparsed, and with filePath set it is the file path.
     */
    protected String parseBody(String body) {
        return this.passThrough(body);
    }

    protected String passThrough(String body) {
        return body;
    }
}
