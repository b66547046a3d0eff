/*
 * Receives bytes read so far and the expected total during downloads.
 */
package cn.calvito.le_android_sdk.NET.http.callback;

public interface ProgressListener {
    void onProgress(int progress, int maxProgress);
}
