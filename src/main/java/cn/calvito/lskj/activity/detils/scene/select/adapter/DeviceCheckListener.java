/*
 * Handles a tap on one device row by toggling the device's sn in the adapter's selectedSns and
 * reporting the new count. When an area is given, it marks the area's scene selected while any of
 * its lights stays selected and clears the mark otherwise. It then recomputes the all-selected
 * flag and redraws the adapter.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter;

import android.view.View;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.activity.detils.scene.select.bean.AreaBean;

public class DeviceCheckListener implements View.OnClickListener {
    private AreaBean area;
    private DeviceInfo device;
    final DeviceSelectAdapter adapter;

    public DeviceCheckListener(DeviceSelectAdapter adapter,AreaBean area, DeviceInfo device) {
        this.adapter = adapter;
        this.area = area;
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectedSns.containsKey(device.getSn())) {
            adapter.selectedSns.remove(device.getSn());
        } else {
            adapter.selectedSns.put(device.getSn(), true);
        }
        if (adapter.countListener != null) {
            adapter.countListener.onCountChanged(adapter.selectedSns.size());
        }
        // A null area, as DeviceListAdapter passes, skips the scene bookkeeping.
        if (area != null) {
            if (adapter.isAreaSelected(area)) {
                if (!adapter.selectedScenes.containsKey(area.getSceneInfo().getNum())) {
                    adapter.selectedScenes.put(area.getSceneInfo().getNum(), true);
                }
            } else if (adapter.selectedScenes.containsKey(area.getSceneInfo().getNum())) {
                adapter.selectedScenes.remove(area.getSceneInfo().getNum());
            }
        }

        adapter.updateAllSelectedState();
        adapter.notifyDataSetChanged();
    }
}
