/*
 * Picks and runs one rule for an input string. The text is converted with PinyinConverter, and
 * every rule is matched against the result. The rule whose first matched command scores highest is
 * executed. The shared instance starts with an empty rule list.
 */
package cn.calvito.intent;

import app.pinyin.PinyinConverter;
import app.pinyin.ToneType;

import cn.calvito.intent.rule.Command;
import cn.calvito.intent.rule.Rule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntentManager {

    private IntentManager() {
        rules = new ArrayList<>();
    }

    private static IntentManager instance = null;

    public static IntentManager getInstance() {
        if (instance == null) {
            instance = new IntentManager();
        }
        return instance;
    }

    private List<Rule> rules;

    /**
     * Returns false, running nothing, when no rule matches.
     */
    public boolean recognize(String text) {
        System.out.println("[输入1:]" + text);
        text = PinyinConverter.convert(text, "", ToneType.WITHOUT_TONE);
        System.out.println("[输入2:]" + text);
        Map<Integer, List<Command>> bestRule = new HashMap<>();
        for (int i = 0; i < rules.size(); i++) {
            List<Command> commands = rules.get(i).match(text);
            if (commands.size() > 0) {
                bestRule.put(i, commands);
            }
        }
        if (bestRule.size() > 0) {
            int best = -1;
            // Only each rule's first command is compared. For example, first commands scoring 5
            // for rule 0 and 9 for rule 2 make rule 2 run; on a tie, the index the map yields
            // first wins.
            for (Integer index : bestRule.keySet()) {
                if (best == -1 ||
                        bestRule.get(index).get(0).getScore() >
                                bestRule.get(best).get(0).getScore()) {
                    best = index;
                }
            }
            System.out.println("[我挑了意图]" + rules.get(best).getName());
            rules.get(best).execute(bestRule.get(best));
            return true;
        }
        return false;
    }


}
