/*
 * Read-only reply shape with private fields and no setters, so only reflection, as JSON mappers
 * use, can fill it; success says whether result holds the stored pair, and errorCode and errorMsg
 * describe a failure.
 */
package cn.calvito.lskj.base;

/**
 * Cloud answer to a key/value read: the stored key and value in result.
 */
public class GatewayInfoBackUpRespon {
    private boolean success;
    private String errorCode;
    private String errorMsg;
    /**
     * Stays null when the reply has no result object, so check success before reading key or
     * value.
     */
    private ResultBean result;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            // Joins the two with an equals sign, e.g. key "a" and value "b" give "a=b"; a null
            // part prints as "null".
            return key + "=" + value;
        }
    }
}
