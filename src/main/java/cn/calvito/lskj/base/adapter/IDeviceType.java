/*
 * Hooks a device list item supplies: its layout, its view binding and a data refresh.
 */
package cn.calvito.lskj.base.adapter;

import android.view.View;

public interface IDeviceType {
    void notifyDataChange();

    int getViewLayoutId();

    void initViewHolder(View view);
}
