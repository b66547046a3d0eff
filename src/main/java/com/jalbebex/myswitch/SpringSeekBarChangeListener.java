/*
 * Seek-bar callback that turns the tension or friction slider's progress into a value, stores it
 * on the configurator's selected SpringConfig and shows it in the matching label. The two checks
 * are independent, so only the bar that fired updates its field and label.
 */
package com.jalbebex.myswitch;

import android.widget.SeekBar;

class SpringSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
  final SpringConfiguratorView configuratorView;

  SpringSeekBarChangeListener(SpringConfiguratorView springConfiguratorView) {
    configuratorView = springConfiguratorView;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    if (seekBar == configuratorView.mTensionSeekBar) {
      // This is the shared config object, not a copy, so the change shows up wherever the selected
      // config is used.
      SpringConfig config = configuratorView.mSelectedSpringConfig;
      // progress 0..100000 scaled to a tension of 0..200
      double normalizedTension = progress * 200.0F / 100000.0F + 0.0F;
      // The scaled value is in float arithmetic before it is widened to double. For example,
      // progress 50000 gives 100, and that number goes through the converter while the label shows
      // the unconverted value.
      config.tension = OrigamiValueConverter.tensionFromOrigamiValue(normalizedTension);
      String formattedDecimal = SpringConfiguratorView.DECIMAL_FORMAT.format(normalizedTension);
      configuratorView.mTensionLabel.setText("T:" + formattedDecimal);
    }
    if (seekBar == configuratorView.mFrictionSeekBar) {
      SpringConfig config = configuratorView.mSelectedSpringConfig;
      // progress 0..100000 scaled to a friction of 0..50
      double normalizedFriction = progress * 50.0F / 100000.0F + 0.0F;
      // For example, progress 50000 gives 25 before conversion. The label keeps this
      // pre-conversion number.
      config.friction = OrigamiValueConverter.frictionFromOrigamiValue(normalizedFriction);
      String formattedDecimal = SpringConfiguratorView.DECIMAL_FORMAT.format(normalizedFriction);
      configuratorView.mFrictionLabel.setText("F:" + formattedDecimal);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {}

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {}
}
