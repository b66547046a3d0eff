/*
 * When the static flag is on, text passes through PinyinConverter.convert with an empty separator
 * and no tone marks; otherwise it is returned unchanged.
 */
package cn.calvito.le_android_sdk.protocol;

import app.pinyin.PinyinConverter;
import app.pinyin.ToneType;

public class EncryptionSwitch {
    public static boolean encryptionEnabled = false;

    public static String encryptIfEnabled(String text) {
        return encryptionEnabled ? PinyinConverter.convert(text, "", ToneType.WITHOUT_TONE) : text;
    }
}
