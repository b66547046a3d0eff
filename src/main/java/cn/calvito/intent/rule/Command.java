/*
 * Carries one regex command: its name, pattern, the names bound to its capture groups, and the
 * parameter values filled in by a match, plus a score that ranks matches.
 */
package cn.calvito.intent.rule;

import java.util.HashMap;
import java.util.List;

public class Command {
    private String name;
    private String regex;
    private List<String> paramNames;
    private HashMap<String /*key*/, String /*value*/> params;

    public String getName() {
        return name;
    }

    public String getRegex() {
        return regex;
    }

    public List<String> getParamNames() {
        return paramNames;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    /**
     * Sums key length plus value length over all params, so {"dev": "light"} gives 3 + 5 = 8; an
     * empty map scores 0.
     */
    public int getScore() {
        int score = 0;
        for (String key : params.keySet()) {
            score += (key.length() + params.get(key).length());
        }
        return score;
    }


}
