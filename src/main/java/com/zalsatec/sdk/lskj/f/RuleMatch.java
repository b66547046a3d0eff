/*
 * One rule hit: device and action come from the rule key split on the dot, and params maps each
 * placeholder name to the text its group captured, which may be null.
 */
package com.zalsatec.sdk.lskj.f;

import java.util.HashMap;
import java.util.Map;

public class RuleMatch {
    String device;
    String action;
    Map<String, String> params = new HashMap<>();

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
