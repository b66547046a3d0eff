/*
 * Decides from an AppException whether a failed request is retried.
 */
package cn.calvito.le_android_sdk.NET.http.callback;

import cn.calvito.le_android_sdk.NET.http.entity.AppException;

/**
 * 报错就重试，还是报错？
 */
public interface ErrorHandler {
    boolean shouldRetry(AppException t);
}
