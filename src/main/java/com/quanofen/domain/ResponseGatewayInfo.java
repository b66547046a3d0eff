/*
 * Holds the reply's success flag, error code and a result whose only value is updateTime, a long;
 * without setters, these fields are set only by this class or reflection.
 */
package com.quanofen.domain;

/**
 * Reply of iote.app.gateway.get: the time the gateway's data last changed.
 */
public class ResponseGatewayInfo {
    private boolean success;
    private String errorCode;
    private ResultBean result;

    public boolean isSuccess() { return success; }
    public String getErrorCode() { return errorCode; }
    public ResultBean getResult() { return result; }

    public static class ResultBean {
        private long updateTime;

        public long getUpdateTime() { return updateTime; }
    }
}
