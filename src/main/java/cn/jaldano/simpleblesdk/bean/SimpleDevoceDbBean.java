/*
 * Plain data holder for one stored device record: a nullable Long row id, the device mac and a
 * parentMac, the groutId number, a hex string of bytes and an updateTime. Values go in through the
 * full constructor or the setters and come out through the getters, and nothing is checked on the
 * way.
 */
package cn.jaldano.simpleblesdk.bean;

public class SimpleDevoceDbBean {
    /**
     * Boxed Long, so unlike the int and long fields it can hold null.
     */
    private Long id;
    private String mac;
    private String parentMac;
    private int groutId;
    private String bytesHex;
    private long updateTime;

    public SimpleDevoceDbBean() {
    }

    public SimpleDevoceDbBean(Long id, String mac, String parentMac, int groutId, String bytesHex, long updateTime) {
        this.id = id;
        this.mac = mac;
        this.parentMac = parentMac;
        this.groutId = groutId;
        this.bytesHex = bytesHex;
        this.updateTime = updateTime;
    }

    public String getBytesHex() {
        return bytesHex;
    }

    public int getGroutId() {
        return groutId;
    }

    public Long getId() {
        return id;
    }

    public String getMac() {
        return mac;
    }

    public String getParentMac() {
        return parentMac;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setBytesHex(String bytesHex) {
        this.bytesHex = bytesHex;
    }

    public void setGroutId(int groutId) {
        this.groutId = groutId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setParentMac(String parentMac) {
        this.parentMac = parentMac;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Leaves out parentMac and bytesHex, so logged output shows only id, mac, groutId and
        // updateTime.
        return "SimpleDevoceDbBean{" +
                "id=" + id +
                ", mac='" + mac + '\'' +
                ", groutId=" + groutId +
                ", updateTime=" + updateTime +
                '}';
    }
}
