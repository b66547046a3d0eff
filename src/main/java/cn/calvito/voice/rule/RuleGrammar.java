/*
 * Parses a sectioned key=value resource into word lists, command templates, and status and number
 * tables. It then matches text against the templates by compiling each one into a regular
 * expression on demand. A {list} slot must match a word of the named list; a <list> slot also
 * captures that word as a parameter keyed by the list name. Run-time name lists from applyRules
 * shadow fixed lists of the same name. word is applied to literal template text, fixed-list words
 * and number keys, but not to run-time names.
 */
package cn.calvito.voice.rule;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.calvito.le_android_sdk.old.LE_Status;
import com.calvito.lskj_base.helper.LengthComparator;

/**
 * The voice command grammar behind RuleManager and PinyinRuleManager, read from voice_rules.txt
 * beside this class: word lists, command templates, each command's status and the number words.
 * Name lists ("le_name = a,b,c") are added at run time. A subclass may rewrite the grammar's own
 * words (the pinyin manager turns them into pinyin).
 */
public class RuleGrammar {
    /** One command that matched: its type, its parameters and the text it covered. */
    public static class Match {
        public final String type;
        /**
         * Maps each <list> slot's list name to the word it matched; if a template repeats a list
         * name, only the last capture is kept.
         */
        public final Map<String, String> params;
        /**
         * The whole span the regex found, including the literal text.
         */
        public final String text;

        Match(String type, Map<String, String> params, String text) {
            this.type = type;
            this.params = params;
            this.text = text;
        }
    }

    /**
     * Slot syntax: an opening { or <, a name of lower-case letters, digits or underscores, and a
     * closing } or >. Either closing bracket is accepted after either opening one, and only the
     * opening bracket decides whether the slot captures.
     */
    private static final Pattern SLOT = Pattern.compile("([{<])([a-z_0-9]+)[}>]");
    private final Map<String, List<String>> fixedLists = new HashMap<>();
    private final Map<String, List<String>> nameLists = new HashMap<>();
    /**
     * LinkedHashMap keeps file order, so match returns matches in the order the commands appear in
     * the resource.
     */
    private final Map<String, List<String>> commands = new LinkedHashMap<>();
    public final Map<String, LE_Status> statusValues = new HashMap<>();
    public final Map<String, Integer> numberValues = new HashMap<>();

    public RuleGrammar() {
        // Loading in the constructor calls the overridable word, so a subclass's word must work
        // without its own instance fields, which are not yet set when it first runs.
        load();
    }

    /** The grammar's own words as the matcher sees them; unchanged here. */
    protected String word(String text) {
        return text;
    }

