/*
 * Plain data holder for one stored group record: a nullable Long row id, the int groupId, a
 * parentMac, the display name and a createTime. It is filled through the full constructor or the
 * setters and read through the getters, without any validation.
 */
package cn.jaldano.simpleblesdk.bean;

public class SimpleGroupDbBean {
    /**
     * Boxed Long, so it can hold null, while groupId is a primitive int that defaults to 0.
     */
    private Long id;
    private int groupId;
    private String parentMac;
    private String name;
    private long createTime;

    public SimpleGroupDbBean() {
    }

    public SimpleGroupDbBean(Long id, int groupId, String parentMac, String name, long createTime) {
        this.id = id;
        this.groupId = groupId;
        this.parentMac = parentMac;
        this.name = name;
        this.createTime = createTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getGroupId() {
        return groupId;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentMac() {
        return parentMac;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentMac(String parentMac) {
        this.parentMac = parentMac;
    }

    @Override
    public String toString() {
        // Prints every field, including parentMac and name.
        return "SimpleGroupDbBean{" +
                "id=" + id +
                ", groupId=" + groupId +
                ", parentMac='" + parentMac + '\'' +
                ", name='" + name + '\'' +
                ", createTime=" + createTime +
                '}';
    }
}
