/*
 * Maps single characters through a Properties table loaded once at class init, in either
 * direction, and applies that character by character to strings. Forward lookups hit the key
 * directly, while reverse lookups scan the entries for a matching value. isChinese tests one code
 * unit against the U+4E00 to U+9FA5 range.
 */
package app.pinyin;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class PinyinCharMapper {
    private static final Properties charMap = PinyinData.loadCharMapping();

    public static char mapChar(char c) {
        // Uses only the first char of the mapped value, and a character with no mapping comes back
        // unchanged.
        return hasMapping(c) ? charMap.getProperty(String.valueOf(c)).charAt(0) : c;
    }

    public static String mapString(String text) {
        StringBuilder builder = new StringBuilder();
        int length = text.length();

        for (int i = 0; i < length; ++i) {
            builder.append(mapChar(text.charAt(i)));
        }

        return builder.toString();
    }

    public static char unmapChar(char c) {
        String value = String.valueOf(c);
        // containsValue screens out misses before the linear scan; if several keys share the
        // value, whichever key the iteration reaches first wins.
        if (!charMap.containsValue(value)) {
            return c;
        } else {
            Iterator<Map.Entry<Object, Object>> iterator = charMap.entrySet().iterator();
            Map.Entry<Object, Object> entry;
            do {
                if (!iterator.hasNext()) {
                    return c;
                }

                entry = iterator.next();
            } while (!entry.getValue().toString().equals(value));

            return entry.getKey().toString().charAt(0);
        }
    }

    public static String unmapString(String text) {
        StringBuilder builder = new StringBuilder();
        int length = text.length();

        for (int i = 0; i < length; ++i) {
            builder.append(unmapChar(text.charAt(i)));
        }

        return builder.toString();
    }

    public static boolean hasMapping(char c) {
        return charMap.containsKey(String.valueOf(c));
    }

    public static boolean isChinese(char c) {
        return String.valueOf(c).matches("[\\u4e00-\\u9fa5]");
    }
}
