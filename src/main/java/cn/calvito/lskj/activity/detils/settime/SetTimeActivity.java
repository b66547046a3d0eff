/*
 * Lets the user pick a time of day and, unless hidden, a set of weekdays, then returns both to the
 * caller. initViews seeds the 24-hour picker from the "HourMin" extra or the current clock and
 * shows any "WeekFlag" extra. initData wires the OK and repeat clicks and keeps the time field in
 * step with the picker. Weekday choices come back from SetTimeView through onWeekFlagChanged. OK
 * finishes with result code 401, carrying "time" as a four-digit HHmm string and "weekFlag" as a
 * hex string.
 */
package cn.calvito.lskj.activity.detils.settime;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TimePicker;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.presenter.AppCompatActivityPresenter;

import com.deng.zndj.R;

import java.util.Calendar;

public class SetTimeActivity extends AppCompatActivityPresenter<SetTimeView> implements View.OnClickListener, WeekFlagListener {

    private boolean hideWeekFlag;

    /**
     * Hex weekday flag returned on OK; initViews replaces this initial value with the "WeekFlag"
     * extra, and each confirmed dialog choice replaces it again.
     */
    private String weekFlag = "FF";

    private String hourMin;

    @Override
    protected Class<SetTimeView> getDelegateClass() {
        return SetTimeView.class;
    }

    @Override
    protected void initViews() {
        delegate.inflateContent(R.layout.activity_set_time);
        delegate.setTitle(getString(R.string.activity_set_time_title));
        delegate.timePicker.setIs24HourView(true);
        int hour, min;
        weekFlag = getIntent().getStringExtra("WeekFlag");
        hourMin = getIntent().getStringExtra("HourMin");
        // Only a non-empty flag is rendered, since showWeekFlag converts it to binary digits.
        if(weekFlag!=null&&!weekFlag.equals("")){
            delegate.showWeekFlag(weekFlag);
        }
        if (hourMin != null && !"".equals(hourMin)) {
            // hourMin must hold at least four digits here. An hour above 32 has 32 subtracted, so
            // "3345" becomes 01:45 while "0930" stays 09:30; the value "3200" instead falls back
            // to the current clock and is stored as "0000".
            if (!hourMin.equals("3200")) {
                hour = Integer.valueOf(hourMin.substring(0, 2));
                min = Integer.valueOf(hourMin.substring(2, 4));
                hour = hour > 32 ? hour - 32 : hour;
            } else {
                hourMin = "0000";
                Calendar calendar = Calendar.getInstance();
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                min = calendar.get(Calendar.MINUTE);
            }
        } else {
            Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            min = calendar.get(Calendar.MINUTE);
        }
        // setHour and setMinute exist only from API 23; older devices use the setCurrentHour and
        // setCurrentMinute pair.
        if (Build.VERSION.SDK_INT >= 23) {
            delegate.timePicker.setHour(hour);
            delegate.timePicker.setMinute(min);
        } else {
            delegate.timePicker.setCurrentHour(hour);
            delegate.timePicker.setCurrentMinute(min);
        }
        // Zero-pads both parts, so 7:05 becomes "0705", the same format onTimeChanged writes.
        time = hour < 10 ? "0" + hour : String.valueOf(hour);
        time = min < 10 ? time + "0" + min : time + min;
        Logger2.error("time:" + time);
    }

    /**
     * Latest picked time as HHmm, set in initViews and on every picker change; sent back as the
     * "time" extra.
     */
    String time = "";

    @Override
    protected void initData() {
        hideWeekFlag = getIntent().getBooleanExtra("isHideWeekFlag", false);
        // When hidden, the repeat row gets no click listener, so the weekday dialog cannot open
        // and weekFlag keeps whatever initViews read.
        if (hideWeekFlag) {
            delegate.hideViews();
        } else {
            delegate.repeatLayout.setOnClickListener(this);
        }
        delegate.okText.setOnClickListener(this);
        delegate.timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                time = hourOfDay < 10 ? "0" + hourOfDay : String.valueOf(hourOfDay);
                time = minute < 10 ? time + "0" + minute : time + minute;
            }
        });
        delegate.setWeekListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_time_repeat_llayout:
                delegate.weekDialog.show();
                break;
            case R.id.set_time_ok_txt:
                Intent dataIntent = new Intent();
                dataIntent.putExtra("time", time);
                dataIntent.putExtra("weekFlag", weekFlag);
                // The caller must check for result code 401; both extras are sent even if the user
                // changed nothing.
                setResult(401, dataIntent);
                finish();
                break;
        }
    }

    @Override
    public void onWeekFlagChanged(String flag) {
        weekFlag = flag;
        delegate.showWeekFlag(weekFlag);
    }
}
