/*
 * Shows and edits eight alarm entries kept by the device manager held in
 * MainActivity.mBluzManager: four numbered alarms plus timed light-on, light-off, music-on and
 * music-off entries. Once the view exists, loadAlarms gets an alarm manager whose ready callback
 * sorts the entries into fields by device index 1–8 and paints each row's time and toggle. Tapping
 * a row opens showTimePicker for slot 0–7 and records it in currentAlarmIndex, so the popup's day
 * buttons (toggleRepeatDay) edit the same entry. Closing the popup writes the chosen time back
 * through alarmManager.set. The row toggles call setAlarmEnabled. The entry fields, ringEntry and
 * alarmManager are shared by all of these and stay null until loadAlarms' callback fills them.
 */
package com.jalbebex.jbsmartpro;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.BluzManagerData.AlarmEntry;
import com.actions.ibluz.manager.b_2;
import com.jalbebex.myswitch.ToggleButton;
import com.popup.dialog.ContentViewHolder;
import com.popup.dialog.OnDialogClickListener;
import com.popup.dialog.OnDismissListener;
import com.popup.dialog.PopupDialog;

import java.util.List;

/**
 * One onClick serves the back button and the eight row layouts registered in onCreateView.
 */
public class AlarmFragment extends Fragment implements OnClickListener {
	TextView openLightTimeText, closeLightTimeText,
			openMusicTimeText, closeMusicTimeText, alarm1TimeText,
			alarm2TimeText, alarm3TimeText, alarm4TimeText;
	ToggleButton openLightToggle, closeLightToggle, openMusicToggle,
			closeMusicToggle, alarm1Toggle, alarm2Toggle, alarm3Toggle,
			alarm4Toggle;

	/**
	 * Entries for device indexes 5–8, filled by loadAlarms or created on first edit.
	 */
	private AlarmEntry autoLightOpenEntry;
	private AlarmEntry autoLightCloseEntry;
	private AlarmEntry autoMusicOpenEntry;
	private AlarmEntry autoMusicCloseEntry;
 
	/**
	 * Day buttons for the currently open popup, by repeat-array position 0–6; refilled every time
	 * showTimePicker inflates a new popup.
	 */
	private Button[] dayButtons = new Button[7];
/**
 * Entries for device indexes 1–4; each stays null until the device reports it or the user edits
 * that slot.
 */
private AlarmEntry alarm1,alarm2,alarm3,alarm4;
	private MainActivity activity;
	private ProgressDialog progressDialog;
	/**
	 * Slot 0–7 being edited in the open popup. While it is -1, toggleRepeatDay's switch matches no
	 * case and only repaints from an all-false array.
	 */
	private int currentAlarmIndex = -1;

	private b_2 alarmManager;
	/**
	 * First ring in the device's ring list; its source and id become ringType and ringId of every
	 * entry created here. It stays null if the list is empty.
	 */
	private BluzManagerData.v ringEntry;
 

	/**
	 * Set in onCreateView; findViewInRoot and every findView call depend on it.
	 */
	protected View rootView;

	/**
	 * Does nothing without a manager; otherwise blocks the screen with the progress dialog until
	 * the ready callback has painted every row.
	 */
	private void loadAlarms() {
		if (MainActivity.mBluzManager == null) {
			return;
		}
		// Built once and reused on later calls; it cannot be cancelled, so only the callback below
		// closes it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCancelable(false);
			progressDialog.setMessage(activity.getResources().getString(
					R.string.link_error));
		}

