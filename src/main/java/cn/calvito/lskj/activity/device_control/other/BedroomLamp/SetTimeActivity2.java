/*
 * Provides the layout for a time-setting screen and, once a context is attached, caches and
 * fetches its time picker and time list and builds a dialog listing week options. Taps on dialog
 * rows reach optionAdapter through DialogItemClickListener, and the cancel view closes the dialog
 * through DialogCancelListener; both listeners read these public fields when clicked.
 */
package cn.calvito.lskj.activity.device_control.other.BedroomLamp;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.deng.zndj.R;

public class SetTimeActivity2 extends BaseView {
    public Dialog dialog;
    public ListView dialogListView;
    public WeekAdapter optionAdapter;
    public TimePicker timePicker;
    public ListView timeListView;

    private void initDialog() {
        // The dialog width is the screen width in dp from DensityUtil, truncated to int.
        dialog = DialogUtils.createGravityDialog(context, R.layout.dialog_area_list, 80, (int) com.calvito.lskj_base.helper.DensityUtil.getScreenWidthDp(context), 480);
        dialogListView = (ListView) dialog.findViewById(R.id.dialog_area_listView);
        TextView title_text = (TextView) dialog.findViewById(R.id.item_dialog_area_title_txt);
        title_text.setText(context.getString(R.string.set_time_custom));
        optionAdapter = new WeekAdapter(context);
        dialogListView.setAdapter(optionAdapter);
        dialogListView.setOnItemClickListener(new DialogItemClickListener(this));
        dialog.findViewById(R.id.dialog_cancel_txt).setOnClickListener(new DialogCancelListener(this));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_time2;
    }

    @Override
    public void attachContext(Context context) {
        super.attachContext(context);
        // The two views are cached first, then read back through findView after the dialog is
        // built.
        findViewCached(R.id.set_time_tp);
        findViewCached(R.id.set_time_lv);
        initDialog();
        timePicker = (TimePicker) findView(R.id.set_time_tp);
        timeListView = (ListView) findView(R.id.set_time_lv);
    }
}
