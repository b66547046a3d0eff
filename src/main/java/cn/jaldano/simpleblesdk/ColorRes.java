/*
 * Gives the two input colour resource ids names outside R.
 */
package cn.jaldano.simpleblesdk;

/**
 * Colours of the module's name inputs.
 */
public final class ColorRes {
    public static final int inputColor = R.color.sble_input_color;
    public static final int nameInputColor = R.color.sble_name_input_color;
}
