/*
 * Mutable holder for a reply envelope: a result payload of any type, a success flag, a status
 * string, and an error code and message. The no-argument constructor and setters let a caller or a
 * reflective mapper fill it field by field, with no checks on any value.
 */
package com.quanofen.domain;

public class ResponseMessage {
    private Object result;
    private long t;
    private String status;
    private boolean success;
    private String errorCode;
    private String errorMsg;

    public ResponseMessage() {
    }

    public Object getResult() {
        return this.result;
    }

    public long getT() {
        return this.t;
    }

    public String getStatus() {
        return this.status;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public void setT(long t) {
        this.t = t;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        // Prints every field, with string fields wrapped in single quotes, so a null status shows
        // as status='null'.
        return "ResponseMessage{result=" + this.result + ", t=" + this.t + ", status='" + this.status + '\'' + ", success=" + this.success + ", errorCode='" + this.errorCode + '\'' + ", errorMsg='" + this.errorMsg + '\'' + '}';
    }
}
