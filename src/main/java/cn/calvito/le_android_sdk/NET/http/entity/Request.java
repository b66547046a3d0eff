/*
 * Describes one HTTP request: URL, method, headers, retry handler, result callback, cache and tag
 * settings. It also holds a cancel flag that checkCancelled turns into a CANCEL AppException.
 */
package cn.calvito.le_android_sdk.NET.http.entity;

import cn.calvito.le_android_sdk.NET.http.callback.Callback2;
import cn.calvito.le_android_sdk.NET.http.callback.ErrorHandler;
import cn.calvito.le_android_sdk.NET.http.entity.AppException.ErrorType;

import java.util.HashMap;
import java.util.Map;

public class Request {
    public String url;
    public RequestMethod method;
    public Map<String, String> headers = new HashMap<>();
    public ErrorHandler errorHandler; //报错就重试，还是报错？
    public Callback2 callback; // 结果回掉
    /**
     * Starts at 3 for every new Request.
     */
    public int retryCount = 3;
    /**
     * Volatile so a cancel set from another thread is seen by checkCancelled.
     */
    public volatile boolean cancelled;

    public Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void checkCancelled() throws AppException {
        if (this.cancelled) {
            throw new AppException(ErrorType.CANCEL, "the request has cancel");
        }
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public boolean cacheEnabled = false;
    public String cacheKey;
    public String tag;

    public enum RequestMethod {
        GET, POST, PUT, DELETE
    }
}
