/*
 * Gson type token that keeps the generic type List<PinyinRule> available at runtime.
 */
package cn.calvito.voice.rule.pinyin;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class PinyinRuleListType extends TypeToken<List<PinyinRule>> {
    }
