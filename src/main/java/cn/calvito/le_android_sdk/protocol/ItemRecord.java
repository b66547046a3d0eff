package cn.calvito.le_android_sdk.protocol;

public class ItemRecord {
    String key;
    String group;
    String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Equality compares key and group only, so value never takes part. Key and group
     * must be non-null before comparing or storing.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof ItemRecord)) {
            return false;
        }
        ItemRecord other = (ItemRecord) object;
        return key.equals(other.key) && group.equals(other.group);
    }

    @Override
    public int hashCode() {
        return key.hashCode() + group.hashCode();
    }
}
