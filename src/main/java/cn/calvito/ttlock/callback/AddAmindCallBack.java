/*
 * Success carries no data; failure carries only an error message.
 */
package cn.calvito.ttlock.callback;

/** Result of adding a lock as its administrator. */
public interface AddAmindCallBack {
    void addSuccess();

    void addFailed(String errorMsg);
}
