/*
 * Plain holder for a gateway status reply: error code, status, two timestamps and ver. All are
 * kept as strings, as in the sample in the header comment, with no parsing or checks.
 */
package cn.calvito.le_android_sdk.entity;

public class GatewayStatusInfo {

    /**
     * errorCode : null
     * status : 1
     * c_timestamp : 123456789
     * timestamp : 123456789
     * ver : 456
     */

    private String errorCode;
    private String status;
    /**
     * Timestamps stay as text; callers must parse them themselves.
     */
    private String c_timestamp;
    private String timestamp;
    private String ver;


    public String getErrorCode() {
        return errorCode;
    }

    public String getStatus() {
        return status;
    }

    public String getC_timestamp() {
        return c_timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getVer() {
        return ver;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setC_timestamp(String c_timestamp) {
        this.c_timestamp = c_timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }


}