    private void load() {
        fixedLists.clear();
        commands.clear();
        statusValues.clear();
        numberValues.clear();
        // Lines before the first section header fall under the empty section and are ignored.
        String section = "";
        try (InputStream in = RuleGrammar.class.getResourceAsStream("voice_rules.txt")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                // Headers are stored whole, brackets included, and compared exactly below, so
                // lines under an unrecognised header are skipped.
                if (line.startsWith("[")) {
                    section = line;
                    continue;
                }
                int eq = line.indexOf('=');
                // Comment lines and lines without '=' are skipped; blank lines land here too,
                // because indexOf gives -1.
                if (line.startsWith("#") || eq < 0) {
                    continue;
                }
                String key = line.substring(0, eq).trim();
                // Only the first '=' splits the line, so a value may contain further '='
                // characters.
                String value = line.substring(eq + 1).trim();
                if (section.equals("[lists]")) {
                    List<String> words = new ArrayList<>();
                    // The value "a, b,c" becomes [a, b, c], with each piece trimmed and passed
                    // through word; an empty piece is kept as an empty word.
                    for (String w : value.split(",")) {
                        words.add(word(w.trim()));
                    }
                    fixedLists.put(key, words);
                } else if (section.equals("[commands]")) {
                    // Alternative templates are separated by '|' and tried left to right by match;
                    // they are trimmed when matched, not here.
                    commands.put(key, Arrays.asList(value.split("\\|")));
                } else if (section.equals("[status]")) {
                    statusValues.put(key, LE_Status.valueOf(value));
                } else if (section.equals("[numbers]")) {
                    // Keys go through word so number words are stored in the same form as the
                    // other grammar words. A value that is not an integer throws
                    // NumberFormatException out of the constructor, because only IOException is
                    // caught.
                    numberValues.put(word(key), Integer.valueOf(value));
                }
            }
        } catch (IOException e) {
            // A read error keeps whatever was loaded up to that point.
            e.printStackTrace();
        }
    }

    /** Reads the grammar again and forgets the name lists. */
    public void reload() {
        // Name lists are cleared here because load itself never touches them.
        nameLists.clear();
        load();
    }

    /**
     * Takes "name = a,b,c" lines; a line with no words empties that list.
     */
    public void applyRules(List<String> lines) {
        for (String line : lines) {
            int eq = line == null ? -1 : line.indexOf('=');
            if (eq < 0) {
                continue;
            }
            List<String> words = new ArrayList<>();
            // "le_name = a, ,b" gives [a, b]: blank pieces are dropped here, unlike in the fixed
            // lists, and the words do not go through word.
            for (String w : line.substring(eq + 1).split(",")) {
                if (w.trim().length() > 0) {
                    words.add(w.trim());
                }
            }
            // A later line with the same name replaces the earlier list; lists that are not named
            // keep their words.
            nameLists.put(line.substring(0, eq).trim(), words);
        }
    }

    private List<String> list(String name) {
        List<String> words = nameLists.get(name);
        // A name list, even an empty one, hides the fixed list of the same name, because only a
        // missing entry falls through; an empty name list therefore disables every template that
        // uses it.
        return words != null ? words : fixedLists.get(name);
    }

    /**
     * Every command whose template is found in the text, one match per command type (its first
     * template that matches). A template naming a list that is empty or unknown is skipped.
     */
    public List<Match> match(String text) {
        List<Match> matches = new ArrayList<>();
        for (Map.Entry<String, List<String>> command : commands.entrySet()) {
            for (String template : command.getValue()) {
                Match m = matchTemplate(command.getKey(), template.trim(), text);
                if (m != null) {
                    matches.add(m);
                    break;
                }
            }
        }
        return matches;
    }

    private Match matchTemplate(String type, String template, String text) {
        StringBuilder regex = new StringBuilder();
        List<String> params = new ArrayList<>();
        Matcher slot = SLOT.matcher(template);
        int at = 0;
        // Walks the template slot by slot, emitting quoted literal text between slots and a group
        // of alternatives for each slot.
        while (slot.find()) {
            // Literal text goes through word, so it takes the same form as the fixed-list words it
            // sits beside.
            String literal = word(template.substring(at, slot.start()));
            if (literal.length() > 0) {
                regex.append(Pattern.quote(literal));
            }
            List<String> words = list(slot.group(2));
            if (words == null || words.isEmpty()) {
                // One unusable slot rejects the whole template, and match moves on to the
                // command's next alternative.
                return null;
            }
            List<String> sorted = new ArrayList<>(words);
            // Words are ordered with LengthComparator because regex alternation takes the first
            // alternative that matches at a position, not the longest. Sorting works on a copy, so
            // the stored list keeps its order.
            Collections.sort(sorted, new LengthComparator());
            StringBuilder alternatives = new StringBuilder();
            for (String w : sorted) {
                alternatives.append(alternatives.length() > 0 ? "|" : "").append(Pattern.quote(w));
            }
            boolean isParam = slot.group(1).equals("<");
            // The template "open{room}<le_name>" with room = [hall] and le_name = [lamp] builds
            // \Qopen\E(?:\Qhall\E)(\Qlamp\E); only the <> slot opens a capturing group.
            regex.append(isParam ? "(" : "(?:").append(alternatives).append(")");
            if (isParam) {
                params.add(slot.group(2));
            }
            at = slot.end();
        }
        String tail = word(template.substring(at));
        if (tail.length() > 0) {
            regex.append(Pattern.quote(tail));
        }
        // find is used rather than matches, so the command may sit anywhere inside the text,
        // surrounding words are ignored, and the first occurrence wins.
        Matcher m = Pattern.compile(regex.toString()).matcher(text);
        if (!m.find()) {
            return null;
        }
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i < params.size(); i++) {
            // Group i + 1 pairs with params entry i, because only <> slots open capturing groups
            // and they are added in template order.
            values.put(params.get(i), m.group(i + 1));
        }
        return new Match(type, values, m.group());
    }
}
