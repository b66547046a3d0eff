/*
 * Holds a text, an anchored pattern and a list of match strings; no matching happens here, callers
 * set and read these values.
 */
package cn.calvito.voice.rule.pinyin;

import java.util.ArrayList;
import java.util.List;

class PinyinMatcher {

    private String text = "";
    private String pattern = "";

    public List<String> matches = new ArrayList<>();


    public PinyinMatcher(String text, String pattern) {
        this.text = text;
        setPattern(pattern);
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMatches(List<String> matches) {
        this.matches = matches;
    }

    public String getPattern() {
        return this.pattern;
    }

    public void setPattern(String pattern) {
        // Anchors both ends, so "ab" is stored and returned as "^ab$".
        this.pattern = "^" + pattern + "$";
    }

    public List<String> getMatches() {
        return this.matches;
    }
}
