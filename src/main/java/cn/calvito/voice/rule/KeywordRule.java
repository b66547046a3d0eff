/*
 * Holds a keyword, an anchored regular expression built from the pattern argument, and a word list
 * that callers can read or replace.
 */
package cn.calvito.voice.rule;

import java.util.ArrayList;
import java.util.List;

class KeywordRule {
    public List<String> words = new ArrayList<>();
    private String word = "";
    private String pattern = "";

    public KeywordRule(String word, String pattern) {
        this.word = word;
        buildPattern(pattern);
    }

    public String getPattern() {
        return pattern;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setWords(List<String> words) {
        this.words = words;
    }

    public List<String> getWords() {
        return words;
    }

    public void buildPattern(String word) {
        // For example "abc" becomes "^abc$", so a match must cover the whole input; the text is
        // inserted unescaped.
        this.pattern = "^" + word + "$";
    }
}
