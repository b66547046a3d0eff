/*
 * Click handler on a DeviceEditAdapter row name. It opens a RenameDeviceDialog for the device at
 * its stored position, then keeps the clicked view disabled for one second, so taps in that window
 * open no second dialog.
 */
package cn.calvito.lskj.activity.device_control.adapter;

import android.os.Handler;
import android.view.View;

import cn.calvito.le_android_sdk.LAN.LanCommandSender;
import cn.calvito.lskj.activity.device_control.dialog.RenameDeviceDialog;

/**
 * 设备名称点击监听器
 * <p>
 * 实现View.OnClickListener，用于处理设备名称点击事件
 * 点击设备名称时禁用控件，弹出重命名对话框，延迟1秒后恢复控件状态
 */
class DeviceNameClickListener implements View.OnClickListener {
    /**
     * 设备编辑适配器
     * <p>
     * 包含设备列表和编辑状态信息
     */
    final DeviceEditAdapter adapter;
    /**
     * 设备位置
     * <p>
     * 标识当前点击的设备在列表中的索引位置
     */
    final int position;

    /**
     * 构造函数
     *
     * @param deviceEditAdapter 设备编辑适配器
     * @param i                 设备位置索引
     */
    DeviceNameClickListener(DeviceEditAdapter deviceEditAdapter, int position) {
        this.adapter = deviceEditAdapter;
        this.position = position;
    }

    public void onClick(View view) {
        view.setEnabled(false);
        // The device is looked up at click time, so it is whichever device now sits at this
        // position.
        new RenameDeviceDialog(this.adapter.context, LanCommandSender.getInstance(), this.adapter.getDevice(this.position)).show();
        // new Handler() binds to the calling thread's looper, which for a click is the UI thread,
        // so EnableViewRunnable re-enables the view there.
        new Handler().postDelayed(new EnableViewRunnable(this, view), 1000);
    }
}
