/*
 * Abstract list entry for one device, built on LeBaseInfo. It holds the id, data type, name, MAC
 * address, online flag, selection flag, home-page flag and item layout id. Subclasses supply the
 * layout through getItemLayoutId and bind the device to a ViewHolder in convert. The control
 * methods (switch, brightness, colour temperature, scenes) do nothing here, so subclasses override
 * the ones their device supports. Equality and hashing go only by _id, so set_id must be called
 * before the device is compared or stored in a hashed collection.
 */
package cn.calvito.bpmodule.bean;

import cn.calvito.bpmodule.sdk.data.DataType;
import cn.calvito.le_android_sdk.entity.LeBaseInfo;

import com.calvito.lskj_base.adapter.ViewHolder;

public abstract class BaseDevice extends LeBaseInfo implements Cloneable {
    private Integer _id; //唯一的标识
    /**
     * Defaults to DEVICES until set_type changes it.
     */
    private DataType _type = DataType.DEVICES;// 数据类型 电灯还是什么的
    private String _name;//名称
    private String _macAddress;//mac地址
    private boolean _isOnline = false;//是否在线

    private boolean isSelected = false;

    private boolean isShowInHomePager = true;

    private int layoutId;


    public BaseDevice() {
        // getItemLayoutId runs from this constructor, before subclass fields are assigned, so
        // overrides must return a value that does not depend on those fields.
        layoutId = getItemLayoutId();
    }

    public void adatper() {

    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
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


    public String getName() {
        return get_name();
    }

    public abstract void convert(ViewHolder holder, final BaseDevice device);

    /**
     * 控制开关
     */
    public void turnOnOff() {

    }

    /**
     * 设置开关
     */
    public void setOpen(boolean isOpen) {

    }

    public void changeBright(int lum) {

    }

    public void changeCCT(int cct) {

    }

    public void saveScene(int snum) {

    }

    public void loadScene(int snum) {

    }

    @Override
    public boolean equals(Object obj) {
        // Two devices are equal when their hash codes match, which here means the same _id; for
        // example, two objects both with _id 5 are equal. A null argument throws
        // NullPointerException at obj.hashCode().
        return hashCode() == obj.hashCode();
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the int value itself, so _id 5 gives 5. A device whose _id was
        // never set throws NullPointerException here.
        return _id.hashCode();
    }

    public Integer get_id() {
        return _id;
    }

    public void set_id(Integer _id) {
        this._id = _id;
    }

    public DataType get_type() {
        return _type;
    }

    public void set_type(DataType _type) {
        this._type = _type;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
        // Also passes the name to the inherited setName, so the name held by LeBaseInfo matches
        // _name.
        setName(_name);
    }

    public String get_macAddress() {
        return _macAddress;
    }

    public void set_macAddress(String _macAddress) {
        this._macAddress = _macAddress;
    }

    public boolean is_isOnline() {
        return _isOnline;
    }

    public void set_isOnline(boolean _isOnline) {
        this._isOnline = _isOnline;
    }

    @Override
    public String toString() {
        return "BaseDevice{" +
                "_id=" + _id +
                ", _type=" + _type +
                ", _name='" + _name + '\'' +
                ", _macAddress='" + _macAddress + '\'' +
                ", _isOnline=" + _isOnline +
                ", layoutId=" + layoutId +
                ", isSelected=" + isSelected +
                '}';
    }

    /**
     * Replaces the layout id captured from getItemLayoutId at construction.
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isShowInHomePager() {
        return isShowInHomePager;
    }

    public void setShowInHomePager(boolean showInHomePager) {
        isShowInHomePager = showInHomePager;
    }
}
