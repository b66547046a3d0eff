/*
 * Reads a response body and deserialises it with Gson as a JSON array of Goods. A failure reading
 * the body returns null. Malformed JSON makes Gson throw a runtime exception, which
 * ResponseCallback turns into an error.
 */
package cn.calvito.lskj.utils.api;

import cn.calvito.lskj.base.Goods;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class GoodsListParser implements ResponseParser {
    @Override
    public Object parse(Response response) {
        return parseGoodsList(response);
    }

    public List<Goods> parseGoodsList(Response response) {
        List<Goods> goodsList = new ArrayList<>();
        // The anonymous TypeToken subclass keeps the generic element type at runtime.
        Type jsonType = new TypeToken<ArrayList<Goods>>() {
        }.getType();
        try {
            Gson gson = new Gson();
            String body = response.body().string();
            goodsList = gson.fromJson(body.trim(), jsonType);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return goodsList;
    }
}
