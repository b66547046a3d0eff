/*
 * A serializable cache record holding a subset of the gateway fields: id, address, title, rights,
 * status, mode, cloud state, mac, ver and an updated Wi-Fi name. refreshTime is the ordering key.
 * It starts at 0, unlike GatewayInfo, which stamps the construction time. As in GatewayInfo,
 * equals and hashCode depend only on id, so id must be set before records are compared or stored
 * in hashed collections.
 */
package cn.calvito.le_android_sdk.entity;

import cn.calvito.le_android_sdk.common.CLOUD_LINK_STATE;

import java.io.Serializable;

/**
 * 网关数据缓存
 * 才用refershTime进行排序
 */

public class GatewayInfoCacheBean implements Serializable {

    /**
     * updWifiSsdi : newNet
     * title : tes3
     * status : 1
     * mode : 1
     * right_flag : 1
     * currenCloudState : 0
     */
    private String updWifiSsdi; //网关修改wifi后，更新的Wi-Fi名称-密码
    private String id; //id
    private String ip; //ip地址
    private String title; //网关名称
    private boolean isHasPower;  //管理员权限都是false ，非管理员权限 2后，此处为true。
    /**
     * 1 matches GatewayInfo.STATE_ONLINE, so a new cache record starts online.
     */
    private String status = "1";  //在线状态
    /**
     * 1 is the value of GatewayInfo.GATEWAY_MODE_LAN.
     */
    private int mode = 1;
    private String right_flag = "-1";  //权限, 管理员可直接赋值 -1，管理员2后可以赋值 ，但是不为可赋值 -1.
    private int currenCloudState = CLOUD_LINK_STATE.CLOUDHTTP_UNKOWN.getType(); // 云的状态
    private String mac;
    private String ver;
    /**
     * Stays 0 until set, which is lower than any real timestamp when records are ordered by it.
     */
    private long refreshTime;  //用于排序

    public long getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }
    @Override
    public boolean equals(Object obj) {
        // Compares hash codes only, and those come from id, so records with the same id are equal
        // whatever else differs. A null id makes this throw.
        return hashCode()==obj.hashCode();
    }

    @Override
    public String toString() {
        // Leaves out mac and isHasPower.
        return "GatewayInfoCacheBean{" +
                "updWifiSsdi='" + updWifiSsdi + '\'' +
                ", id='" + id + '\'' +
                ", ip='" + ip + '\'' +
                ", title='" + title + '\'' +
                ", status='" + status + '\'' +
                ", mode=" + mode +
                ", right_flag='" + right_flag + '\'' +
                ", refreshTime=" + refreshTime +
                ", ver='" + ver + '\'' +
                ", currenCloudState=" + currenCloudState +
                '}';
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getCurrenCloudState() {
        return currenCloudState;
    }

    public void setCurrenCloudState(int currenCloudState) {
        this.currenCloudState = currenCloudState;
    }

    public void setUpdWifiSsdi(String updWifiSsdi) {
        this.updWifiSsdi = updWifiSsdi;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRight_flag(String right_flag) {
        this.right_flag = right_flag;
    }

    public boolean isHasPower() {
        return isHasPower;
    }

    public void setHasPower(boolean hasPower) {
        isHasPower = hasPower;
    }

    public String getUpdWifiSsdi() {
        return updWifiSsdi;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public int getMode() {
        return mode;
    }

    public String getRight_flag() {
        return right_flag;
    }

    @Override
    public int hashCode() {
        // Same id-only identity as GatewayInfo.hashCode.
        return id.hashCode();
    }
}
