/*
 * Raw-typed parser that returns the full response body as a String, or null when reading the body
 * fails.
 */
package cn.calvito.lskj.utils.api;

import java.io.IOException;

import okhttp3.Response;

public class StringParser implements ResponseParser {
    @Override
    public Object parse(Response response) {
        return parseString(response);
    }

    public String parseString(Response response) {
        String res = "";
        try {
            res = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return res;
    }
}
