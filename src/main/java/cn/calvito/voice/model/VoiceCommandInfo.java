/*
 * Holds a key, value and hint fixed at construction, plus a selection flag that starts false and
 * is the only state that can change.
 */
package cn.calvito.voice.model;

public class VoiceCommandInfo {
    private boolean selected;
    private String key;
    private String value;
    private String hint;

    public VoiceCommandInfo(String key, String value, String hint) {
        this.key = key;
        this.value = value;
        this.hint = hint;
    }

    public String getKey() {
        return key;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getValue() {
        return value;
    }

    public String getHint() {
        return hint;
    }

    public boolean isSelected() {
        return selected;
    }


}
