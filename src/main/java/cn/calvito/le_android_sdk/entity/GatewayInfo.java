/*
 * Describes one gateway connection on top of the AESInfo parent: address, title, lamp counts,
 * access rights, cloud state, link mode and version. Identity rests only on id, through a hashCode
 * built from it and an equals that compares hash codes. The static isMqttVersion reads fixed
 * offsets of the ver string to tell newer gateways from older ones.
 */
package cn.calvito.le_android_sdk.entity;

import cn.calvito.le_android_sdk.common.CLOUD_LINK_STATE;
import cn.calvito.sdk.MyAES.AESInfo;

import java.io.Serializable;

//网关
public class GatewayInfo extends AESInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean isTCP;  // 连接方式； true 是tcp方式
    private String mac = "";//实时更新,更新后才是最新的
    private String ip = ""; //实时更新,更新后才是最新的
    private String title = "gateway";//实时更新,更新后才是最新的

    private String id; // 唯一的mark
    private int type; //类型
    private int lampNum;  //灯的总数目
    private int offlineLampNum; // 灯下线数目
    private String ver; //版本
    /**
     * Starts at the type code of CLOUD_LINK_STATE.CLOUDHTTP_UNKOWN until setCurrenCloudState
     * records another state.
     */
    private int currenCloudState = CLOUD_LINK_STATE.CLOUDHTTP_UNKOWN.getType(); // 云的状态
    private boolean isCache = false;
    /**
     * These are the two values status takes here; a new object starts at STATE_ONLINE.
     */
    public static final String STATE_ONLINE = "1";
    public static final String STATE_OFFLINE = "2";
    private boolean isHasPower = false;  //管理员权限都是false ，非管理员权限 2后，此处为true。
    private String status = STATE_ONLINE;  //在线状态

    /**
     * Starts at GATEWAY_MODE_LAN, value 1; the constants below give the three mode values.
     */
    private int mode = GATEWAY_MODE_LAN;// 网关模式
    public static final int GATEWAY_MODE_LAN = 1;
    public static final int GATEWAY_MODE_NET = 2;
    public static final int GATEWAY_MODE_LAN_NET = 3;

    private String right_flag = "-1";  //权限, 管理员可直接赋值 -1，管理员2后可以赋值 ，但是不为可赋值 -1.
    /**
     * Set to the construction time, so a new object counts as just refreshed until setRefreshTime
     * overwrites it.
     */
    private long refreshTime = System.currentTimeMillis();   // 刷新时间

    @Override
    public boolean equals(Object arg0) {

        // Equality is decided by hash code alone, which hashCode below takes from id. Two gateways
        // with the same id are therefore equal whatever their other fields hold.
        return arg0.hashCode() == this.hashCode();
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCurrenCloudState() {
        return currenCloudState;
    }

    public void setCurrenCloudState(int currenCloudState) {
        this.currenCloudState = currenCloudState;
    }

    public String getRight_flag() {
        return right_flag;
    }

    public void setRight_flag(String right_flag) {
        this.right_flag = right_flag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isHasPower() {
        return isHasPower;
    }

    public void setHasPower(boolean isHasPower) {
        this.isHasPower = isHasPower;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }


    public boolean isCache() {
        return isCache;
    }

    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    public int getLampNum() {
        return lampNum;
    }

    public void setLampNum(int lampNum) {
        this.lampNum = lampNum;
    }

    public int getOfflineLampNum() {
        return offlineLampNum;
    }

    public void setOfflineLampNum(int offlineLampNum) {
        this.offlineLampNum = offlineLampNum;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public boolean isTCP() {
        return isTCP;
    }

    public void setTCP(boolean TCP) {
        isTCP = TCP;
    }

    @Override
    public int hashCode() {
        // id must be set before the object is hashed or compared, or this throws
        // NullPointerException.
        return this.id.hashCode();
    }

    /**
     * ver 版本号 200 且日期不小于20180525 为新网关
     *
     * @return true 新网关
     */
    public static boolean isMqttVersion(GatewayInfo data) {
        // ver must be at least 12 characters and digits at 6 to 12. A ver shorter than 12
        // characters is treated as an old gateway. For example,
        // "ab200_180601" gives version "200" and date 20180601, so the method returns true.
        String time = data.getVer();
        // A null ver is also treated as an old gateway.
        if (time != null && time.length() >= 12) {
            //判断ver是否是新ver
            time = "20" + time.substring(6, 12);
            // Only the exact text 200 at offsets 2-5 qualifies; values such as 201 or 199 return
            // false whatever the date.
            String version = data.getVer().substring(2, 5);
            if (version.equals("200")) {
                // time is 20 followed by the six date characters, compared as a number. A value
                // one below the threshold returns false, and an equal value returns true.
                if (Integer.valueOf(time) >= 20180525) {
                    return true;
                }
            }
        }
        return false;
    }
}
