/*
 * Mutable rid and value pair, with an empty constructor for the mapper and a full one for callers.
 * value is kept as opaque text, and parsing it is left to whoever reads it.
 */
package com.zalsatec.sdk.lskj.bean_dao;

/**
 * The full details of a remote, cached as JSON under its rid (REMOTE_DETAILS_ENTRY).
 */
public class RemoteControlBean {
    private String rid;
    private String value;

    public RemoteControlBean() {
    }

    public RemoteControlBean(String rid, String value) {
        this.rid = rid;
        this.value = value;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
