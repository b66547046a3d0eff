/*
 * Copies the chosen spinner position into the fragment's selectItem field. Clearing the selection
 * leaves the last stored position in place.
 */
package cn.calvito.lskj.activity.sensor.detail;

import android.view.View;
import android.widget.AdapterView;

class TempSpinnerListener implements AdapterView.OnItemSelectedListener {
    final TempLinkFragment fragment;

    TempSpinnerListener(TempLinkFragment tempLinkFragment) {
        this.fragment = tempLinkFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Stored as the raw adapter position, not the item's text.
        this.fragment.selectItem = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
