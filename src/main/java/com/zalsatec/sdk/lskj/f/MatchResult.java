/*
 * Holds one input text and the RuleMatch list that RuleMatcher.match found for it; tag has a
 * setter here but no getter.
 */
package com.zalsatec.sdk.lskj.f;

import java.util.List;

public class MatchResult {
    String input, tag;
    List<RuleMatch> matches;

    public String getInput() {
        return input;
    }

    public void setMatches(List<RuleMatch> matches) {
        this.matches = matches;
    }

    public void setInput(String text) {
        this.input = text;
    }

    public List<RuleMatch> getMatches() {
        return matches;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
