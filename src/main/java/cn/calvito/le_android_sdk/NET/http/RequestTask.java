/*
 * Runs a single Request as an AsyncTask. On a background thread it either returns the callback's
 * cached result or opens the connection and has the callback parse the response, retrying on
 * timeouts. Back on the main thread, it first unregisters the request from RequestManager. It then
 * sends the outcome to the callback's onSuccess or onError, unless the error handler chooses to
 * retry. A failed result is carried as the AppException object itself.
 */
package cn.calvito.le_android_sdk.NET.http;

import android.os.AsyncTask;

import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.NET.http.entity.Request;
import cn.calvito.le_android_sdk.protocol.Logger2;

import java.net.HttpURLConnection;

public class RequestTask extends AsyncTask<Void, Integer, Object> {
    private Request request;

    public RequestTask(Request request) {
        this.request = request;
    }

    /**
     * Recursion makes at most retryCount + 1 attempts, and only on TIMEOUT. With retryCount 2,
     * attempts 0, 1 and 2 run and the third timeout is returned. Any other AppException is
     * returned after the first try.
     */
    public Object doRequest(int attempt) {
        Object res;
        try {
            // the query part carries tokens and passwords, so only the part before it is logged
            int queryStart = request.url == null ? -1 : request.url.indexOf('?');
            Logger2.error("[RequestTask]url:" + (queryStart < 0 ? request.url : request.url.substring(0, queryStart)));
            for (String s : request.headers.keySet()) {
                Logger2.error("[RequestTask]" + s + "=" + request.headers.get(s));
            }
            HttpURLConnection connection = HttpConnector.openConnection2(request);
            // Only cache-enabled requests get a progress listener, so only they can trigger
            // onProgressUpdate.
            if (request.cacheEnabled) {
                res = request.callback.parse(connection, new RequestTaskProgressListener(this));
            } else {
                res = request.callback.parse(connection);
            }
            return res;
        } catch (AppException e) {
            if (e.type == AppException.ErrorType.TIMEOUT && attempt < request.retryCount) {
                return doRequest(attempt + 1);
            }
            return e;
        }
    }

    @Override
    protected Object doInBackground(Void... voids) {
        if (this.request.callback != null) {
            // A non-null cached result skips the network entirely and still goes through
            // onPostExecute as a success.
            Object resultCache = this.request.callback.getResult();
            if (resultCache != null) {
                return resultCache;
            }
        }
        return this.doRequest(0);
    }

    // lets the progress listener reach the protected publishProgress
    void postProgress(Integer... values) {
        publishProgress(values);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        RequestManager.getInstance().removeRequest(this.request);
        // Any Exception result is cast to AppException, which matches the only type that doRequest
        // returns on failure.
        if ((result instanceof Exception)) {
            if (this.request.errorHandler != null) {
                // When shouldRetry returns true, the callback hears nothing from this task.
                if (this.request.errorHandler.shouldRetry((AppException) result)) {
                    return;
                }
                this.request.callback.onError((AppException) result);
            } else {
                this.request.callback.onError((AppException) result);
            }
        } else {
            try {
                this.request.callback.onSuccess(result);
            } catch (Exception e) {
                // Exceptions thrown by the callback's onSuccess are printed and swallowed rather
                // than sent to onError.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Expects exactly two values per update, passed to the callback as its two int arguments.
        this.request.callback.onProgress(values[0].intValue(), values[1].intValue());
    }
}
