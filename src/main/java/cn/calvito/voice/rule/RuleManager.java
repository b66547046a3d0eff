/*
 * Turns recognised text into a RuleGroup of candidate commands by handing it to a private
 * RuleGrammar and wrapping each match it returns. getInstance hands out one shared manager,
 * applyRules passes grammar lines to that grammar, and findGroup queries it. The status and number
 * maps exposed here are the grammar's own map objects, so they change together with it.
 */
package cn.calvito.voice.rule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.calvito.le_android_sdk.old.LE_Status;

/**
 * Matches recognised text (Chinese characters) against the voice grammar (RuleGrammar). RuleBuilder
 * keeps the device-name lists in rules and applies them.
 */
public class RuleManager {
    private static RuleManager instance;
    private final RuleGrammar grammar = new RuleGrammar();
    /** Name list lines by list name, e.g. "le_name" -> "le_name = 客厅灯,所有灯". */
    public Map<String, String> rules = new LinkedHashMap<>();
    /**
     * Same map object as grammar.statusValues, not a copy, so a change made through either side
     * shows on both.
     */
    public Map<String, LE_Status> statusValues = grammar.statusValues;
    public Map<String, Integer> numberValues = grammar.numberValues;

    /**
     * Synchronized lazy creation, so two threads calling this first at the same time can't build
     * two managers with separate grammars.
     */
    public static synchronized RuleManager getInstance() {
        if (instance == null) {
            instance = new RuleManager();
        }
        return instance;
    }

    public void applyRules(List<String> lines) {
        grammar.applyRules(lines);
    }

    /** The commands the text may mean, or null when none matches. */
    public RuleGroup findGroup(String text) {
        List<RuleGrammar.Match> matches = grammar.match(text);
        // No match gives null rather than an empty group, so callers must check for null.
        if (matches.isEmpty()) {
            return null;
        }
        List<RuleItem> items = new ArrayList<>();
        for (RuleGrammar.Match m : matches) {
            RuleItem item = new RuleItem();
            item.setType(m.type);
            item.setName(m.text);
            item.setParams(m.params);
            items.add(item);
        }
        RuleGroup group = new RuleGroup();
        group.setName(text);
        group.setRules(items);
        return group;
    }
}
