/*
 * Holds the selection state shared by the device-picking adapters: selectedSns records chosen
 * device sns and selectedScenes records chosen area scene nums, both used as sets whose values are
 * always true. Subclasses supply createView and fill areas and devices, with rebuildSections
 * flattening areas into devices. After a change, methods report the selected count to
 * countListener, recompute allSelected for allSelectListener and call notifyDataSetChanged. A
 * selection can be saved as concatenated sns through getSelectedCodes and restored through
 * setSelectedCodes.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.lskj.activity.detils.scene.select.bean.AreaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class DeviceSelectAdapter extends BaseAdapter {
    protected List<AreaBean> areas;
    protected List<DeviceInfo> devices;
    protected Context context;
    protected boolean allSelected;

    protected HashMap<String, Boolean> selectedScenes;

    protected HashMap<String, Boolean> selectedSns;
    /**
     * Package-private so DeviceCheckListener can report counts; it may be null, and each caller
     * checks first.
     */
    OnCountChangeListener countListener;
    protected OnAllSelectListener allSelectListener;

    /**
     * Position of each area header in the flattened list; it stays null until rebuildSections runs
     * with at least one area.
     */
    protected int[] sectionStarts;

    protected String selectedCodes = "";

    public DeviceSelectAdapter(Context context) {
        this.context = context;
        selectedScenes = new HashMap<>();
        selectedSns = new HashMap<>();
        areas = new ArrayList<>();
        devices = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    protected abstract View createView(int position, View convertView, ViewGroup parent);

    public List<String> getSelectedNames() {
        List<String> names = new ArrayList<>();
        for (DeviceInfo device : devices) {
            if (selectedSns.containsKey(device.getSn())) {
                names.add(device.getName());
            }
        }
        return names;
    }

    public void setOnAllSelectListener(OnAllSelectListener listener) {
        this.allSelectListener = listener;
    }

    public void setOnCountChangeListener(OnCountChangeListener listener) {
        this.countListener = listener;
    }

    /**
     * Selecting adds each of the area's light ids, while clearing removes only those present; the
     * count reported is the whole map's size, across all areas.
     */
    protected void updateAreaSelection(AreaBean bean,Boolean select) {
        for (String sn : bean.getLightIdList()) {
            if (select) {
                selectedSns.put(sn, true);
            } else if (selectedSns.containsKey(sn)) {
                selectedSns.remove(sn);
            }
        }
        if (countListener != null) {
            countListener.onCountChanged(selectedSns.size());
        }
    }

    /**
     * Selecting all fills both maps from areas and devices, and clearing empties both; allSelected
     * is set directly here rather than recomputed, and allSelectListener is not called.
     */
    public void setAllSelected(Boolean selected) {
        allSelected = selected;
        if (allSelected) {
            for (AreaBean area : areas) {
                selectedScenes.put(area.getSceneInfo().getNum(), true);
            }

            for (DeviceInfo device : devices) {
                selectedSns.put(device.getSn(), true);
            }
        } else {
            selectedScenes.clear();
            selectedSns.clear();
        }
        if (countListener != null) {
            countListener.onCountChanged(selectedSns.size());
        }
        notifyDataSetChanged();
    }

    public void selectSn(String sn) {
        selectedSns.put(sn, true);
        if (countListener != null) {
            countListener.onCountChanged(selectedSns.size());
        }
        updateAllSelectedState();
        updateAreaDevices();
        notifyDataSetChanged();
    }

    /**
     * Swaps in fresh DeviceInfo objects matched by equals, keeping the current order and size;
     * devices absent from newList keep their old object, and extra entries in newList are ignored.
     */
    public void refreshDevices(List<DeviceInfo> newList) {
        for (int i = 0; i < devices.size(); i++) {
            int position = newList.indexOf(devices.get(i));
            if (position != -1) {
                devices.set(i, newList.get(position));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * True once any single light of the area is selected, not only when all of them are; an area
     * with no light ids is never selected.
     */
    protected boolean isAreaSelected(AreaBean bean) {
        for (String id : bean.getLightIdList()) {
            if (selectedSns.containsKey(id)) {
                return true;
            }
        }
        return false;
    }

    public List<DeviceInfo> getDevices() {
        return devices;
    }

    /**
     * Null or empty input leaves the previous codes and selection unchanged.
     */
    public void setSelectedCodes(String json) {
        if (json == null || json.length() <= 0) {
            return;
        }

        selectedCodes = json;

        restoreSelection();
    }

    /**
     * Sns are joined in devices order with no separator: sns "0a" and "1b" give "0a1b", the form
     * restoreSelection splits back.
     */
    public String getSelectedCodes() {
        StringBuffer codes = new StringBuffer();
        for (DeviceInfo device : devices) {
            if (selectedSns.containsKey(device.getSn())) {
                codes.append(device.getSn());
            }
        }
        return codes.toString();
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * Moves each area's selected lights ahead of its unselected ones, keeping their relative
     * order, then rebuilds devices and sectionStarts so the new order shows on screen.
     */
    protected void updateAreaDevices() {
        for (AreaBean bean : areas) {
            List<DeviceInfo> selected = new ArrayList<>();
            List<DeviceInfo> unselected = new ArrayList<>();
            for (DeviceInfo device : bean.getLightDeviceList()) {
                if (selectedSns.containsKey(device.getSn())) {
                    selected.add(device);
                } else {
                    unselected.add(device);
                }
            }
            selected.addAll(unselected);
            bean.setLightDeviceList(selected);
        }
        rebuildSections();
    }

    protected void rebuildSections() {
        int size = areas.size();
        if (size > 0) {
            devices.clear();
            sectionStarts = new int[size];
            int start = 0;
            int i = 0;
            while (i < size) {
                sectionStarts[i] = start;
                AreaBean bean = areas.get(i);
                for (int j = 0; j < bean.getLightDeviceList().size(); j++) {
                    devices.add(bean.getLightDeviceList().get(j));
                    start++;
                }
                i++;
                start++;
            }
        }
    }

    protected void restoreSelection() {
        if (selectedSns == null) {
            return;
        }
        // selectedCodes holds two-character device sns back to back
        int size = selectedCodes.length() / 2;
        // Selection is rebuilt from scratch: sns not found among devices are dropped, and an odd
        // trailing character is ignored by the integer division.
        selectedSns.clear();
        for (int i = 0; i < size; i++) {
            String sn = selectedCodes.substring(i * 2, i * 2 + 2);
            for (DeviceInfo device : devices) {
                if (device != null && device.getSn().equals(sn)) {
                    selectedSns.put(device.getSn(), true);
                }
            }
        }

        if (countListener != null) {
            countListener.onCountChanged(selectedSns.size());
        }

        // Scenes are only added here, never cleared, so a scene marked earlier stays marked.
        if (selectedScenes != null) {
            for (AreaBean bean : areas) {
                if (isAreaSelected(bean)) {
                    selectedScenes.put(bean.getSceneInfo().getNum(), true);
                }
            }
        }
        updateAllSelectedState();
        updateAreaDevices();
        notifyDataSetChanged();
    }

    /**
     * Compares counts only, so it is true whenever the map holds as many sns as devices holds,
     * including when both are empty.
     */
    protected void updateAllSelectedState() {
        allSelected = selectedSns.size() == devices.size();
        if (allSelectListener != null) {
            allSelectListener.onAllSelectChanged(allSelected);
        }
    }
}
