/*
 * Turns an OkHttp response into a typed result for ResponseCallback.
 */
package cn.calvito.lskj.utils.api;

import okhttp3.Response;

public interface ResponseParser<T> {
    T parse(Response response);
}
