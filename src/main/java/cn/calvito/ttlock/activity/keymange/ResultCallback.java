/*
 * Receives CallbackTask results, sorted into success or failure by marker text.
 */
package cn.calvito.ttlock.activity.keymange;

public interface ResultCallback {
    void onSuccess(String result);

    void onFailure(String result);
}
