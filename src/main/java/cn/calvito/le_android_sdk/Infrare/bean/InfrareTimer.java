/*
 * Holds one timer's settings as its caller sets them; only the id can be read back, and equality
 * and hashing depend on it alone.
 */
package cn.calvito.le_android_sdk.Infrare.bean;

public class InfrareTimer {
    private String action;
    private boolean enabled;
    private Integer id;
    private int index;
    private String name;
    private String repeat;
    private String time;

    public Integer getId() {
        return this.id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares hash codes, which hashCode takes from id; because Integer's hash is its value,
        // two timers with the same id are equal whatever their other fields hold.
        return hashCode() == obj.hashCode();
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }
}
