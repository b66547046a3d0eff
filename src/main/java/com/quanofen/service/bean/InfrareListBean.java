package com.quanofen.service.bean;

import java.util.List;

/**
 * Envelope for a list reply. success and status are separate fields and both can be checked.
 * result stays null if never set, so check it before iterating.
 */
public class InfrareListBean {

    private List<InfrareListBean$ResultBean> result;
    private String status;
    private boolean success;
    private long t;

    public List<InfrareListBean$ResultBean> getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public long getT() {
        return t;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setResult(List<InfrareListBean$ResultBean> result) {
        this.result = result;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setT(long t) {
        this.t = t;
    }

}
