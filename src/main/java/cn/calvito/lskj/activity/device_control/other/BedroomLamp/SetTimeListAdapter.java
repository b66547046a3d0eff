package cn.calvito.lskj.activity.device_control.other.BedroomLamp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvito.le_android_sdk.protocol.CommandUtils;

import com.deng.zndj.R;

/**
 * List adapter for the week options. The last row also carries the repeat check box, and the row
 * at activity.selectedOption shows the selected icon.
 */
class SetTimeListAdapter extends BaseAdapter {
    final SetTimeActivity activity;

    SetTimeListAdapter(SetTimeActivity activity) {
        super();
        this.activity = activity;
    }

    public String getItemAt(int i) {
        return (String) this.activity.weekOptions.get(i);
    }

    @Override
    public int getCount() {
        return this.activity.weekOptions.size();
    }


    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // The last entry carries the "repeat" check box
        if (i == this.activity.weekOptions.size() - 1) {
            view = View.inflate(this.activity, R.layout.item_dialog_area_list2, null);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_dialog_area_is_repeat_cb);

            // The check box is made non-focusable so that a tap on the row still reaches the
            // ListView's item click listener.
            checkBox.setFocusable(false);
            checkBox.setFocusableInTouchMode(false);
            // The box starts checked only when the parsed week value is above 128 and
            // activity.customSelected is set.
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
        String area = (String) this.activity.weekOptions.get(i);
        TextView nameTextView = (TextView) view.findViewById(R.id.item_dialog_area_name_txt);
        ImageView checkImageView = (ImageView) view.findViewById(R.id.item_dialog_area_check_cb);
        checkImageView.setFocusableInTouchMode(false);
        checkImageView.setImageResource(i == this.activity.selectedOption ? R.drawable.base_ic_device_select : R.drawable.base_ic_device_dis_select);
        nameTextView.setText(area);
        return view;
    }
}
