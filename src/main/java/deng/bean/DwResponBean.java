/*
 * Gson model of the two reply fields. A reply without code leaves it at 0, which reads as success.
 */
package deng.bean;

/** Reply of DengApi.register and resetPassword: code 0 is success. */
public class DwResponBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DwResponBean{code=" + code + ", message=" + message + "}";
    }
}
