/*
 * Contract for one HTTP result: parse turns an open connection into T, optionally reporting
 * progress, and the callbacks then receive progress, the error or the success value.
 */
package cn.calvito.le_android_sdk.NET.http.callback;

import cn.calvito.le_android_sdk.NET.http.entity.AppException;

import java.net.HttpURLConnection;

public interface Callback2<T> {
    T parse(HttpURLConnection conn) throws AppException;

    T parse(HttpURLConnection conn, ProgressListener listener) throws AppException;

    void onProgress(int current, int total);

    void onError(AppException e);

    void onSuccess(T result);

    T getResult();
}
