/*
 * Carries one software download entry as strings with plain accessors: device type, local value,
 * software name, update time and version. Nothing here parses the time or compares versions.
 */
package cn.calvito.le_android_sdk.entity;

public class DownloadInfo {
    private String device_type;
    private String local;
    private String software_name;
    private String update_time;
    /**
     * Kept as text, so any ordering of versions has to be done by the caller.
     */
    private String version;

    public String getDevice_type() {
        return device_type;
    }

    public String getLocal() {
        return local;
    }

    public String getSoftware_name() {
        return software_name;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getVersion() {
        return version;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public void setSoftware_name(String software_name) {
        this.software_name = software_name;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
