/*
 * Captures the generic type List<RuleItem> for Gson deserialization.
 */
package cn.calvito.voice.rule;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class RuleItemListToken extends TypeToken<List<RuleItem>> {
}
