/*
 * Feeds SetTimeActivity's weekOptions into a list, marking the row whose index equals
 * selectedOption with the selected icon and every other row with the deselected one. The last row
 * uses a separate layout carrying a repeat check box, pre-checked only when the parsed week value
 * exceeds 128 and customSelected is set. User toggles are written back to customWeek through
 * CheckChangeListener. A new row view is inflated on every call; the recycled view passed in is
 * not reused.
 */
package cn.calvito.lskj.activity.device_control.other.BedroomLamp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvito.le_android_sdk.protocol.CommandUtils;

import com.deng.zndj.R;

class SetTimeListAdapter extends BaseAdapter {
    final SetTimeActivity activity;

    SetTimeListAdapter(SetTimeActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Throws IndexOutOfBoundsException when position lies outside weekOptions.
     */
    public String getItemAt(int position) {
        return this.activity.weekOptions.get(position);
    }

    @Override
    public int getCount() {
        return this.activity.weekOptions.size();
    }


    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names the same option only while weekOptions keeps its
        // order.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // The last entry carries the "repeat" check box
        if (position == this.activity.weekOptions.size() - 1) {
            view = View.inflate(this.activity, R.layout.item_dialog_area_list2, null);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_dialog_area_is_repeat_cb);

            // An unfocusable check box lets taps on the row still reach the list's item click
            // handling.
            checkBox.setFocusable(false);
            checkBox.setFocusableInTouchMode(false);
            // For example, a parsed week of 129 with customSelected true checks the box and sets
            // customWeek; 128, or customSelected false, leaves it unchecked and customWeek
            // untouched.
            if (CommandUtils.parseHex(this.activity.timeInfo.getWeek()) > 128 && this.activity.customSelected) {
                checkBox.setChecked(true);
                this.activity.customWeek = true;
            } else {
                checkBox.setChecked(false);
            }
            // The listener is attached after setChecked, so only user toggles reach it. A checked
            // initial state is written to customWeek above.
            checkBox.setOnCheckedChangeListener(new CheckChangeListener(this));
        } else {
            view = View.inflate(this.activity, R.layout.item_dialog_area_list, null);
        }
        String area = this.activity.weekOptions.get(position);
        TextView nameTextView = (TextView) view.findViewById(R.id.item_dialog_area_name_txt);
        ImageView checkImageView = (ImageView) view.findViewById(R.id.item_dialog_area_check_cb);
        checkImageView.setFocusableInTouchMode(false);
        checkImageView.setImageResource(position == this.activity.selectedOption ? R.drawable.base_ic_device_select : R.drawable.base_ic_device_dis_select);
        nameTextView.setText(area);
        return view;
    }
}
