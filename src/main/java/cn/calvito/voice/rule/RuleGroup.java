/*
 * Plain holder for a named, titled group of RuleItem entries; only the rules list has a getter.
 */
package cn.calvito.voice.rule;

import java.util.List;

public class RuleGroup {
    String name;
    String title;
    List<RuleItem> rules;

    public List<RuleItem> getRules() {
        return rules;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRules(List<RuleItem> rules) {
        this.rules = rules;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
