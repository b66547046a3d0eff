/*
 * Read-only model of the server's pay order with no setters, so its values arrive only through
 * reflection-based filling; status and the nested obj carry all the fields the client's pay
 * request is built from.
 */
package cn.calvito.lskj.base;

/**
 * The server's WeChat Pay order ("IOTServer/user/wechatoder"): a status text and the fields of the
 * pay request.
 */
public class WeiXinPay {
    private String status;
    /**
     * Null until filled, so callers must check it before reading any pay field.
     */
    private ObjBean obj;

    public String getStatus() {
        return status;
    }

    public ObjBean getObj() {
        return obj;
    }

    /**
     * All six fields are strings kept as received, with no conversion or validation.
     */
    public static class ObjBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
