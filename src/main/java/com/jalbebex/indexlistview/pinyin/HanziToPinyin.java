/*
 * Converts text with PinyinConverter, with no separator between syllables and with tones dropped,
 * and turns null into an empty string so that callers can sort without null checks.
 */
package com.jalbebex.indexlistview.pinyin;

import app.pinyin.PinyinConverter;
import app.pinyin.ToneType;

/**
 * Turns a song title into its pinyin, so that titles sort and index by sound. Text that is not
 * Chinese stays as it is.
 */
public class HanziToPinyin {
    public String getStringPinYin(String text) {
        return text == null ? "" : PinyinConverter.convert(text, "", ToneType.WITHOUT_TONE);
    }
}
