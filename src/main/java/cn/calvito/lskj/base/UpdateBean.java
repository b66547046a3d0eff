/*
 * A Serializable description of an available update: device type, software name, version, notes,
 * update time, a locale-like value and an enforce marker, all stored as Strings. The getters and
 * setters copy values unchecked, and toString renders the whole bean as JSON.
 */
package cn.calvito.lskj.base;

import com.google.gson.Gson;

import java.io.Serializable;

public class UpdateBean implements Serializable{
    private String device_type;
    /**
     * A String, not a boolean, so the caller decides which text means that the update is enforced.
     */
    private String enforceUpdate;
    private String local;
    private String software_name;
    private String updateNotes;
    private String update_time;
    private String version;

    public UpdateBean()
    {

    }

    public String getDevice_type()
    {
        return device_type;
    }

    public String getEnforceUpdate()
    {
        return enforceUpdate;
    }

    public String getLocal()
    {
        return local;
    }

    public String getSoftware_name()
    {
        return software_name;
    }

    public String getUpdateNotes()
    {
        return updateNotes;
    }

    public String getUpdate_time()
    {
        return update_time;
    }

    public String getVersion()
    {
        return version;
    }

    public void setDevice_type(String device_type)
    {
        this.device_type = device_type;
    }

    public void setEnforceUpdate(String enforceUpdate)
    {
        this.enforceUpdate = enforceUpdate;
    }

    public void setLocal(String local)
    {
        this.local = local;
    }

    public void setSoftware_name(String software_name)
    {
        this.software_name = software_name;
    }

    public void setUpdateNotes(String updateNotes)
    {
        this.updateNotes = updateNotes;
    }

    public void setUpdate_time(String update_time)
    {
        this.update_time = update_time;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    @Override
    public String toString() {
        // Builds a new Gson each call and serializes every field. Gson leaves out null fields by
        // default, so an empty bean prints as {} and a bean with only its version set prints just
        // that one key.
        return new Gson().toJson(this);
    }
}
