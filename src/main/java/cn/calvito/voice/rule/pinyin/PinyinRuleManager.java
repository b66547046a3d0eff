/*
 * Follows the same matching flow as RuleManager, but its grammar overrides word so that grammar
 * words are reduced to lower-case pinyin with no tones or spaces. findGroup therefore expects text
 * that is already in pinyin. Results come back as a RuleGroup of type "pinyin" holding PinyinRule
 * items. The rules map and the grammar's loaded lines are separate state: refresh clears rules and
 * reloads the grammar, and saveRules hands new lines to the grammar.
 */
package cn.calvito.voice.rule.pinyin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.pinyin.PinyinConverter;
import app.pinyin.ToneType;
import cn.calvito.le_android_sdk.old.LE_Status;
import cn.calvito.voice.rule.RuleGrammar;

/**
 * Matches recognised text turned into toneless pinyin against the voice grammar, whose own words
 * are turned into pinyin the same way. VoiceRuleBuilder keeps the pinyin name lists in rules and
 * saves them here.
 */
public class PinyinRuleManager {
    private static PinyinRuleManager instance;
    private final RuleGrammar grammar = new RuleGrammar() {
        @Override
        protected String word(String text) {
            // Removing spaces and lower-casing means a converter output such as "Ke Ting Deng" is
            // compared as "ketingdeng".
            return PinyinConverter.convert(text, "", ToneType.WITHOUT_TONE).toLowerCase().replaceAll(" ", "");
        }
    };
    /** Name list lines by list name, e.g. "le_name" -> "le_name = ketingdeng,suoyoudeng". */
    public Map<String, String> rules = new LinkedHashMap<>();
    /**
     * The grammar's own map object, shared rather than copied.
     */
    public Map<String, LE_Status> statusMap = grammar.statusValues;
    public Map<String, Integer> numberValues = grammar.numberValues;

    public static synchronized PinyinRuleManager getInstance() {
        if (instance == null) {
            instance = new PinyinRuleManager();
        }
        return instance;
    }

    public void saveRules(List<String> lines) {
        grammar.applyRules(lines);
    }

    /** Forgets the name lists (the language changed); VoiceRuleBuilder.refreshAll builds them again. */
    public void refresh() {
        // rules stays empty afterwards until new lists are built and saved again.
        rules.clear();
        grammar.reload();
    }

    /** The commands the pinyin text may mean, or null when none matches. */
    public RuleGroup findGroup(String text) {
        List<RuleGrammar.Match> matches = grammar.match(text);
        if (matches.isEmpty()) {
            return null;
        }
        List<PinyinRule> items = new ArrayList<>();
        for (RuleGrammar.Match m : matches) {
            PinyinRule item = new PinyinRule();
            // Match fields map differently here than in RuleManager: type becomes the pinyin, text
            // becomes the word and params become the synonyms.
            item.setPinyin(m.type);
            item.setWord(m.text);
            item.setSynonyms(m.params);
            items.add(item);
        }
        RuleGroup group = new RuleGroup();
        group.setName(text);
        group.setType("pinyin");
        group.setItems(items);
        return group;
    }
}
