package com.quanofen.service.bean;

import java.util.List;

/**
 * Same envelope shape as InfrareListBean, but for scenes. result stays null if never set.
 */
public class NetSceneBean {

    private List<NetSceneBean$ResultBean> result;
    private String status;
    private boolean success;
    private long t;

    public List<NetSceneBean$ResultBean> getResult() {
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

    public void setResult(List<NetSceneBean$ResultBean> result) {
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
