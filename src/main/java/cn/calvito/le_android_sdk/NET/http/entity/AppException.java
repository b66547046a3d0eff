/*
 * Carries a failure either as an HTTP status with its reason phrase, leaving type SERVER, or as an
 * ErrorType with a message, leaving statusCode 0 and responseMessage null.
 */
package cn.calvito.le_android_sdk.NET.http.entity;

public class AppException extends Exception {

    public int statusCode;
    public ErrorType type = ErrorType.SERVER;
    public String responseMessage;

    public AppException(int statusCode, String responseMessage) {
        super(responseMessage);
        this.statusCode = statusCode;
        this.responseMessage = responseMessage;
    }

    public AppException(ErrorType type, String msg) {
        super(msg);
        this.type = type;
    }

    public enum ErrorType {
        TIMEOUT,
        SERVER,
        JSON,
        IO,
        FILE_NOT_FOUND,
        MANUAL,
        CANCEL, //取消的错误
        HTTPS
    }
}
