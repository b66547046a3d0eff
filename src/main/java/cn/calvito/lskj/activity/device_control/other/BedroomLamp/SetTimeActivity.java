/*
 * Lets the user pick a time and a repeat pattern for the bedroom lamp, then returns them as a
 * "time" result string. onViewReady parses the incoming time and week extras into a TimeInfo and
 * preselects one of four repeat options. The time picker listener, the list click handler and
 * submitTime then keep updating that same TimeInfo. Choosing the custom option opens the
 * delegate's day dialog, and the mask from its optionAdapter is read back in submitTime. The
 * handlers assume onViewReady has already filled timeInfo and weekOptions.
 */
package cn.calvito.lskj.activity.device_control.other.BedroomLamp;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TimePicker;

import cn.calvito.le_android_sdk.protocol.CommandUtils;
import cn.calvito.tools.ThemeUtil;

import com.deng.zndj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 卧室灯设置时间
 */
public class SetTimeActivity extends ActivityPresenter<SetTimeActivity2> implements View.OnClickListener, TimePicker.OnTimeChangedListener {

    TimeInfo timeInfo;
    SetTimeListAdapter repeatAdapter;
    List<String> weekOptions;
    String week;
    private String time;
    boolean customWeek;
    boolean customSelected;
    /**
     * Index into weekOptions: 0 every day, 1 Monday to Friday, 2 weekend, 3 custom, in the order
     * onViewReady adds them.
     */
    int selectedOption = 0;
    List<MyDate> selectedDays;

    @Override
    public void setupView() {
        ThemeUtil.setThemeStatusBar(this, R.color.colorPrimaryDark);
        delegate.setTitle("");
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void submitTime() {
        Intent intent = new Intent();
        // Only the last option rebuilds the week code from a mask. Option 0 forces ff, and options
        // 1 and 2 keep the code that the list click already stored.
        if (selectedOption == weekOptions.size() - 1) {
            int mask;
            if (customWeek) {
                // 直接设置具体星期
                if (delegate.optionAdapter.selectedMask == 0) {
                    mask = CommandUtils.parseHex(timeInfo.getWeek());
                } else {
                    mask = delegate.optionAdapter.selectedMask;
                }
                // Sets bit 7 on top of the day bits: days 0 and 6 (mask 65) become 193,
                // written as C1.
                mask |= 128;
                timeInfo.setWeek(CommandUtils.toHex2(mask));
            } else {
                if (delegate.optionAdapter.selectedMask == 0) {
                    mask = CommandUtils.parseHex(timeInfo.getWeek());
                    // This branch removes bit 7 instead of adding it: a stored C1 parses to 193
                    // and drops to 65. A value of exactly 128 is left unchanged.
                    if (mask > 128) {
                        mask -= 128;
                    }
                } else {
                    mask = delegate.optionAdapter.selectedMask;
                    if (mask > 128) {
                        mask -= 128;
                    }
                }
                String mm = CommandUtils.toHex2(mask);
                System.out.println(mm);
                timeInfo.setWeek(mm);
            }

        } else if (selectedOption == 0) {
            timeInfo.setWeek("ff");
        }
        // The result carries whatever TimeInfo.toString builds from the hour, minute and week, and
        // RESULT_OK is set even if nothing was changed.
        intent.putExtra("time", timeInfo.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onViewReady() {
        week = getIntent().getStringExtra("week");
        time = getIntent().getStringExtra("time");
        delegate.timePicker.setIs24HourView(true);
        // The first two characters are the hour and the next two are the minute. An hour of 32 or
        // more has 32 subtracted, so 3530 becomes 03 and 30. A missing extra, or one shorter than
        // four digits, throws here.
        int hour = Integer.valueOf(time.substring(0, 2));
        if (hour >= 32) {
            hour -= 32;
        }
        // 初始化时间TimeInfo对象
        timeInfo = new TimeInfo();
        timeInfo.setHour(String.format("%02d", hour));
        timeInfo.setMinute(time.substring(2, 4));
        // 初始化timePicker时间
        delegate.timePicker.setCurrentHour(hour);
        delegate.timePicker.setCurrentMinute(Integer.valueOf(time.substring(2, 4)));

        // 加载EveryDay,WeekDay,Weekend选项
        weekOptions = new ArrayList<>();
        weekOptions.add(getString(R.string.set_time_every_day));
        weekOptions.add(getString(R.string.set_time_one_to_five));
        weekOptions.add(getString(R.string.set_time_weekend));
        weekOptions.add(getString(R.string.set_time_custom));
        repeatAdapter = new SetTimeListAdapter(this);
        delegate.timeListView.setAdapter(repeatAdapter);

        if (week != null && week.length() > 0) {
            // The codes are compared case-sensitively, so a lowercase ff or c1 falls into the
            // custom branch.
            if (week.equals("C1")) {
                // 周末
                selectedOption = 2;
            } else if (week.equals("BE")) {
                // 周一至周五
                selectedOption = 1;
            } else if (week.equals("FF")) {
                // 每天
                selectedOption = 0;
            } else {
                // 自定义
                selectedOption = weekOptions.size() - 1;
                // Records that the incoming code was custom, so the day dialog is preloaded from
                // it later.
                customSelected = true;
            }
            repeatAdapter.notifyDataSetChanged();
        } else {
            // A missing week extra means every day, which matches the default selectedOption of 0.
            week = "FF";
        }
        timeInfo.setWeek(week);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_time_ok_txt:
                submitTime();
                break;
            default:
                break;
        }
    }

    @Override
    protected void bindListeners() {
        delegate.setClickListeners(this, R.id.set_time_ok_txt);
        delegate.timePicker.setOnTimeChangedListener(this);
        delegate.timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedOption = position;

                // The custom row only opens the dialog, and the week code is rebuilt from the mask
                // in submitTime. loadDays reads the original extra, not any code chosen later.
                if (position == weekOptions.size() - 1) {
                    delegate.dialog.show();
                    if (customSelected) {
                        delegate.optionAdapter.loadDays(week);
                    }

                } else if (position == 0) {
                    timeInfo.setWeek("FF");
                } else if (position == 1) {
                    timeInfo.setWeek("BE");
                } else if (position == 2) {
                    timeInfo.setWeek("C1");
                }
                repeatAdapter.notifyDataSetChanged();
            }
        });

        // OK only dismisses the dialog and copies the day list; the mask stays in optionAdapter
        // for submitTime to read.
        delegate.dialog.findViewById(R.id.dialog_ok_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.dialog.dismiss();
                selectedDays = delegate.optionAdapter.getDays();
            }
        });
    }

    @Override
    public void onTimeChanged(TimePicker arg0, int arg1, int arg2) {
        // Both values are zero-padded to two digits, so 7:05 is stored as 07 and 05.
        String hh = String.format("%02d", arg1);
        String mm = String.format("%02d", arg2);
        timeInfo.setHour(hh);
        timeInfo.setMinute(mm);
    }

    @Override
    protected Class<SetTimeActivity2> getDelegateClass() {
        return SetTimeActivity2.class;
    }
}
