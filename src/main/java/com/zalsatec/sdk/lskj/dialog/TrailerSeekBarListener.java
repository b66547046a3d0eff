/*
 * Seek-bar listener in ControlSettingDialog. It shows the trailer value as the trailerLabel string
 * followed by progress plus 16, and writes that value into the dialog's setting object when a drag
 * ends.
 */
package com.zalsatec.sdk.lskj.dialog;

import android.widget.SeekBar;
import android.widget.TextView;

import com.zalsatec.sdk.lskj.StringIds;

/**
 * Keeps the trailer label and the stored trailer value in step with the seek bar.
 */
class TrailerSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ControlSettingDialog dialog;
    final TextView wave;
    
    TrailerSeekBarListener(final ControlSettingDialog dialog, final TextView wave) {
        this.dialog = dialog;
        this.wave = wave;
    }
    
    /**
     * fromUser is not checked, so progress set from code also updates the label.
     */
    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Progress 0 maps to trailer 16, so progress 4 shows 20; dragging changes only the label.
        this.wave.setText(this.dialog.context.getString(StringIds.trailerLabel) + (seekBar.getProgress() + 16));
    }
    
    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
    }
    
    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // The label is set again here so that it matches the value stored on the next line, even
        // if no progress change was reported.
        this.wave.setText(this.dialog.context.getString(StringIds.trailerLabel) + (seekBar.getProgress() + 16));
        // The setting is written once the touch ends, not on every step.
        this.dialog.setting.setTrailer(16 + seekBar.getProgress());
    }
}
