/*
 * Read-only holder for a gateway-sharing reply. It has no setters or constructor, so its fields
 * can only be filled by reflection, as a JSON mapper does: the success flag, the error code and
 * message, and one ResultBean per user.
 */
package com.quanofen.domain;

import java.util.List;

/**
 * Reply of iote.app.gateway.sharing.query: the users a gateway is shared with.
 */
public class ResponseMember {
    private boolean success;
    private String errorCode;
    private String errorMsg;
    /**
     * Stays null when nothing fills it in. getResult hands out this same list, not a copy.
     */
    private List<ResultBean> result;

    public boolean isSuccess() { return success; }
    public String getErrorCode() { return errorCode; }
    public String getErrorMsg() { return errorMsg; }
    public List<ResultBean> getResult() { return result; }

    public static class ResultBean {
        private String uid;
        private String username;
        /**
         * Kept as a raw int, and nothing here maps its values.
         */
        private int rightType;

        public String getUid() { return uid; }
        public String getUsername() { return username; }
        public int getRightType() { return rightType; }
    }
}
