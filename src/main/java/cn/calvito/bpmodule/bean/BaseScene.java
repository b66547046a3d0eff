/*
 * Abstract list entry for a scene, keyed by a group id (default -1) and holding a device list and
 * the layout id taken from getItemLayoutId at construction. Subclasses bind it to a ViewHolder in
 * convert.
 */
package cn.calvito.bpmodule.bean;

import com.calvito.lskj_base.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseScene {

    protected Integer groupId = -1;//组ID
    protected List<BaseDevice> devicesList = new ArrayList<>();//组内包含的灯


    private int layoutId;


    public BaseScene() {
        layoutId = getItemLayoutId();
    }

    protected abstract int getItemLayoutId();

    /**
     * 获取布局的id
     *
     * @return 布局的id
     */
    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal when hash codes match, which here means the same groupId. A null argument throws
        // NullPointerException.
        return obj.hashCode() == hashCode();
    }

    public abstract void convert(ViewHolder holder, BaseScene item);

    @Override
    public int hashCode() {
        return groupId.hashCode();
    }
}
