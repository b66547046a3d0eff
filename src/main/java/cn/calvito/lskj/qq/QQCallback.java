/*
 * Receives a QQOAuthInfo when login does not succeed, and a QQUserInfo otherwise.
 */
package cn.calvito.lskj.qq;

public interface QQCallback {
    void onComplete(Object bean);
}
