/*
 * Same shape as DwResponBean. A missing code also stays 0, which counts as success.
 */
package deng.bean;

/** Reply of DengApi.sendSmsCode: code 0 is success. */
public class DwSmsBean {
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
        return "DwSmsBean{code=" + code + ", message=" + message + "}";
    }
}
