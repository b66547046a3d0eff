/*
 * Holds the widgets of the set-time screen and a weekday dialog of seven check boxes whose states
 * are packed into the bit mask weekMask. Each box gets a WeekBoxListener that adds or removes its
 * bit, and the box's list position, Sunday 0 through 6, is the bit number. The dialog's OK button
 * sends the mask as upper-case hex to the registered WeekFlagListener. showWeekFlag goes the other
 * way, turning a hex flag into checked boxes and a label.
 */
package cn.calvito.lskj.activity.detils.settime;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.lskj.activity.detail.BaseDetailActivity;
import cn.calvito.lskj.utils.DialogUtils;

import com.deng.zndj.R;

import java.util.ArrayList;

public class SetTimeView extends BaseDetailActivity implements View.OnClickListener {

    public TimePicker timePicker;
    public LinearLayout repeatLayout;
    private TextView weekFlagText;
    public TextView okText;
    private ImageView divider1;
    private ImageView divider2;
    public Dialog weekDialog;
    private CheckBox sunBox,monBox,tueBox,wedBox,thuBox,friBox,staBox;
    private ArrayList<CheckBox> weekBoxes;

    /**
     * Starts at 0x80, so the top bit stays set while bits 0 to 6 track the boxes; with only Monday
     * and Sunday checked it is 0x83.
     */
    int weekMask = 0x80;

    private WeekFlagListener listener;

    @Override
    protected void onContentReady(View contentView) {
        timePicker=(TimePicker) contentView.findViewById(R.id.set_time_tp);
        repeatLayout=(LinearLayout) contentView.findViewById(R.id.set_time_repeat_llayout);
        weekFlagText=(TextView) contentView.findViewById(R.id.set_time_weekflag_txt);
        okText=(TextView) contentView.findViewById(R.id.set_time_ok_txt);
        divider1=(ImageView) contentView.findViewById(R.id.iv_div);
        divider2=(ImageView) contentView.findViewById(R.id.iv_div_2);
        weekDialog= DialogUtils.createWeekSelectDialog(context);
        sunBox=(CheckBox)weekDialog.findViewById(R.id.dialog_week_sun_cb);
        monBox=(CheckBox)weekDialog.findViewById(R.id.dialog_week_mon_cb);
        tueBox=(CheckBox)weekDialog.findViewById(R.id.dialog_week_tue_cb);
        wedBox=(CheckBox)weekDialog.findViewById(R.id.dialog_week_wed_cb);
        thuBox=(CheckBox)weekDialog.findViewById(R.id.dialog_week_thu_cb);
        friBox=(CheckBox)weekDialog.findViewById(R.id.dialog_week_fri_cb);
        staBox=(CheckBox)weekDialog.findViewById(R.id.dialog_week_sta_cb);
        // The order added here fixes each day's bit value: Sunday 1, Monday 2, up to the last box
        // at 64.
        weekBoxes=new ArrayList<>();
        weekBoxes.add(sunBox);
        weekBoxes.add(monBox);
        weekBoxes.add(tueBox);
        weekBoxes.add(wedBox);
        weekBoxes.add(thuBox);
        weekBoxes.add(friBox);
        weekBoxes.add(staBox);

        weekDialog.findViewById(R.id.dialog_week_ok_btn).setOnClickListener(this);

        for (int i = 0; i < weekBoxes.size(); i++) {
            weekBoxes.get(i).setOnCheckedChangeListener(new WeekBoxListener(this, i));
        }
    }

    public void setWeekListener(WeekFlagListener listener){
        this.listener=listener;
    }

    public void hideViews(){
        divider1.setVisibility(View.GONE);
        repeatLayout.setVisibility(View.GONE);
        divider2.setVisibility(View.GONE);
    }

    public void showWeekFlag(String weekFlag) {
        // The first character of the converted string is dropped and the rest is read left to
        // right, so character i maps to box and name 6 - i; for the binary string 10000011 the two
        // trailing 1s check Monday and Sunday.
        String flag = CommandUtils.hexToBinary8(weekFlag);
        String weekFlagStr = "";
        String[] weeks = context.getResources().getStringArray(R.array.week_name);
        flag=flag.substring(1,flag.length());
        for (int i = 0; i < flag.length(); i++) {
            char c = flag.charAt(i);
            if (c == '1') {
                // Checking a box that was unchecked fires its WeekBoxListener, which keeps
                // weekMask in line with the shown flag; boxes are only checked here, never
                // cleared.
                weekBoxes.get(6-i).setChecked(true);
                // Names are appended from the highest index down, each with a leading space, so
                // the weeks array needs at least seven entries.
                weekFlagStr += " " + weeks[ 6 - i ];
            }
        }
        weekFlagText.setText(weekFlagStr);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_week_ok_btn:
                // With no listener registered, the OK press does nothing and the dialog stays
                // open.
                if (listener != null) {
                    weekDialog.dismiss();
                    listener.onWeekFlagChanged(CommandUtils.toHex2(weekMask).toUpperCase());
                }
                break;
            default:
                break;
        }
    }
}
