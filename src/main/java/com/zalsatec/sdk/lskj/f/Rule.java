/*
 * One named regex with ordered capture-group names; RuleMatcher builds these from templates and
 * pairs group i with name i.
 */
package com.zalsatec.sdk.lskj.f;

import java.util.ArrayList;
import java.util.List;

class Rule {
    private String name = "";
    private String regex = "";
    public List<String> groupNames = new ArrayList<>();

    public Rule(String name, String regex) {
        this.name = name;
        setPattern(regex);
    }

    public String getRegex() {
        return regex;
    }

    public void setGroupNames(List<String> groupNames) {
        this.groupNames = groupNames;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getGroupNames() {
        return groupNames;
    }

    /**
     * Anchors the pattern so it must span the whole text: "(a|b).*?" is stored as "^(a|b).*?$".
     */
    public void setPattern(String pattern) {
        this.regex = "^" + pattern + "$";
    }
}
