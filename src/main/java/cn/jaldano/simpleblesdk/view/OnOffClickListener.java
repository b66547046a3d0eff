/*
 * Callback pair for the on and off parts of a two-button switch.
 */
package cn.jaldano.simpleblesdk.view;

public interface OnOffClickListener {
    void onOnClick();
    void onOffClick();
}
