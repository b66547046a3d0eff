/*
 * Alarm screen that shows the current time and date with two buttons. One button calls snooze()
 * and the other calls off() on the manager passed in through setmAlarmManager. Either button then
 * pops this fragment off the back stack. The time and date are read once in onCreateView, so the
 * display does not change while the screen stays open.
 */
package com.jalbebex.jbsmartpro;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

public class AlarmPlayFragment extends Fragment implements
		View.OnClickListener {

	protected View rootView;
	private com.actions.ibluz.manager.ad mAlarmManager;

	TextView currentTimeText;
	TextView currentWeekText;

	/**
	 * Unchecked cast to whatever view type the caller expects; it only works after onCreateView
	 * has assigned rootView.
	 */
	public <T extends View> T bindView(int id) {
		return (T) rootView.findViewById(id);
	}

	public <T extends View> T get(int id) {
		return bindView(id);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
        // Both buttons still close the screen when no manager has been set; clicks on any other id
        // return early and leave the back stack alone.
        if(id == ViewIds.alarm_delay_button){
            if(mAlarmManager != null)
                mAlarmManager.snooze();
        }
        else if(id == ViewIds.alarm_close_button){
            if(mAlarmManager != null)
                mAlarmManager.off();
        }
        else {
            return;
        }
        getFragmentManager().popBackStack();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutResources.fragment_alarm_play,
				container, false);
		currentTimeText = get(ViewIds.current_time_text);
		currentWeekText = get(ViewIds.current_week_text);
		setOnClickListener(this, ViewIds.alarm_delay_button, ViewIds.alarm_close_button);
		
		Calendar c = Calendar.getInstance();
		// The zone is fixed to GMT+8, so the shown time does not follow the device's own time zone
		// setting.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DATE);
		int day_of_week = c.get(Calendar.DAY_OF_WEEK);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// The order matches Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday,
		// so Sunday maps to StringIds.sev at index 0.
		final String[] weeks = new String[] {
				getString(StringIds.sev) ,
				getString(StringIds.one) ,
				getString(StringIds.two) ,
				getString(StringIds.thr) ,
				getString(StringIds.four) ,
				getString(StringIds.fiv) ,
				getString(StringIds.six) };

		// DAY_OF_WEEK is at most 7, so index day_of_week - 1 stays within the seven entries.
		String current_weeks = (day_of_week <= weeks.length) ? weeks[day_of_week - 1] : "";
        
		// Hour and minute are zero padded, so 9:05 is shown as "09:05".
		currentTimeText.setText(String.format("%02d", hour)
					+ ":"
					+ String.format("%02d", minute));
		currentWeekText.setText(month
				+ getString(StringIds.show_month) + day + getString(StringIds.sev)
				+ getString(StringIds.show_week) + current_weeks);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void setOnClickListener(View.OnClickListener listener,
			int... resId) {
		// A null varargs array is ignored instead of throwing in the loop.
		if (resId == null) {
			return;
		}

		for (int id : resId) {
			get(id).setOnClickListener(listener);
		}
	}

	public void setmAlarmManager(com.actions.ibluz.manager.ad mAlarmManager) {
		this.mAlarmManager = mAlarmManager;
	}

}
