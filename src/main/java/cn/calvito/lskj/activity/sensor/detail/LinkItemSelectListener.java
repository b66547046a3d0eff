package cn.calvito.lskj.activity.sensor.detail;

import com.calvito.lskj_base.select.SelectListener;

/**
 * Forwards a picked item to the fragment, using whatever selectedKey holds at pick time.
 */
class LinkItemSelectListener implements SelectListener {
    final TempLinkFragment fragment;

    LinkItemSelectListener(TempLinkFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(String itemText, String value) {
        this.fragment.setLinkedSensor(this.fragment.selectedKey, itemText, value);
    }
}
