/*
 * Plain mutable holder with no checks of its own: ok starts false, and msg and errorCode start
 * null until a setter fills them.
 */
package cn.calvito.lskj.base;

/**
 * Result of checking a server reply (built by utils.ErrorCodeMapper): ok, the message to show
 * and the server's error code.
 */
public class Error {
    /**
     * False until setOk(true) is called, so a freshly built instance reads as a failure.
     */
    private boolean ok;
    private String msg;
    private String errorCode;

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
