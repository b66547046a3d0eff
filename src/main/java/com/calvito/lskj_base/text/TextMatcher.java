/*
 * Builds spelling variants of a word: the word itself, plus forms made from regex groups and a
 * suffix table when the match yields three groups, and then, if asked, removes one leading digit
 * from each variant. Any exception is printed, and the list built so far is returned.
 */
package com.calvito.lskj_base.text;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextMatcher {
    /**
     * Holds 21 entries, so the num lookup accepts indices 0 to 20.
     */
    private static String[] suffixes = { "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "" };

    public static List<String> buildVariants(String word) {
        return buildVariants( word,true);
    }

    /**
     * Compiles the pattern on every call and returns groups 1 to groupCount of the first match
     * only; no match gives an empty list, and a group that did not take part adds null.
     */
    private static List<String> matchGroups(String pattern, String word) {
        Pattern pp = Pattern.compile(pattern);
        Matcher regexMatcher = pp.matcher(word);
        List<String> list = new ArrayList<>();
        if (regexMatcher.find()) {
            for (int i = 1; i <= regexMatcher.groupCount(); i++) {
                list.add(regexMatcher.group(i));
            }
        }
        return list;
    }

    public static List<String> buildVariants(String word,boolean clean0) {
        List<String> list = new ArrayList<String>();
        try {

            list.add(word);
            List<String> pieces = matchGroups("",word);
            // Requires exactly three groups; the third must parse as an integer, or valueOf throws
            // and the catch returns what has been added so far.
            if (pieces.size() == 3) {
                int num = Integer.valueOf(pieces.get(2));
                // A value of 10 adds three variants; any other value from 1 to 20 adds one variant
                // using that suffix index; 0, negatives and 21 or more add nothing.
                if (num == 10) {
                    list.add(pieces.get(0) + pieces.get(1) + suffixes[num]);
                    list.add(pieces.get(0) + pieces.get(1) + "");
                    list.add(pieces.get(0) + pieces.get(1) + "");
                } else if (num > 0 && num < suffixes.length) {
                    list.add(pieces.get(0) + pieces.get(1) + suffixes[num]);
                }
            }
            if(clean0){
                for (int i = 0; i < list.size(); i++) {
                    // Only the first character is removed, so 12ab becomes 2ab, not ab.
                    if (Character.isDigit(list.get(i).charAt(0))) {
                        list.set(i, list.get(i).substring(1));
                    }
                }
            }

        } catch (Exception e) {
            // Errors are only printed; the caller still gets the partial list, which always holds
            // at least the first entry.
            e.printStackTrace();
        }
        return list;
    }
}
