/*
 * Holds the list reply: success with errorCode and errorMsg, and a result list with one ResultBean
 * per gateway. All fields are private with getters only, so nothing but reflection or the class
 * itself can set them.
 */
package com.quanofen.domain;

import java.util.List;

/**
 * Reply of iote.app.gateway.list.
 */
public class ResponseGatewayList {
    private boolean success;
    private String errorCode;
    private String errorMsg;
    private List<ResultBean> result;

    public boolean isSuccess() { return success; }
    public String getErrorCode() { return errorCode; }
    public String getErrorMsg() { return errorMsg; }
    public List<ResultBean> getResult() { return result; }

    /**
     * Describes one gateway with eight values, all read-only from outside.
     */
    public static class ResultBean {
        private String id;
        private String version;
        private String name;
        private int rightType;
        private String ip;
        private boolean isOnline;
        private String localKey;
        private String mac;

        public String getId() { return id; }
        public String getVersion() { return version; }
        public String getName() { return name; }
        public int getRightType() { return rightType; }
        public String getIp() { return ip; }
        public boolean getIsOnline() { return isOnline; }
        public String getLocalKey() { return localKey; }
        public String getMac() { return mac; }
    }
}
