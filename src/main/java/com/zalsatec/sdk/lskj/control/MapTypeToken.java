/*
 * Gson type token for a LinkedHashMap of strings; the dispatcher argument is ignored.
 */
package com.zalsatec.sdk.lskj.control;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

class MapTypeToken extends TypeToken<LinkedHashMap<String, String>> {
    MapTypeToken(ControlDispatcher dispatcher) {
        super();
    }
}
