/*
 * Holds one entry of a GwUpdateBean result list as seven string fields with plain getters and
 * setters. The snake_case names are kept as they stand. No field is parsed or validated here, so
 * version and update_date stay raw strings and any of the seven may be null when the source leaves
 * it out.
 */
package cn.calvito.le_android_sdk.update.bean;

public class ResultBean {
    private String a_path;
    private String b_path;
    private String info;
    private String target;
    private String type;
    private String update_date;
    private String version;

    public String getA_path() {
        return a_path;
    }

    public String getB_path() {
        return b_path;
    }

    public String getInfo() {
        return info;
    }

    public String getTarget() {
        return target;
    }

    public String getType() {
        return type;
    }

    public String getUpdate_date() {
        return update_date;
    }

    public String getVersion() {
        return version;
    }

    public void setA_path(String a_path) {
        this.a_path = a_path;
    }

    public void setB_path(String b_path) {
        this.b_path = b_path;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
