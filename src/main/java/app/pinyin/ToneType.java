/*
 * Fixes three shared instances, each built with a name string, that PinyinConverter tells apart by
 * reference comparison.
 */
package app.pinyin;

public class ToneType {
    public static final ToneType WITH_TONE_MARK = new ToneType("WITH_TONE_MARK");
    public static final ToneType WITHOUT_TONE = new ToneType("WITHOUT_TONE");
    public static final ToneType WITH_TONE_NUMBER = new ToneType("WITH_TONE_NUMBER");
    private String name;

    protected ToneType(String name) {
        this.name = name;
    }
}
