/*
 * Mutable value object whose identity rests on id alone, so sets and list lookups treat two
 * entries with the same gateway id as one even when name or time differ.
 */
package cn.calvito.lskj.base;

/**
 * One gateway's entry in the cloud backup list ("GatewayInfoBackup"): the gateway id, its title and
 * the backup time in milliseconds. Entries are equal when their ids are.
 */
public class GatewayInfoBackUpBean {
    private String id;
    private String name;
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        // Name and time play no part, so an entry with a newer time still matches an older one in
        // contains or remove.
        return o instanceof GatewayInfoBackUpBean && id != null && id.equals(((GatewayInfoBackUpBean) o).id);
    }

    @Override
    public int hashCode() {
        // Hashes only id to stay consistent with equals; a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
