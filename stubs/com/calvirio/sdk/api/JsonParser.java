// Stand-in for the vendor IR-remote SDK (a renamed copy of which is in src/main/java/com/calvirio; no registry serves it): JSON to and from the model classes (Gson does the work).
package com.calvirio.sdk.api;

import com.google.gson.Gson;

import org.json.JSONException;

public class JsonParser {
    private final Gson gson = new Gson();

    public <T> T parseObjecta(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public String parseToObjecta(Object value, Class<?> type) {
        return gson.toJson(value, type);
    }

    public String toJson(Object value) throws JSONException {
        return gson.toJson(value);
    }
}
