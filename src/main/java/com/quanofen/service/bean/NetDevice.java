/*
 * Mutable record for one device as the service reports it. It holds identity fields (id, no, mac,
 * parentId), state (status, isOnline, data, timer) and two timestamps, plus a toString that prints
 * every field.
 */
package com.quanofen.service.bean;

public class NetDevice {
    private long createTime;   //创建时间
    /**
     * status and isOnline are both plain ints with no range check, so any value the setters
     * receive is kept.
     */
    private int status;
    private String no; //设备编号
    private long modifiedTime;  //最后一次修改时间
    private String data;  //数据或控制内容
    private String mac;//Mac 地址
    private String type;//设备类型
    /**
     * Unlike the int ids in the scene and infrared list entries, this id is a String.
     */
    private String id;//设备Id
    private int isOnline;//设备是否在线
    /**
     * parentId is a String kept as is; nothing here checks that it matches another device.
     */
    private String parentId;//父级id
    /**
     * timer and data are opaque Strings that this class never parses.
     */
    private String timer; //定时
    private String name; //名字

    public long getCreateTime() {
        return createTime;
    }

    public String getData() {
        return data;
    }

    public String getId() {
        return id;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public String getMac() {
        return mac;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public String getName() {
        return name;
    }

    public String getNo() {
        return no;
    }

    public String getParentId() {
        return parentId;
    }

    public int getStatus() {
        return status;
    }

    public String getTimer() {
        return timer;
    }

    public String getType() {
        return type;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Quotes every String field and prints numbers bare. A null String appears as null inside
        // the quotes, for example no='null', because string concatenation turns null into that
        // text.
        return "NetDevice{" +
                "createTime=" + createTime +
                ", status=" + status +
                ", no='" + no + '\'' +
                ", modifiedTime=" + modifiedTime +
                ", data='" + data + '\'' +
                ", mac='" + mac + '\'' +
                ", type='" + type + '\'' +
                ", id='" + id + '\'' +
                ", isOnline=" + isOnline +
                ", parentId='" + parentId + '\'' +
                ", timer='" + timer + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
