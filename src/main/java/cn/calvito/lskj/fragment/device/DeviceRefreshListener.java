/*
 * Declares one callback, onRefresh, taking no arguments and returning nothing.
 */
package cn.calvito.lskj.fragment.device;

public interface DeviceRefreshListener {
    void onRefresh();
}
