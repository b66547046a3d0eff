/*
 * Delivers a ResponseCallback's results on the main thread, dispatching messages sent from a
 * network thread to its onSuccess or onError. The callback is held only weakly, so once it has
 * been garbage-collected, any pending results are silently dropped.
 */
package cn.calvito.lskj.utils.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.lang.ref.WeakReference;

class CallbackHandler<T> extends Handler {
    private WeakReference callbackRef;

    public CallbackHandler(ResponseCallback<T> callback) {
        super(Looper.getMainLooper());
        callbackRef = new WeakReference(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        // 1 = 成功, 2 = 失败
        switch (msg.what) {
            case 1:
                T data = (T) msg.obj;
                ResponseCallback<T> responseCallback = (ResponseCallback<T>) callbackRef.get();
                if (responseCallback != null) {
                    responseCallback.onSuccess(data);
                }
                break;
            case 2:
                // Holds null when the HTTP status was unsuccessful, because that message carries
                // no object.
                IOException e = (IOException) msg.obj;
                responseCallback = (ResponseCallback<T>) callbackRef.get();
                if (responseCallback != null)
                    responseCallback.onError(e);
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
