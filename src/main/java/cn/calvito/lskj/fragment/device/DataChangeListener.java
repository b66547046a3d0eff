/*
 * Callback that DeviceListAdapter invokes at the end of every updateDevices call.
 */
package cn.calvito.lskj.fragment.device;

/**
 * 数据改变回调接口，用于与外界Fragment交互
 */
public interface DataChangeListener {
    void onDataChanged();
}
