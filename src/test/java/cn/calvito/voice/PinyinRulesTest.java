/*
 * Checks the two voice rule engines against devices and areas registered on the running
 * SdkApplication. The pinyin engine matches a sentence by its toneless sound, while the character
 * engine matches the Chinese text itself. Each test adds devices to the app's lists and builds the
 * rules. It then asks a rule manager for the matching group and an executor for its result code.
 */
package cn.calvito.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.pinyin.PinyinConverter;
import app.pinyin.ToneType;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.DeviceInfo;
import cn.calvito.tools.PrefsUtil;
import cn.calvito.le_android_sdk.entity.SceneInfo;
import cn.calvito.voice.rule.RuleBuilder;
import cn.calvito.voice.rule.RuleItem;
import cn.calvito.voice.rule.RuleManager;
import cn.calvito.voice.rule.VoiceCommandExecutor;
import cn.calvito.voice.rule.pinyin.DeviceRegistry;
import cn.calvito.voice.rule.pinyin.PinyinCommandExecutor;
import cn.calvito.voice.rule.pinyin.PinyinRule;
import cn.calvito.voice.rule.pinyin.PinyinRuleManager;
import cn.calvito.voice.rule.pinyin.VoiceRuleBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(application = SdkApplication.class)
public class PinyinRulesTest {
    /**
     * Joins the toneless syllables with an empty separator and lowercases them, giving the same
     * form the rules are keyed by, so 卧室灯 becomes woshideng as the first test asserts.
     */
    static String pinyin(String text) {
        return PinyinConverter.convert(text, "", ToneType.WITHOUT_TONE).toLowerCase();
    }

    @Test
    public void aDeviceNameMatchesByItsSoundWhateverTheCharacters() {
        SdkApplication app = (SdkApplication) RuntimeEnvironment.getApplication();
        PrefsUtil.init(app);
        DeviceInfo lamp = new DeviceInfo();
        lamp.setSn("02");
        lamp.setType("0A");
        lamp.setName("1卧室灯");
        // The lamp is added before refreshByType so that the refreshed rules include it.
        app.lampDevices.add(lamp);
        VoiceRuleBuilder.refreshByType(4001);

        // The recogniser wrote 等 for 灯: the pinyin is the same, so the lamp is still found.
        PinyinRule rule = PinyinRuleManager.getInstance().findGroup(pinyin("把卧室等关了")).getItems().get(0);
        assertEquals("lamp_close", rule.getPinyin());
        // The stored name drops the leading 1 of 1卧室灯, so the digit plays no part in matching.
        assertEquals("woshideng", rule.getSynonyms().get("le_name"));
        // Lamps are looked up by pinyin key, and the list under woshideng holds this lamp.
        assertEquals(lamp, DeviceRegistry.lamps.get("woshideng").get(0));
        // Found, but with no gateway connected the executor answers "gateway disconnected" (5);
        // a name that no device has is not understood (1000).
        assertEquals(5, PinyinCommandExecutor.executeVoiceCommand(pinyin("打开卧室灯")));
        assertNull(PinyinRuleManager.getInstance().findGroup(pinyin("打开厨房灯")));
        assertEquals(1000, PinyinCommandExecutor.executeVoiceCommand(pinyin("打开厨房灯")));
    }

    @Test
    public void theGrammarReadsNumbersAndOffersEveryCommandThatFits() {
        SdkApplication app = (SdkApplication) RuntimeEnvironment.getApplication();
        PrefsUtil.init(app);
        DeviceInfo lamp = new DeviceInfo();
        lamp.setSn("01");
        lamp.setType("0A");
        lamp.setName("台灯");
        app.lampDevices.add(lamp);
        SceneInfo area = new SceneInfo();
        area.setName("书房");
        app.scenes.add(area);
        RuleBuilder.applyRule(4001);
        RuleBuilder.applyRule(4002);

        // Unlike the pinyin engine, RuleManager is given the Chinese sentence as it is, with no
        // pinyin conversion.
        java.util.List<RuleItem> items = RuleManager.getInstance().findGroup("把台灯亮度调到五十").getRules();
        assertEquals("lamp_value", items.get(0).getType());
        assertEquals("五十", items.get(0).getParams().get("num"));
        // The num parameter keeps the spoken words, and numberValues is where those words are
        // turned into a number.
        assertEquals(Integer.valueOf(500), RuleManager.getInstance().numberValues.get("五十"));
        // "书房台灯" fits both the lamp-in-area rule (two names) and the area rule: both are offered,
        // and the executor orders them by the number of names.
        java.util.List<String> types = new java.util.ArrayList<>();
        for (RuleItem item : RuleManager.getInstance().findGroup("打开书房台灯").getRules()) {
            types.add(item.getType());
        }
        assertEquals(true, types.contains("area_1_open") && types.contains("area_open"));
        assertEquals(1000, VoiceCommandExecutor.executeCommand("打开车库"));
    }
}
