/*
 * Implementations get each colour as a plain int, with no reference to the picker view.
 */
package com.calvito.lskj_base.view;

/** ColorPickerView's listener: a touch starts a pick, every move reports a colour, lifting ends it. */
public interface OnColorChangedListener {
    void onColorChanged(int color);

    void onColorPickStart();

    void onColorPickEnd();
}
