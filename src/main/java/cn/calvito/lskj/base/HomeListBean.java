/*
 * Pairs a title and an untyped payload with two device counters, total and online. Both counters
 * start at 0 until they are set.
 */
package cn.calvito.lskj.base;

public class HomeListBean {
    /**
     * Typed as Object, so a reader must cast it back to whatever the setter was given. A wrong
     * cast fails at runtime with ClassCastException.
     */
    private Object object;
    private String title;
    private int devicesAllNum = 0;// All devices 设备总数
    private int devicesOnlineNum = 0;// Online devices 在线设备数
    public int getDevicesAllNum() {
        return devicesAllNum;
    }

    public int getDevicesOnlineNum() {
        return devicesOnlineNum;
    }

    public Object getObject() {
        return object;
    }

    public String getTitle() {
        return title;
    }

    public void setDevicesAllNum(int devicesAllNum) {
        this.devicesAllNum = devicesAllNum;
    }

    public void setDevicesOnlineNum(int devicesOnlineNum) {
        this.devicesOnlineNum = devicesOnlineNum;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
