/*
 * Keeps the state shared by the simple BLE device types on top of BaseDevice, such as received
 * bytes, edit mode, group ID, pairing and open flags. Setting the MAC string also fills macByte,
 * which subclasses use to address commands. Subclasses decode device frames in parse and may
 * override delete, which does nothing here, as does deleteDbData.
 */
package cn.jaldano.simpleblesdk.bean;

import cn.jaldano.simpleblesdk.d.ByteUtils;
import cn.calvito.bpmodule.bean.BaseDevice;

public abstract class BaseSimpleBleDevice extends BaseDevice {

    //存放设备最近一次收到的数据
    private  byte[] lastUpdateBytes = new byte[16];

    public byte[] getLastUpdateBytes() {
        return lastUpdateBytes;
    }

    public void setLastUpdateBytes(byte[] bytes) {
        lastUpdateBytes = bytes;
    }

    public abstract void parse(byte[] readBytes, boolean isInit);
    //是否显示编辑模式
    boolean isEditMode=false;

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    //分组ID
    protected int groupId;


    //自己的mac
    //蓝牙的mac地址
    protected byte[] macByte;

    private String parentMacStr;
    //是否开启
    protected   boolean isOpen=true;

    //是否已经配对
    protected boolean isPair=false;


    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isPair() {
        return isPair;
    }

    public void setPair(boolean pair) {
        isPair = pair;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public byte[] getMacByte() {
        return macByte;
    }

    public void setMacByte(byte[] macByte) {
        this.macByte = macByte;
    }

    public String getParentMacStr() {
        return parentMacStr;
    }

    public void setParentMacStr(String parentMacStr) {
        this.parentMacStr = parentMacStr;
    }

    public static boolean isUpdateFirst = true;
    public static boolean isIsUpdateFirst() {
        return isUpdateFirst;
    }

    public static void setIsUpdateFirst(boolean isUpdateFirst) {
        BaseSimpleBleDevice.isUpdateFirst = isUpdateFirst;
    }

    @Override
    public void set_macAddress(String _macAddress) {
        super.set_macAddress(_macAddress);
        // The decoded bytes are stored in reverse order, so the last byte of the hex string ends
        // up in macByte[0]; a four-byte result {A,B,C,D} becomes {D,C,B,A}.
        byte[]mac=ByteUtils.hexToBytes(_macAddress);
        byte[]targetMac=new byte[mac.length];
        //反序
        for (int i = 0; i < mac.length; i++) {
            targetMac[i]=mac[mac.length-i-1];
        }
        macByte = targetMac;

    }
    /**
     * 删除设备
     */
    public void delete() {

    }
    public  void deleteDbData(){}
}
