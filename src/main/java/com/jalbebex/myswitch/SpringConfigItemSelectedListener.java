/*
 * Spinner selection callback that makes the chosen SpringConfig the configurator view's selected
 * config and refreshes its seek bars from it.
 */
package com.jalbebex.myswitch;

import android.view.View;
import android.widget.AdapterView;

class SpringConfigItemSelectedListener implements AdapterView.OnItemSelectedListener {
  final SpringConfiguratorView configuratorView;

  SpringConfigItemSelectedListener(SpringConfiguratorView springConfiguratorView) {
    configuratorView = springConfiguratorView;
  }

  @Override
  public void onItemSelected(AdapterView<?> adapterView, View view, int position, long longId) {

    // SpringSeekBarChangeListener writes into this field, so after a selection any later slider
    // edits change this config.
    configuratorView.mSelectedSpringConfig = (SpringConfig) configuratorView.mSpringConfigs.get(position);
    configuratorView.updateSeekBarsForSpringConfig(configuratorView.mSelectedSpringConfig);
  }

  @Override
  public void onNothingSelected(AdapterView<?> adapterView) {}
}
