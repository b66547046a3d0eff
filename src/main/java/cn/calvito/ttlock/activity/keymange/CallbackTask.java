/*
 * Runs a background call and passes its String result, on the UI thread, to a ResultCallback:
 * onSuccess when the text contains "none error message", otherwise onFailure; a null callback
 * drops it.
 */
package cn.calvito.ttlock.activity.keymange;

import android.os.AsyncTask;

abstract class CallbackTask<T> extends AsyncTask {
    private ResultCallback callback;

    public CallbackTask(ResultCallback callback) {
        this.callback = callback;
    }

    protected void dispatchResult(String result) {
        if (callback != null) {
            if (result.contains("none error message")) {
                callback.onSuccess(result);
            } else {
                callback.onFailure(result);
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        dispatchResult((String) result);
    }
}
