/*
 * Read-only holder for a user-info reply: the success flag, the error code and message, and one
 * ResultBean with the account's contact fields and push setting. There are no setters, so the
 * fields are filled only by reflection.
 */
package com.quanofen.domain;

/**
 * Reply of iote.app.user.info.get.
 */
public class UserInfoRespon {
    private boolean success;
    private String errorCode;
    private String errorMsg;
    /**
     * Left null when no result object is filled in, so getResult then returns null.
     */
    private ResultBean result;

    public boolean isSuccess() { return success; }
    public String getErrorCode() { return errorCode; }
    public String getErrorMsg() { return errorMsg; }
    public ResultBean getResult() { return result; }

    public static class ResultBean {
        private String username;
        private String email;
        private String mobile;
        private String lechenPhone;
        /**
         * A primitive, so a missing value reads as false.
         */
        private boolean needPush;

        public String getUsername() { return username; }
        public String getEmail() { return email; }
        public String getMobile() { return mobile; }
        public String getLechenPhone() { return lechenPhone; }
        public boolean isNeedPush() { return needPush; }
    }
}
