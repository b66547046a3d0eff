package cn.calvito.lskj.base;

import cn.calvito.le_android_sdk.entity.DeviceInfo;

public class SelectItem {
    /**
     * setInfo accepts any Object while the constructor takes only DeviceInfo, so readers of
     * getInfo() must check the type.
     */
    private Object info;
    private boolean isSelect = false;


    public SelectItem(){

    }

    public SelectItem(DeviceInfo info) {
        this.info = info;
    }

    public Object getInfo() {
        return info;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setInfo(Object info) {
        this.info = info;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

}
