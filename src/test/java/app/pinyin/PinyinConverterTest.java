/*
 * Unit test of PinyinConverter.convert, whose arguments are the text, the separator placed between
 * syllables, and the tone style.
 */
package app.pinyin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PinyinConverterTest {
    @Test
    public void convertsWordsInEachToneType() {
        // The same word goes through the first two ToneType values, so only the tone style differs
        // between them.
        assertEquals("kai deng", PinyinConverter.convert("开灯", " ", ToneType.WITHOUT_TONE));
        assertEquals("kāi dēng", PinyinConverter.convert("开灯", " ", ToneType.WITH_TONE_MARK));
        // The number style puts the tone digit right after each syllable.
        assertEquals("ke4 ting1", PinyinConverter.convert("客厅", " ", ToneType.WITH_TONE_NUMBER));
        // a phrase reading wins over the first single-char reading (行 alone reads xing)
        assertEquals("yinhang", PinyinConverter.convert("银行", "", ToneType.WITHOUT_TONE));
        // traditional chars are mapped first; other chars pass through with a separator before Chinese
        assertEquals("A deng", PinyinConverter.convert("A燈", " ", ToneType.WITHOUT_TONE));
    }
}
