/*
 * Generic result callback that delivers either a success payload or an error message.
 */
package cn.calvito.lskj.weixin;

public interface AuthCallback<T> {
    void onSuccess(T data);

    void onFailure(String error);
}
