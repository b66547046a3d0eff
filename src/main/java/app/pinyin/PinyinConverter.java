/*
 * Turns text into pinyin. The input first goes through PinyinCharMapper.mapString. Chinese
 * characters are then matched against a phrase table, longest first and up to four characters,
 * with a per-character table as fallback. Readings are stored comma-separated, and formatByTone
 * turns them into an array in the chosen ToneType style. Other characters pass through, and the
 * separator goes only at boundaries next to Chinese output.
 */
package app.pinyin;

import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

public class PinyinConverter {
    private static final Properties singleCharPinyin = PinyinData.loadCharPinyin();
    private static final Properties phrasePinyin = PinyinData.loadPhrasePinyin();

    public static String convert(String text, String separator, ToneType toneType) {
        String mapped = PinyinCharMapper.mapString(text);
        StringBuilder builder = new StringBuilder();
        int length = mapped.length();

        for (int i = 0; i < length; ++i) {
            char ch = mapped.charAt(i);
            // Code point 12295 (U+3007) lies below the isChinese range, so it is admitted here
            // explicitly.
            if (PinyinCharMapper.isChinese(ch) || ch == 12295) {
                // try the longest phrase (up to four characters) first
                int end = i + 3;
                // Clamp so the phrase never runs past the text; at the last character end equals i
                // and no phrase is tried.
                if (end >= length) {
                    end = length - 1;
                }

                boolean matched = false;
                while (end > i) {
                    String phrase = mapped.substring(i, end + 1);
                    if (phrasePinyin.containsKey(phrase)) {
                        String[] pinyins = formatByTone(phrasePinyin.getProperty(phrase), toneType);
                        int count = pinyins.length;

                        int j;
                        for (j = 0; j < count; ++j) {
                            builder.append(pinyins[j]);
                            if (j < count - 1) {
                                builder.append(separator);
                            }
                        }

                        matched = true;
                        break;
                    }

                    --end;
                }

                // With no match the loop has left end equal to i, so this is a single character:
                // only its first reading is used, and a character with no reading is copied as is.
                if (!matched) {
                    String[] pinyins = getPinyinArray(mapped.charAt(end), toneType);
                    if (pinyins != null) {
                        builder.append(pinyins[0]);
                    } else {
                        builder.append(mapped.charAt(end));
                    }
                }

                if (end < length - 1) {
                    builder.append(separator);
                }

                // Skips the characters a phrase consumed; with i=0 and a matched two-character
                // phrase, end is 1 and the next pass starts at 2.
                i = end;
            } else {
                builder.append(ch);
                if (i + 1 < length && PinyinCharMapper.isChinese(mapped.charAt(i + 1))) {
                    builder.append(separator);
                }
            }
        }

        return builder.toString();
    }

    public static String[] getPinyinArray(char c, ToneType toneType) {
        String pinyin = singleCharPinyin.getProperty(String.valueOf(c));
        // A stored literal "null" counts as no reading, the same as a missing key.
        return pinyin != null && !pinyin.equals("null") ? formatByTone(pinyin, toneType) : null;
    }

    private static String[] toNumberedTones(String pinyin) {
        String[] pinyins = pinyin.split(",");

        for (int i = pinyins.length - 1; i >= 0; --i) {
            boolean replaced = false;
            String syllable = pinyins[i].replaceAll("ü", "v");

            // Scans from the end and stops at the first character outside a to z, which it treats
            // as the tone-marked vowel.
            for (int j = syllable.length() - 1; j >= 0; --j) {
                char ch = syllable.charAt(j);
                if (ch < 'a' || ch > 'z') {
                    int index = "āáǎàēéěèīíǐìōóǒòūúǔùǖǘǚǜ".indexOf(ch);
                    // The marked-vowel string holds four tones per vowel, so for index 6 the tone
                    // is 6%4=2, the vowel is "aeiouv"[(6-2)/4] = e, and the suffix is 3.
                    int tone = index % 4;
                    char vowel = "aeiouv".charAt((index - tone) / 4);
                    pinyins[i] = syllable.replaceAll(String.valueOf(ch), String.valueOf(vowel)) + (tone + 1);
                    replaced = true;
                    break;
                }
            }

            if (!replaced) {
                // A syllable with no mark gets tone 5.
                pinyins[i] = syllable + "5";
            }
        }

        return pinyins;
    }

    private static String[] formatByTone(String pinyin, ToneType toneType) {
        if (toneType == ToneType.WITH_TONE_MARK) {
            return pinyin.split(",");
        } else if (toneType == ToneType.WITH_TONE_NUMBER) {
            return toNumberedTones(pinyin);
        } else {
            // Any other ToneType yields null.
            return toneType == ToneType.WITHOUT_TONE ? stripToneMarks(pinyin) : null;
        }
    }

    private static String[] stripToneMarks(String pinyin) {
        for (int i = "āáǎàēéěèīíǐìōóǒòūúǔùǖǘǚǜ".length() - 1; i >= 0; --i) {
            char marked = "āáǎàēéěèīíǐìōóǒòūúǔùǖǘǚǜ".charAt(i);
            char vowel = "aeiouv".charAt((i - i % 4) / 4);
            pinyin = pinyin.replaceAll(String.valueOf(marked), String.valueOf(vowel));
        }

        pinyin = pinyin.replaceAll("ü", "v");
        String[] pinyins = pinyin.split(",");
        // Removing marks can make readings that differ only in tone equal; the LinkedHashSet keeps
        // one of each, in first-seen order.
        Set unique = new LinkedHashSet();
        String[] items = pinyins;
        int count = pinyins.length;

        for (int i = 0; i < count; ++i) {
            String item = items[i];
            unique.add(item);
        }

        return (String[]) unique.toArray(new String[unique.size()]);
    }
}
