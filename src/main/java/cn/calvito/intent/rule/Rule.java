/*
 * Holds regex commands grouped by intent name, a value index of targets, and handlers keyed by
 * command name. match fills each matching command's params from its capture groups and returns
 * those commands. execute ranks them by score, gathers index targets whose value equals one of the
 * winner's param values, and passes each target to the winner's handler.
 */
package cn.calvito.intent.rule;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Rule<T> {

    private String name;
    private HashMap index;
    private Map<String, List<Command>> intents;
    private HashMap<String, ActionHandler<T>> actions;

    /**
     * Only the first match counts; groups 1 through groupCount come back in order, with null for
     * any group that did not take part. No match, or a pattern without groups, gives an empty
     * list, which match treats as no match.
     */
    static List<String> findGroups(String patternStr, String text) {
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(text);
        List<String> groups = new ArrayList<>();
        if (matcher.find()) {
            for (int j = 1; j <= matcher.groupCount(); j++) {
                groups.add(matcher.group(j));
            }
        }
        return groups;
    }

    public String getName() {
        return name;
    }

    public List<Command> match(String text) {
        List<Command> results = new ArrayList<>();
        // Returned commands are the instances stored in intents, so their params are overwritten
        // in place and persist between calls.
        for (String intentName : intents.keySet()) {
            List<Command> commands = intents.get(intentName);
            for (Command command : commands) {
                List<String> groups = findGroups(command.getRegex(), text);
                if (groups.size() > 0) {
                    System.out.println("[正则出结果]" + intentName + "_" + command.getRegex());
                    // Group i is bound to the i-th param name. Empty or null groups clear any
                    // earlier value stored under that key.
                    for (int i = 0; i < groups.size(); i++) {
                        // paramNames needs at least as many entries as there are groups.
                        String paramKey = command.getParamNames().get(i);
                        String paramValue = groups.get(i);
                        if (!TextUtils.isEmpty(paramValue)) {
                            command.getParams().put(paramKey, groups.get(i));
                        } else {
                            command.getParams().remove(paramKey);
                        }
                    }
                    results.add(command);
                }
            }
        }
        return results;
    }

    /**
     * commands must be non-empty; ties keep the earlier one, so scores 4, 7, 7 pick index 1.
     */
    public void execute(List<Command> commands) {
        System.out.println("[DoAction]");
        int best = 0;
        for (int i = 0; i < commands.size(); i++) {
            if (commands.get(i).getScore() > commands.get(best).getScore()) {
                best = i;
            }
        }
        Command command = commands.get(best);

        System.out.println("[DoAction]我挑了:" + command.getName());

        List targetObjects = new ArrayList<>();

        // A target matching under two keys is added, and handled, twice.
        for (String key : command.getParams().keySet()) {

            List<IndexEntry> indexEntries = (List<IndexEntry>) index.get(key);

            if (indexEntries != null)
                for (IndexEntry entry : indexEntries) {
                    if (entry.getValue().equals(command.getParams().get(key))) {
                        targetObjects.add(entry.getTarget());
                    }
                }
        }
        System.out.println("[DoAction]找到动作对象:" + targetObjects.size());

        ActionHandler<T> action = actions.get(command.getName());

        // Without a handler for the command's name, nothing is done.
        if (action != null) {
            for (Object target : targetObjects) {
                action.handle(command, (T) target);
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        return this.hashCode() == obj.hashCode();
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }


}
