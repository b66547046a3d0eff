/*
 * Wraps a DeviceSelectAdapter as a named, typed selection entry. The constructor registers the
 * item as the adapter's count listener. Each count change is stored in value before the optional
 * SelectItemListener is told. The group getters ask the adapter for its current selection on every
 * call.
 */
package cn.calvito.lskj.activity.detils.scene.select.bean;

import cn.calvito.lskj.activity.detils.scene.select.adapter.DeviceSelectAdapter;
import cn.calvito.lskj.activity.detils.scene.select.adapter.OnCountChangeListener;

import java.util.List;

public class SelectableItem implements OnCountChangeListener {
    private DeviceSelectAdapter group;
    String name;
    int type;
    //选择的是否有值
    private int value;

    //数据发送了改变。比如点击了
    private SelectItemListener listener;

    public SelectableItem(String name, int type, DeviceSelectAdapter adapter) {
        this.name = name;
        this.type = type;
        group = adapter;
        group.setOnCountChangeListener(this);
    }

    public int getValue() {
        return value;
    }


    @Override
    public void onCountChanged(int count) {
        value = count;
        // With no listener set, the count is still recorded.
        if(listener!=null){
            listener.onDataChanged();
        }
    }

    public void setListener(SelectItemListener listener) {
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    //for ui

    public DeviceSelectAdapter getGroup() {
        return group;
    }

    public String getGroupName() {
        // Returns the adapter's selected codes, while getGroupIds below returns the selected
        // names.
        return group.getSelectedCodes();
    }

    public List<String> getGroupIds() {
        return group.getSelectedNames();
    }
}