		progressDialog.show();
		// The callbacks read the alarmManager field, so they rely on onReady running after this
		// assignment has taken place.
		alarmManager = MainActivity.mBluzManager.getAlarmManager(new BluzManagerData.k() {
			@Override
			public void onReady() {
				List<AlarmEntry> alarms = alarmManager.getList();

				// With an empty ring list, ringEntry keeps its previous value, null on first load,
				// and showTimePicker will then refuse slots that have no entry.
				if (alarmManager.getRingList().size() != 0) {
					ringEntry = alarmManager.getRingList().get(0);
				}

				// Maps device index to field: 1–4 to alarm1–alarm4, 5/6 to light open/close, 7/8
				// to music open/close. Any other index is ignored, and with a repeated index the
				// later list item wins.
				for (int i = 0; i < alarms.size(); i++) {
				
					if (alarms.get(i).index == 1) {
						alarm1 = alarms.get(i);
				
					}else if (alarms.get(i).index == 2) {
						alarm2 = alarms.get(i);
					
					}else if (alarms.get(i).index == 3) {
						alarm3 = alarms.get(i);
					}else if (alarms.get(i).index == 4) {
						alarm4 = alarms.get(i);
					}else if (alarms.get(i).index == 5) {
						autoLightOpenEntry = alarms.get(i);
						
					}else if (alarms.get(i).index == 6) {
						autoLightCloseEntry = alarms.get(i);
					}else if (alarms.get(i).index == 7) {
						autoMusicOpenEntry = alarms.get(i);
					}else if (alarms.get(i).index == 8) {
						autoMusicCloseEntry = alarms.get(i);
					}
				}

				// Each loaded entry shows zero-padded HH:mm, e.g. hour 7, minute 5 gives "07:05",
				// and its toggle follows state. Rows with no entry keep their layout defaults.
				if (alarm1 != null) {
					alarm1TimeText.setText(String.format("%02d", alarm1.hour)
							+ ":" + String.format("%02d", alarm1.minute));
					if (alarm1.state) {
						alarm1Toggle.setToggleOn();
					} else {
						alarm1Toggle.setToggleOff();
					}
				}
				if (alarm2 != null) {
					alarm2TimeText.setText(String.format("%02d", alarm2.hour)
							+ ":" + String.format("%02d", alarm2.minute));
					if (alarm2.state) {
						alarm2Toggle.setToggleOn();
					} else {
						alarm2Toggle.setToggleOff();
					}
				}
				if (alarm3 != null) {
					alarm3TimeText.setText(String.format("%02d", alarm3.hour)
							+ ":" + String.format("%02d", alarm3.minute));
					if (alarm3.state) {
						alarm3Toggle.setToggleOn();
					} else {
						alarm3Toggle.setToggleOff();
					}
				}
				if (alarm4 != null) {
					alarm4TimeText.setText(String.format("%02d", alarm4.hour)
							+ ":" + String.format("%02d", alarm4.minute));
					if (alarm4.state) {
						alarm4Toggle.setToggleOn();
					} else {
						alarm4Toggle.setToggleOff();
					}
				}

				if (autoLightOpenEntry != null) {
					openLightTimeText.setText(String.format("%02d",
							autoLightOpenEntry.hour)
							+ ":"
							+ String.format("%02d", autoLightOpenEntry.minute));
					if (autoLightOpenEntry.state) {
						openLightToggle.setToggleOn();
					} else {
						openLightToggle.setToggleOff();
					}
				}
				if (autoLightCloseEntry != null) {
					closeLightTimeText
							.setText(String.format("%02d",
									autoLightCloseEntry.hour)
									+ ":"
									+ String.format("%02d",
											autoLightCloseEntry.minute));
					if (autoLightCloseEntry.state) {
						closeLightToggle.setToggleOn();
					} else {
						closeLightToggle.setToggleOff();
					}
				}

				if (autoMusicOpenEntry != null) {
					openMusicTimeText.setText(String.format("%02d",
							autoMusicOpenEntry.hour)
							+ ":"
							+ String.format("%02d", autoMusicOpenEntry.minute));
					if (autoMusicOpenEntry.state) {
						openMusicToggle.setToggleOn();
					} else {
						openMusicToggle.setToggleOff();
					}
				}
				if (autoMusicCloseEntry != null) {
					closeMusicTimeText.setText(String.format("%02d",
							autoMusicCloseEntry.hour)
							+ ":"
							+ String.format("%02d", autoMusicCloseEntry.minute));
					if (autoMusicCloseEntry.state) {
						closeMusicToggle.setToggleOn();
					} else {
						closeMusicToggle.setToggleOff();
					}
				}

				// Last step of onReady, so the dialog stays up until every row is painted.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
		// Status 1 pushes AlarmPlayFragment over fragment_content and hands it the same
		// alarmManager. Other statuses are ignored.
		alarmManager.setOnAlarmUIChangedListener(new BluzManagerData.d() {
			@Override
			public void onStateChanged(int status) {
				if (status == 1) {
					// 进入闹醒界面
					AlarmPlayFragment playFragment = new AlarmPlayFragment();
					playFragment.setmAlarmManager(alarmManager);
					FragmentTransaction ft = activity.getFragmentManager()
							.beginTransaction();
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					// commitAllowingStateLoss lets the device-driven callback commit even after
					// the activity has saved its state, where commit() would throw.
					ft.add(R.id.fragment_content, playFragment)
							.addToBackStack(null).commitAllowingStateLoss();
				}
			}

		});
	}

	/**
	 * A null entry only shows the set_timers toast and sends nothing. Otherwise the whole entry is
	 * re-sent with the new state; the toggle's own look has already changed by then.
	 */
	private void setAlarmEnabled(AlarmEntry alarm, boolean enable) {
		if (alarm == null) {
			Toast.makeText(activity, R.string.set_timers, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (enable) {
			alarm.state = true;
			Toast.makeText(activity, R.string.time_on, Toast.LENGTH_SHORT)
					.show();
		} else {
			alarm.state = false;
			Toast.makeText(activity, R.string.time_off, Toast.LENGTH_SHORT)
					.show();
		}
		alarmManager.set(alarm);
	}

	/**
	 * Builds an entry with no repeat days and the ring from ringEntry, which must be non-null.
	 * Index, hour and minute are not set here; toggleRepeatDay sets the index right after calling
	 * it.
	 */
	private AlarmEntry createDefaultEntry() {
		AlarmEntry entry = new AlarmEntry();

		entry.title = "闹钟2";
		entry.repeat = new boolean[] { false, false, false, false, false,
				false, false };
		entry.ringType = ringEntry.source;
		entry.ringId = ringEntry.id;
		return entry;
	}

	// index 0-3: alarms 1-4; 4-7: auto light on/off, auto music on/off
	private void showTimePicker(final int index) {
		// Stored before the popup opens because toggleRepeatDay, called later from the dialog's
		// click listener, reads it to pick the entry.
		currentAlarmIndex = index;

		View timePickerView = LayoutInflater.from(activity).inflate(
				R.layout.alarm_set_popwind, null);
		final TimePicker timePicker = (TimePicker) timePickerView
				.findViewById(R.id.setting_time_pop_alarm_timepicker);

		// Order matters: position i in this array is repeat[i], with 0 drawn as the left end and 6
		// as the right end.
		int[] idDays = new int[] { R.id.open_button_01, R.id.open_button_02,
				R.id.open_button_03, R.id.open_button_04, R.id.open_button_05,
				R.id.open_button_06, R.id.open_button_07, };
		for (int i = 0; i < idDays.length; i++) {
			// Stored so the highlighting below and toggleRepeatDay can reach each button by
			// position.
			dayButtons[i] = (Button) timePickerView.findViewById(idDays[i]);
			dayButtons[i].setOnClickListener(AlarmFragment.this);
		}

		AlarmEntry entry = null;
		if (index == 0) {
			entry = alarm1;
		} else if (index == 1) {
			entry = alarm2;
		} else if (index == 2) {
			entry = alarm3;
		} else if (index == 3) {
			entry = alarm4;
		} else if (index == 4) {
			entry = autoLightOpenEntry;
		} else if (index == 5) {
			entry = autoLightCloseEntry;
		} else if (index == 6) {
			entry = autoMusicOpenEntry;
		} else if (index == 7) {
			entry = autoMusicCloseEntry;
		}
		// A missing entry needs ringEntry to build a placeholder; without it the link_error toast
		// shows and no popup opens. The placeholder is local only and is not stored in a field
		// here.
		if (entry == null) {
			if (ringEntry == null) {
				Toast.makeText(activity, R.string.link_error,
						Toast.LENGTH_SHORT).show();
				return;
			}
			entry = createDefaultEntry();
		}

		// Only days that are set get highlighted; the rest keep the freshly inflated layout's
		// background. Positions 1–5 use the centre shape.
		for (int i = 1; i < 6; i++) {
			if (entry.repeat[i]) {
				dayButtons[i]
						.setBackgroundResource(R.drawable.setting_time_centre_button_bg_click);
			}
		}
		if (entry.repeat[0]) {
			dayButtons[0]
					.setBackgroundResource(R.drawable.setting_time_left_button_bg_click);
		}
		if (entry.repeat[6]) {
			dayButtons[6]
					.setBackgroundResource(R.drawable.setting_time_ringht_button_bg_click);
		}
		// Cancelable bottom sheet; background colour -1 is the ARGB int 0xFFFFFFFF, opaque white.
		PopupDialog dialogBuilder = PopupDialog.newDialog(activity);
		ContentViewHolder holder = new ContentViewHolder(
				timePickerView);
		dialogBuilder.setCancelable(true).
				setGravity(Gravity.BOTTOM).
				setContentHolder(holder).setInAnimation(R.anim.slide_in_bottom).setOutAnimation(
				R.anim.slide_out_bottom).setBackgroundColor(-1)
				.setOnClickListener(new OnDialogClickListener() {

					@Override
					public void onClick(PopupDialog dialog, View view) {
						// Maps the seven day ids to repeat positions 0–6 for the slot in
						// currentAlarmIndex.
						int id = view.getId();
						if (id == R.id.open_button_01) {
							toggleRepeatDay(0);
						} else if (id == R.id.open_button_02) {
							toggleRepeatDay(1);
						} else if (id == R.id.open_button_03) {
							toggleRepeatDay(2);
						} else if (id == R.id.open_button_04) {
							toggleRepeatDay(3);
						} else if (id == R.id.open_button_05) {
							toggleRepeatDay(4);
						} else if (id == R.id.open_button_06) {
							toggleRepeatDay(5);
						} else if (id == R.id.open_button_07) {
							toggleRepeatDay(6);
						}
					}
				}).setOnDismissListener(new OnDismissListener() {
					// Runs on whatever dismissal PopupDialog reports; it saves the picker's time,
					// forces the entry on, sends it and turns the row toggle on to match.
					@Override
					public void onDismiss(PopupDialog dialog) {
						ToggleButton toggleButton = null;
						if (index == 0) {
							// A slot still empty at this point gets its device index as slot + 1,
							// e.g. slot 0 gives index 1 and slot 4 gives index 5, matching the
							// mapping in loadAlarms.
							if(alarm1==null){
								alarm1 = new AlarmEntry();
								alarm1.title ="闹钟1";
								alarm1.index = 1;
								alarm1.ringType = ringEntry.source;
								alarm1.ringId = ringEntry.id;
							}
							alarm1.hour = timePicker.getCurrentHour();
							alarm1.minute = timePicker.getCurrentMinute();
							// Saving a time always enables the alarm, whatever the toggle showed
							// before.
							alarm1.state = true;
							alarmManager.set(alarm1);
							Toast.makeText(activity, R.string.set_ok,
									Toast.LENGTH_SHORT).show();
							alarm1TimeText.setText(String.format("%02d",
									alarm1.hour)
									+ ":"
									+ String.format("%02d", alarm1.minute));
							toggleButton = alarm1Toggle;
						} else if (index == 1) {
							if(alarm2==null){
								alarm2 = new AlarmEntry();
								alarm2.title ="闹钟2";
								alarm2.index = 2;
								alarm2.ringType = ringEntry.source;
								alarm2.ringId = ringEntry.id;
							}
							alarm2.hour = timePicker.getCurrentHour();
							alarm2.minute = timePicker.getCurrentMinute();
							alarm2.state = true;
							alarmManager.set(alarm2);
							Toast.makeText(activity, R.string.set_ok,
									Toast.LENGTH_SHORT).show();
							alarm2TimeText.setText(String.format("%02d",
									alarm2.hour)
									+ ":"
									+ String.format("%02d", alarm2.minute));
							toggleButton = alarm2Toggle;
						} else if (index == 2) {
							if(alarm3==null){
								alarm3 = new AlarmEntry();
								alarm3.title ="闹钟2";
								alarm3.index = 3;
								alarm3.ringType = ringEntry.source;
								alarm3.ringId = ringEntry.id;
							}
							alarm3.hour = timePicker.getCurrentHour();
							alarm3.minute = timePicker.getCurrentMinute();
							alarm3.state = true;
							alarmManager.set(alarm3);
							Toast.makeText(activity, R.string.set_ok,
									Toast.LENGTH_SHORT).show();
							alarm3TimeText.setText(String.format("%02d",
									alarm3.hour)
									+ ":"
									+ String.format("%02d", alarm3.minute));
							toggleButton = alarm3Toggle;
						} else if (index == 3) {
							if(alarm4==null){
								alarm4 = new AlarmEntry();
								alarm4.title ="闹钟2";
								alarm4.index = 4;
								alarm4.ringType = ringEntry.source;
								alarm4.ringId = ringEntry.id;
							}
							alarm4.hour = timePicker.getCurrentHour();
							alarm4.minute = timePicker.getCurrentMinute();
							alarm4.state = true;
							alarmManager.set(alarm4);
							Toast.makeText(activity, R.string.set_ok,
									Toast.LENGTH_SHORT).show();
							alarm4TimeText.setText(String.format("%02d",
									alarm4.hour)
									+ ":"
									+ String.format("%02d", alarm4.minute));
							toggleButton = alarm4Toggle;
						} else if (index == 4) {
							// Same steps as the numbered alarms, using device index 5 and the
							// open-light row.
							if(autoLightOpenEntry==null){
								autoLightOpenEntry= new AlarmEntry();
								autoLightOpenEntry.title = "闹钟2";
								autoLightOpenEntry.index = 5;
								autoLightOpenEntry.ringType = ringEntry.source;
								autoLightOpenEntry.ringId = ringEntry.id;
							}
							autoLightOpenEntry.hour = timePicker.getCurrentHour();
							autoLightOpenEntry.minute = timePicker
									.getCurrentMinute();
							autoLightOpenEntry.state = true;
							alarmManager.set(autoLightOpenEntry);
							Toast.makeText(activity, R.string.set_ok,
									Toast.LENGTH_SHORT).show();
							openLightTimeText.setText(String.format("%02d",
									autoLightOpenEntry.hour)
									+ ":"
									+ String.format("%02d",
											autoLightOpenEntry.minute));
							toggleButton = openLightToggle;
						} else if (index == 5) {
							if(autoLightCloseEntry==null){
								autoLightCloseEntry= new AlarmEntry();
								autoLightCloseEntry.title = "闹钟2";
								autoLightCloseEntry.index = 6;
								autoLightCloseEntry.ringType = ringEntry.source;
								autoLightCloseEntry.ringId = ringEntry.id;
							}
							autoLightCloseEntry.hour = timePicker.getCurrentHour();
							autoLightCloseEntry.minute = timePicker
									.getCurrentMinute();
							autoLightCloseEntry.state = true;
							alarmManager.set(autoLightCloseEntry);
							Toast.makeText(activity, R.string.set_ok,
									Toast.LENGTH_SHORT).show();
							closeLightTimeText.setText(String.format("%02d",
									autoLightCloseEntry.hour)
									+ ":"
									+ String.format("%02d",
											autoLightCloseEntry.minute));
							toggleButton = closeLightToggle;
						} else if (index == 6) {
							// Music entries get an empty title and device indexes 7 and 8.
							if(autoMusicOpenEntry==null){
								autoMusicOpenEntry= new AlarmEntry();
								autoMusicOpenEntry.title = "";
								autoMusicOpenEntry.index = 7;
								autoMusicOpenEntry.ringType = ringEntry.source;
								autoMusicOpenEntry.ringId = ringEntry.id;
							}
							autoMusicOpenEntry.hour = timePicker.getCurrentHour();
							autoMusicOpenEntry.minute = timePicker
									.getCurrentMinute();
							autoMusicOpenEntry.state = true;
							alarmManager.set(autoMusicOpenEntry);
							Toast.makeText(activity, R.string.set_ok,
									Toast.LENGTH_SHORT).show();
							openMusicTimeText.setText(String.format("%02d",
									autoMusicOpenEntry.hour)
									+ ":"
									+ String.format("%02d",
											autoMusicOpenEntry.minute));
							toggleButton = openMusicToggle;
						} else if (index == 7) {
							if(autoMusicCloseEntry==null){
								autoMusicCloseEntry= new AlarmEntry();
								autoMusicCloseEntry.title = "";
								autoMusicCloseEntry.index = 8;
								autoMusicCloseEntry.ringType = ringEntry.source;
								autoMusicCloseEntry.ringId = ringEntry.id;
							}
							autoMusicCloseEntry.hour = timePicker.getCurrentHour();
							autoMusicCloseEntry.minute = timePicker
									.getCurrentMinute();
							autoMusicCloseEntry.state = true;
							alarmManager.set(autoMusicCloseEntry);
							Toast.makeText(activity, R.string.set_ok,
									Toast.LENGTH_SHORT).show();
							closeMusicTimeText.setText(String.format("%02d",
									autoMusicCloseEntry.hour)
									+ ":"
									+ String.format("%02d",
											autoMusicCloseEntry.minute));
							toggleButton = closeMusicToggle;
						} else {
							return;
						}
						toggleButton.setToggleOn();
					}

				}).create().show();
	}

	/**
	 * Flips one repeat day in memory and repaints its button; the device only sees the change when
	 * onDismiss calls set. Example: slot 2, position 3 sets alarm3.index to 3 and flips repeat[3]
	 * from false to true, so button 3 gets the centre "click" background.
	 */
	private void toggleRepeatDay(int position) {
		// Only this array is used when currentAlarmIndex matches no case, so the button is then
		// drawn as unselected.
		boolean repeat[] = new boolean[7];
		switch (currentAlarmIndex) {
		case 0:
			if (alarm1 == null) {
				alarm1 = createDefaultEntry();
			}
			// The index is set on every call so an entry just made by createDefaultEntry, which
			// has no index, gets slot + 1.
			alarm1.index = 1;
			alarm1.repeat[position] = !alarm1.repeat[position];
			repeat = alarm1.repeat;
			break;
		case 1:
			if (alarm2 == null) {
				alarm2 = createDefaultEntry();
			}
			alarm2.index = 2;
			alarm2.repeat[position] = !alarm2.repeat[position];
			repeat = alarm2.repeat;
			break;
		case 2:
			if (alarm3 == null) {
				alarm3 = createDefaultEntry();
			}
			alarm3.index = 3;
			alarm3.repeat[position] = !alarm3.repeat[position];
			repeat = alarm3.repeat;
			break;
		case 3:
			if (alarm4 == null) {
				alarm4 = createDefaultEntry();
			}
			alarm4.index = 4;
			alarm4.repeat[position] = !alarm4.repeat[position];
			repeat = alarm4.repeat;
			break;
		case 4:
			if (autoLightOpenEntry == null) {
				autoLightOpenEntry = createDefaultEntry();
			}
			autoLightOpenEntry.index = 5;
			autoLightOpenEntry.repeat[position] = !autoLightOpenEntry.repeat[position];
			repeat = autoLightOpenEntry.repeat;
			break;
		case 5:
			if (autoLightCloseEntry == null) {
				autoLightCloseEntry = createDefaultEntry();
			}
			autoLightCloseEntry.index = 6;
			autoLightCloseEntry.repeat[position] = !autoLightCloseEntry.repeat[position];
			repeat = autoLightCloseEntry.repeat;
			break;
		case 6:
			if (autoMusicOpenEntry == null) {
				autoMusicOpenEntry = createDefaultEntry();
			}
			autoMusicOpenEntry.index = 7;
			autoMusicOpenEntry.repeat[position] = !autoMusicOpenEntry.repeat[position];
			repeat = autoMusicOpenEntry.repeat;
			break;
		case 7:
			if (autoMusicCloseEntry == null) {
				autoMusicCloseEntry = createDefaultEntry();
			}
			autoMusicCloseEntry.index = 8;
			autoMusicCloseEntry.repeat[position] = !autoMusicCloseEntry.repeat[position];
			repeat = autoMusicCloseEntry.repeat;
			break;

		}				

		// Background shape follows position: 0 is the left end, 6 the right end, and 1–5 the
		// centre.
		if (position == 0) {
			if (repeat[position]) {
				dayButtons[position]
						.setBackgroundResource(R.drawable.setting_time_left_button_bg_click);
			} else {
				dayButtons[position]
						.setBackgroundResource(R.drawable.setting_time_left_button_bg);
			}
		} else if (position == 6) {
			if (repeat[position]) {
				dayButtons[position]
						.setBackgroundResource(R.drawable.setting_time_ringht_button_bg_click);
			} else {
				dayButtons[position]
						.setBackgroundResource(R.drawable.setting_time_ringht_button_bg);
			}
		} else {
			if (repeat[position]) {
				dayButtons[position]
						.setBackgroundResource(R.drawable.setting_time_centre_button_bg_click);
			} else {
				dayButtons[position]
						.setBackgroundResource(R.drawable.setting_time_centre_button_bg);
			}
		}
	}

	/**
	 * The unchecked cast adapts to the caller's variable type; a wrong type fails with
	 * ClassCastException at the assignment.
	 */
	public <T extends View> T findView(int id) {
		return (T) findViewInRoot(id);
	}

	/**
	 * A null varargs array is skipped. Every id must exist under rootView, or findView returns
	 * null and setOnClickListener throws.
	 */
	public void setClickListeners(OnClickListener listener, int... ids) {
		if (ids == null) {
			return;
		}
		for (int id : ids) {
			View v = findView(id);
			v.setOnClickListener(listener);
		}
	}

	/**
	 * Valid only after onCreateView has set rootView.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findViewInRoot(int id) {
		return (T) rootView.findViewById(id);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.setting_back_Button_Image) {
			getFragmentManager().popBackStack();
		} else if (id == R.id.setting_time_open_auto_light) {
			showTimePicker(4);
		} else if (id == R.id.setting_time_close_auto_light) {
			showTimePicker(5);
		} else if (id == R.id.setting_time_open_auto_music) {
			showTimePicker(6);
		} else if (id == R.id.setting_time_close_auto_music) {
			showTimePicker(7);
		} else if (id == R.id.setting_time_alarm_01_layout) {
			showTimePicker(0);
		} else if (id == R.id.setting_time_alarm_02_layout) {
			showTimePicker(1);
		} else if (id == R.id.setting_time_alarm_03_layout) {
			showTimePicker(2);
		} else if (id == R.id.setting_time_alarm_04_layout) {
			showTimePicker(3);
		}
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView must be set before the findView calls below. The cast requires the host
		// activity to be MainActivity.
		View view = inflater.inflate(R.layout.fragment_alarm, container, false);
		activity = (MainActivity) getActivity();
		rootView = view;
		
		openLightTimeText = findView(R.id.setting_time_open_auto_light_time_text);
		openLightToggle = findView(R.id.time_auto_light_open);
		closeLightTimeText = findView(R.id.setting_time_close_auto_light_time_text);
		closeLightToggle = findView(R.id.time_auto_light_close);
		openMusicTimeText = findView(R.id.setting_time_open_auto_music_time_text);
		openMusicToggle = findView(R.id.time_auto_music_open);
		closeMusicTimeText = findView(R.id.time_close_auto_music_text);
		closeMusicToggle = findView(R.id.time_auto_music_close);
		alarm1TimeText = findView(R.id.setting_time_alarm_01_time_textView);
		alarm1Toggle = findView(R.id.setting_time_alarm_01_toggleButton);
		alarm2TimeText = findView(R.id.setting_time_alarm_02_time_textView);
		alarm2Toggle = findView(R.id.setting_time_alarm_02_toggleButton);
		alarm3TimeText = findView(R.id.setting_time_alarm_03_time_textView);
		alarm3Toggle = findView(R.id.setting_time_alarm_03_toggleButton);
		alarm4TimeText = findView(R.id.setting_time_alarm_04_time_TextView);
		alarm4Toggle = findView(R.id.setting_time_alarm_04_toggleButton);
		setClickListeners(this, R.id.setting_back_Button_Image,
				R.id.setting_time_open_auto_light,
				R.id.setting_time_close_auto_light,
				R.id.setting_time_open_auto_music,
				R.id.setting_time_close_auto_music,
				R.id.setting_time_alarm_01_layout,
				R.id.setting_time_alarm_02_layout,
				R.id.setting_time_alarm_03_layout,
				R.id.setting_time_alarm_04_layout);

		// Each listener reads the field when it fires, not when it is registered, so entries that
		// loadAlarms or the popup fill in later are the ones toggled.
		alarm1Toggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean isON) {
				setAlarmEnabled(alarm1, isON);
			}
		});
		alarm2Toggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean isON) {
				setAlarmEnabled(alarm2, isON);
			}
		});
		alarm3Toggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean isON) {
				setAlarmEnabled(alarm3, isON);
			}
		});
		alarm4Toggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean isON) {
				setAlarmEnabled(alarm4, isON);
			}
		});

		openLightToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean isON) {
				setAlarmEnabled(autoLightOpenEntry, isON);
			}
		});
		closeLightToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean isON) {
				setAlarmEnabled(autoLightCloseEntry, isON);
			}
		});

		openMusicToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean isON) {
				setAlarmEnabled(autoMusicOpenEntry, isON);
			}
		});
		closeMusicToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean isON) {
				setAlarmEnabled(autoMusicCloseEntry, isON);
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		loadAlarms();
	}
}
