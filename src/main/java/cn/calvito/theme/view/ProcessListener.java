/*
 * Callback run when LeProcessView handles its finish message while finished is still false.
 */
package cn.calvito.theme.view;

public interface ProcessListener {
    void onFinish();
}
