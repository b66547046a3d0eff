/*
 * Plain holder for one rule's type, name and string parameters.
 */
package cn.calvito.voice.rule;

import java.util.HashMap;
import java.util.Map;

public class RuleItem {
    String type;
    /**
     * Starts as an empty HashMap, so getParams is non-null unless setParams is given null.
     */
    Map<String, String> params = new HashMap<>();
    String name;

    public Map<String, String> getParams() {
        return params;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
