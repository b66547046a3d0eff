/*
 * Row data for ResultAdapter: type picks the row layout, text is the main line, and extra, empty
 * by default, shows as an optional second line.
 */
package cn.calvito.voice.model;

/**
 * 目测用于结果回复 具体看ResultAdapter
 */

public class VoiceResult {
    private int type = 1;
    private String extra = "";


    public String getText() {
        return text;
    }

    public String getExtra() {
        return extra;
    }

    private String text;

    public VoiceResult(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public int getType() {
        return type;
    }


    /**
     * 拓展用的
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

}
