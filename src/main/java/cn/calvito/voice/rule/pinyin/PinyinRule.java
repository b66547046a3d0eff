/*
 * Plain holder for one word, its pinyin and a map of synonyms; the word can be set but is not read
 * back here.
 */
package cn.calvito.voice.rule.pinyin;

import java.util.HashMap;
import java.util.Map;

public class PinyinRule {
        String word;
        String pinyin;
        /**
         * Starts empty, so getSynonyms returns a map rather than null until setSynonyms replaces
         * it.
         */
        Map<String, String> synonyms = new HashMap<>();

        public Map<String, String> getSynonyms() {
            return synonyms;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public void setSynonyms(Map<String, String> synonyms) {
            this.synonyms = synonyms;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }
    }
