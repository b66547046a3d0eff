/*
 * Collects the colour resource ids for dialog buttons, input errors, warnings and the red, green,
 * blue and sky-blue swatches under shorter names.
 */
package cn.jaldano.simpleblesdk;

/**
 * Colours of the module.
 */
public final class ColorRes2 {
    public static final int DIALOG_BUTTON_COLOR = R.color.sble_dialog_button_color;
    public static final int input_error = R.color.sble_input_error;
    public static final int rgb_blue = R.color.sble_rgb_blue;
    public static final int rgb_green = R.color.sble_rgb_green;
    public static final int rgb_red = R.color.sble_rgb_red;
    public static final int rgb_sky_blue = R.color.sble_rgb_sky_blue;
    public static final int warning = R.color.sble_warning;
}
