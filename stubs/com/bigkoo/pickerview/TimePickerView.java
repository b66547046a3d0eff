package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.OnDismissListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the picker library's date-time wheel (not served): a dialog with the platform's
 * date and time pickers; OK hands the picked moment, kept inside the range, to the listener.
 * The type flags (year, month, day, hour, minute, second) choose which fields are shown.
 */
public class TimePickerView {
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;
    private AlertDialog dialog;
    private OnDismissListener onDismissListener;
    private DatePicker datePicker;
    private TimePicker timePicker;

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public void show() {
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        LinearLayout content = new LinearLayout(builder.context);
        content.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(builder.context, null, 0, android.R.style.Widget_DatePicker); // a wheel, as the library's
        datePicker.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), null);
        if (builder.start != null) datePicker.setMinDate(builder.start.getTimeInMillis());
        if (builder.end != null) datePicker.setMaxDate(builder.end.getTimeInMillis());
        timePicker = new TimePicker(builder.context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(date.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(date.get(Calendar.MINUTE));
        // In the library each flag shows only its own wheel; here any year, month or day flag
        // shows the whole date picker, and hour or minute the whole time picker.
        if (builder.type[0] || builder.type[1] || builder.type[2]) content.addView(datePicker);
        if (builder.type[3] || builder.type[4]) content.addView(timePicker);
        dialog = new AlertDialog.Builder(builder.context).setView(content)
                .setPositiveButton(android.R.string.ok, (d, which) -> returnData())
                .setNegativeButton(android.R.string.cancel, null).create();
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) onDismissListener.onDismiss(TimePickerView.this);
        });
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    /** Hands the picked moment to the listener. */
    public void returnData() {
        Calendar picked = Calendar.getInstance();
        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getHour(), timePicker.getMinute(), 0);
        picked.set(Calendar.MILLISECOND, 0);
        if (builder.start != null && picked.before(builder.start)) picked.setTimeInMillis(builder.start.getTimeInMillis());
        if (builder.end != null && picked.after(builder.end)) picked.setTimeInMillis(builder.end.getTimeInMillis());
        // The library passes the clicked view here; this stub always passes null.
        if (builder.listener != null) builder.listener.onTimeSelect(picked.getTime(), null);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date, start, end;
        private boolean[] type = {true, true, true, true, true, false};

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            this.start = start;
            this.end = end;
            return this;
        }

        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /**
         * Ignored here, as is setContentSize; the library sets the title and wheel text sizes.
         */
        public Builder setTitleSize(int size) {
            return this;
        }

        public Builder setContentSize(int size) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
