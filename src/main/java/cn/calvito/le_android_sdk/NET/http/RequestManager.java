/*
 * Process-wide registry that starts each HTTP request on its own RequestTask and tracks the
 * in-flight requests grouped by cacheKey. Each RequestTask calls removeRequest from its
 * onPostExecute, and the group for a key is deleted once it empties. It also holds a headers map
 * that is shared through getHeaders.
 */
package cn.calvito.le_android_sdk.NET.http;

import cn.calvito.le_android_sdk.NET.http.entity.Request;

import java.util.ArrayList;
import java.util.HashMap;

public class RequestManager {
    private static RequestManager instance;
    private HashMap<String, String> headers;
    /**
     * Several requests can share one cacheKey, so each key maps to a list rather than a single
     * request.
     */
    private HashMap<String, ArrayList<Request>> requestsByTag = new HashMap();

    private RequestManager() {
        this.headers = new HashMap();
    }

    /**
     * The instance is created lazily on first call, and every later call returns that same object.
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }

        return instance;
    }

    public synchronized void addRequest(Request request) {
        RequestTask task = new RequestTask(request);
        // The task is started before it is recorded. Both steps run under this object's lock, and
        // removeRequest takes the same lock.
        task.execute();
        if (!this.requestsByTag.containsKey(request.cacheKey)) {
            ArrayList requests = new ArrayList();
            this.requestsByTag.put(request.cacheKey, requests);
        }

        ((ArrayList) this.requestsByTag.get(request.cacheKey)).add(request);
    }

    synchronized void removeRequest(Request request) {
        ArrayList requests = (ArrayList) this.requestsByTag.get(request.cacheKey);
        // The key is dropped only when this exact request was present and its removal left the
        // list empty.
        if (requests != null && requests.remove(request) && requests.isEmpty()) {
            this.requestsByTag.remove(request.cacheKey);
        }
    }

    /**
     * Returns the live map itself, so changes made by callers are seen by every later user.
     */
    public HashMap<String, String> getHeaders() {
        return headers;
    }
}
