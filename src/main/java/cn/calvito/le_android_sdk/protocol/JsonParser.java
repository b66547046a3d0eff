/*
 * Never returns null; null input gives an empty map. Text that starts with '{' is tried as JSON
 * first. Anything not returned from that branch, malformed JSON included, falls through to
 * query-style splitting.
 */
package cn.calvito.le_android_sdk.protocol;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads a login reply into a map: a JSON object's members, or the key=value pairs of a redirect
 * URL (after '#' or '?'), e.g. "…/test1.jsp#access_token=…&expires_in=…".
 */
public class JsonParser {

    public static HashMap<String, String> parse(String data) {
        HashMap<String, String> map = new HashMap<>();
        if (data == null) {
            return map;
        }
        String text = data.trim();
        try {
            if (text.startsWith("{")) {
                JSONObject json = new JSONObject(text);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns numbers and nested objects into text, so every value in the
                    // map is a String.
                    map.put(key, json.optString(key));
                }
                return map;
            }
        } catch (Exception e) {
            // A malformed JSON object is only logged and is then split as URL text below.
            Logger2.error("JsonParser: " + e.getMessage());
        }
        // Splitting starts after whichever of '#' or '?' comes later. With neither, start is -1
        // and the whole text is split, so "a=1&b=2" gives {a=1, b=2}.
        int start = Math.max(text.indexOf('#'), text.indexOf('?'));
        for (String pair : text.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            // eq > 0 drops pairs with no '=' or with an empty key, such as "=x". Values are not
            // URL-decoded, and a repeated key keeps its last value.
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }
}
