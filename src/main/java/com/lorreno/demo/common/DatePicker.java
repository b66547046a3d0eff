/*
 * Compound view that inflates a layout with year, month and day wheels and two buttons. It keeps
 * the chosen date as zero-padded strings that the wheel listeners update. Any change to year or
 * month rebuilds the day wheel so its range fits that month. The year range is fixed at
 * construction to 50 years either side of the current date. The buttons only report a code to the
 * listener, and the date itself is read through getSelectedDate.
 */
package com.lorreno.demo.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorreno.demo.AppResources;
import com.lorreno.demo.common.datepicker.AbstractWheel;
import com.lorreno.demo.common.datepicker.adapter.NumericWheelAdapter;
import com.lorreno.demo.common.datepicker.OnWheelChangedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>
 * 描述：日期选择对话框<br>
 * </p>
 */
@SuppressLint("SimpleDateFormat")
public class DatePicker extends LinearLayout {

	/**
	 * Computed once in initViews; only their years are used, as the bounds of the year wheel.
	 */
	private Date minDate;
	private Date maxDate;
	/**
	 * Year is kept as 4 characters and month and day as 2, so that concatenating them parses with
	 * the yyyyMMdd and yyyyMM patterns.
	 */
	private String year;
	private String month;
	private String day;

	private AbstractWheel yearWheel;
	private AbstractWheel monthWheel;
	private AbstractWheel dayWheel;

	private Button cancelButton;
	private TextView noticeText;
	private Button searchButton;

	public DatePicker(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(AppResources.layout.widget_common_datepicker, this);
		// initViews must run before setupWheels because it sets minDate, maxDate and the initial
		// year, month and day strings that setupWheels reads.
		initViews();
		setupWheels();
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(AppResources.layout.widget_common_datepicker, this);
		initViews();
		setupWheels();
	}

	private void initViews() {

		Date current = new Date();

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(current);

		// 只能搜索当前及之后50年
		calendar.add(Calendar.YEAR, +50);
		maxDate = calendar.getTime();
		// 起始50年
		calendar.add(Calendar.YEAR, -100);
		minDate = calendar.getTime();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String dateStr = sdf.format(current);

		// Fixed substring positions depend on the formatted string being exactly 8 characters.
		year = dateStr.substring(0, 4);
		month = dateStr.substring(4, 6);
		day = dateStr.substring(6, 8);

		yearWheel = (AbstractWheel) findViewById(AppResources.id.year_wheel);

		monthWheel = (AbstractWheel) findViewById(AppResources.id.month_wheel);

		dayWheel = (AbstractWheel) findViewById(AppResources.id.day_wheel);

		cancelButton = (Button) findViewById(AppResources.id.cancel);

		noticeText = (TextView) findViewById(AppResources.id.notice);

		searchButton = (Button) findViewById(AppResources.id.search);

		// Cancel reports 0 and search reports 1; neither passes the date.
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTimeSelected(0);
				}
			}
		});

		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTimeSelected(1);
				}
			}
		});

	}

	private void setupWheels() {

		int initMonth = Integer.valueOf(month);

		AbstractWheel yearWheel = this.yearWheel;

		// Date.getYear counts from 1900, hence the +1900; item index 0 is the minimum year.
		yearWheel.setViewAdapter(new NumericWheelAdapter(getContext(), minDate.getYear() + 1900, maxDate.getYear() + 1900, "%04d"));
		yearWheel.setCyclic(false);
		yearWheel.setInterpolator(new AnticipateOvershootInterpolator());
		yearWheel.addChangedListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// Index to year, for example index 50 maps to minYear + 50, which is the current
				// year.
				int year = newValue + (minDate.getYear() + 1900);

				DatePicker.this.year = String.format("%04d", year);

				updateDayWheel();

			}
		});

		// Current year minus minimum year is 50, so the wheel starts at its middle item.
		yearWheel.setCurrentItem(Integer.valueOf(year) - (minDate.getYear() + 1900));

		monthWheel.setViewAdapter(new NumericWheelAdapter(getContext(), 1, 12, "%02d"));
		// Month and day wheels wrap around but the year wheel does not, so scrolling past month 12
		// returns to 01 without changing the year.
		monthWheel.setCyclic(true);
		monthWheel.setInterpolator(new AnticipateOvershootInterpolator());
		monthWheel.addChangedListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				// Wheel indexes 0 to 11 map to months 1 to 12, for example index 2 gives "03".
				int index = newValue + 1;
				DatePicker.this.month = String.format("%02d", index);

				updateDayWheel();
			}
		});

		monthWheel.setCurrentItem(initMonth - 1);

		// Builds the initial day wheel for the starting year and month.
		updateDayWheel();
	}

	private void updateDayWheel() {
		int initDay = Integer.valueOf(day);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");

		Calendar calendar = Calendar.getInstance();

		Date temp;

		try {
			// Parsing year plus month gives the first day of that month, whose actual maximum is
			// the month's length, for example 29 for February in a leap year.
			temp = sdf.parse(year + month);
		} catch (ParseException e) {
			e.printStackTrace();
			temp = null;
		}
		// If parsing fails, the day count follows the current month.
		calendar.setTime(temp == null ? new Date() : temp);

		int daysInMonthCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

		AbstractWheel dayWheel = this.dayWheel;
		dayWheel.setViewAdapter(new NumericWheelAdapter(getContext(), 1, daysInMonthCount, "%02d"));
		dayWheel.setCyclic(true);
		dayWheel.setInterpolator(new AnticipateOvershootInterpolator());
		// Runs on every year or month change, adding another listener each time; every one writes
		// the same day string.
		dayWheel.addChangedListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {

				int index = newValue + 1;
				DatePicker.this.day = String.format("%02d", index);
			}
		});

		// Keeps the previously chosen day within the new month, for example day 31 in a 30-day
		// month selects index 29, which is day 30.
		if (initDay > daysInMonthCount) {

			dayWheel.setCurrentItem(daysInMonthCount - 1);
		} else {
			dayWheel.setCurrentItem(initDay - 1);
		}
	}


	/**
	 * Builds the date from the three strings and returns the current time if they fail to parse.
	 */
	public Date getSelectedDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

		Date temp;

		try {
			temp = sdf.parse(year + month + day);
		} catch (ParseException e) {
			e.printStackTrace();
			temp = null;
		}

		if (temp == null) {
			return new Date();
		}

		return temp;
	}

	public void setOnTimeClickListener(OnTimeClickListener listener) {
		this.listener = listener;
	}

	private OnTimeClickListener listener;

	/**
	 * Receives 0 from the cancel button and 1 from the search button.
	 */
	public interface OnTimeClickListener {
		public void onTimeSelected(int timeResult);
	}

}
