/*
 * Plain holder for a named, typed group of PinyinRule items; only the item list can be read back,
 * and it stays null until setItems is called.
 */
package cn.calvito.voice.rule.pinyin;

import java.util.List;

public class RuleGroup {
        String name;
        String type;
        List<PinyinRule> items;

        public List<PinyinRule> getItems() {
            return items;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setItems(List<PinyinRule> items) {
            this.items = items;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
