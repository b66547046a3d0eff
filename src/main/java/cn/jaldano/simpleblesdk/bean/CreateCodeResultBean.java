/*
 * A read-only result holder with a success flag, a result string and an error code, exposed
 * through getters only and no setters.
 */
package cn.jaldano.simpleblesdk.bean;

/**
 * The share server's answer to createCode: on success the 32-character share code.
 */
public class CreateCodeResultBean {
    private boolean isSuccess;
    private String result;
    private int errorCode;

    public boolean isIsSuccess() {
        return isSuccess;
    }

    public String getResult() {
        return result;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
