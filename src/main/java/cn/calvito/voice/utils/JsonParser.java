/*
 * Concatenates one word per slot from a dictation JSON result into a plain string.
 */
package cn.calvito.voice.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the text out of a dictation result: {"sn":1,"ws":[{"cw":[{"w":"打开"}]},...]}, the first
 * candidate word of each slot joined.
 */
public class JsonParser {
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                // An empty cw array throws JSONException here, which ends the loop early.
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            // Errors are only logged, and the words appended before the failure are still
            // returned, so malformed input gives an empty or partial string.
            e.printStackTrace();
        }
        return text.toString();
    }
}
