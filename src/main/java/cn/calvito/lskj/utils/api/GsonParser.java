/*
 * Generic parser that maps the whole response body to one instance of a given class with Gson. A
 * null class is rejected at construction, and a failure reading the body yields null.
 */
package cn.calvito.lskj.utils.api;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Response;

public class GsonParser<T> implements ResponseParser<T> {

    private Class<T> tClass = null;

    public GsonParser(Class<T> tClass) {
        if (tClass == null) {
            throw new IllegalArgumentException("Class can't be null");
        }
        this.tClass = tClass;
    }

    @Override
    public T parse(Response response) {
        try {
            Gson gson = new Gson();
            String res = response.body().string();
            Object obj = gson.fromJson(res, tClass);
            return (T) obj;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
