/*
 * Serializable holder for a response with a timestamp t, a gwId, a result string, a status string
 * and a success flag; each field has one plain getter and setter, with no checks or derived
 * values.
 */
package com.calvito.lskj_base.base;

import java.io.Serializable;

public class NewQRcode  implements Serializable{

    private long t;
    private String gwId;
    private String result;
    private String status;
    private boolean success;

    public String getGwId() {
        return gwId;
    }

    public String getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Named getSuccess rather than isSuccess, so callers must use this exact name to read the
     * flag.
     */
    public boolean getSuccess() {
        return success;
    }

    public long getT() {
        return t;
    }

    public void setGwId(String gwId) {
        this.gwId = gwId;
    }

    public void setResult(String result) {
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
