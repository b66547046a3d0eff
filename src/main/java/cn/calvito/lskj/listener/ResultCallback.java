/*
 * Callback pair: a result string and a signal that the work has completed.
 */
package cn.calvito.lskj.listener;

public interface ResultCallback {
    void onComplete();

    void onResult(String result);
}
