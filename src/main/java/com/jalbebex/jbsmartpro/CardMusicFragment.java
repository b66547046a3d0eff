/*
 * Card music screen with a track list, play/pause, previous/next and loop-mode buttons, a progress
 * bar and a volume popup, all driven by a music manager obtained from MainActivity.mBluzManager.
 * setPreperCardMode must be called to get that manager. Its ready callback either reuses a track
 * list cached through CardMusicDbHelper, when the connected device's address equals the one saved
 * in the "setting" preferences, or fetches the list from the device in batches of at most five
 * through the handler. Device callbacks update the play icon, the current index and the progress,
 * and a self-repeating handler message refreshes the position every 300 ms while the fragment is
 * resumed.
 */
package com.jalbebex.jbsmartpro;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actions.ibluz.manager.BluzManagerData;

import java.util.ArrayList;
import java.util.List;

public class CardMusicFragment extends Fragment implements View.OnClickListener {

	/**
	 * Stays null until setPreperCardMode runs; the click handlers test it and show a link_error
	 * toast while it is null.
	 */
	com.actions.ibluz.manager.af mMusicManager;
	private ImageView im_play;
	private ImageView im_sound;
	private ImageView loopMode;

	private TextView totlatime;

	/**
	 * Click counter for the loop-mode button; only its value modulo 3 is used to choose the mode.
	 */
	private int loopID = 0;

	/**
	 * Backing list of the adapter; the fetch loop appends to it in batches, or the ready callback
	 * replaces it with the database copy.
	 */
	public List<BluzManagerData.PListEntry> mPListEntryList;

	private PopupWindow soundPopWindows;

	MainActivity mainActivity;

	/**
	 * Last play state reported by the device, -1 until the first callback arrives; onClick plays
	 * only when it is 2.
	 */
	public int mPlayStatePreset = -1;

	ListView musicList_ListView; // 文件列表
	MusicListAdapter2 myadapter; // listview适配器
	SeekBar playtimeSeekBar;
	TextView currtime;
	ProgressDialog mProgressDialog;// 进度条

    /**
     * Index from the latest entry-change callback, -1 until one arrives; it is static, so every
     * instance shares it.
     */
    public static int currID=-1; //当前播放ID

	public CardMusicFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is created once here so that setPreperCardMode and the fetch loop can later
		// show progress in it.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage(getResources().getString(StringIds.card_music_loading));
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutResources.fragment_card, container, false);
		mainActivity = (MainActivity) getActivity();

		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the 300 ms refresh chain once the view is gone.
		mMhHandler.removeMessages(MESSAGE_REFRESH_UI);
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Records whether the refresh chain was running, so onResume restarts it only in that
		// case.
		mRefreshPaused = mMhHandler.hasMessages(MESSAGE_REFRESH_UI);
		mMhHandler.removeMessages(MESSAGE_REFRESH_UI);
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mRefreshPaused) {
			mRefreshPaused = false;
			mMhHandler.sendEmptyMessage(MESSAGE_REFRESH_UI);
		}
		
		// When MainActivity reports no card, any list left from an earlier card is emptied so no
		// old tracks stay on screen.
		if(mainActivity.hasCard==false){
        if(mPListEntryList!=null&&mPListEntryList.size()!=0)
        {
        	mPListEntryList.clear();
        	if(myadapter!=null)
        	{
        		myadapter.notifyDataSetChanged();
        	}
        }
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		playtimeSeekBar = (SeekBar) view.findViewById(ViewIds.play_seekbar);

		im_sound = (ImageView) view
				.findViewById(ViewIds.music_fragment_sound_imageView);
		im_sound.setOnClickListener(this);

		loopMode = (ImageView) view.findViewById(ViewIds.play_mode_imageView);
		loopMode.setOnClickListener(this);

		im_play = (ImageButton) view
				.findViewById(ViewIds.music_play);
		im_play.setOnClickListener(this);
		view.findViewById(ViewIds.music_rewind).setOnClickListener(this);
		view.findViewById(ViewIds.music_foward).setOnClickListener(this);

		currtime = (TextView) view.findViewById(ViewIds.play_current_time);
		totlatime = (TextView) view.findViewById(ViewIds.play_total_time);
		musicList_ListView = (ListView) view.findViewById(ViewIds.tfmusic_list);
		musicList_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The device numbers tracks from 1, as the fetch loop's getPList start index
				// shows, so row 0 selects track 1.
				int index = position + 1;
				mMusicManager.select(index);

			}
		});

		playtimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				playtimeSeekBar.setProgress(progress);
			}
		});

	}

	public void setPreperCardMode() {
		// Without the shared manager nothing can be fetched, so the call returns before any dialog
		// is shown.
		if (MainActivity.mBluzManager == null)
			return;

		if (mProgressDialog != null) {
			mProgressDialog.setMessage(getResources().getString(StringIds.list_perp));
			mProgressDialog.show();
		}

		mMusicManager = MainActivity.mBluzManager.getMusicManager(
				new com.actions.ibluz.manager.r() {

					@Override
					public void onReady() {

						boolean isCurrentDevice = false;
						// The current list is emptied first, because every branch below replaces
						// it with a cached or a fresh list.
						if (mPListEntryList != null) {
							mPListEntryList.clear();
							if (myadapter != null) {
								myadapter.notifyDataSetChanged();
							}
						}
						
						// The cache is used only when the connected device's address equals the
						// DeviceAddress saved after the last complete fetch.
						String os_connectedDevice = mainActivity.getBluzConnector().getConnectedDevice().getAddress();
						
						SharedPreferences preferences = mainActivity.getSharedPreferences("setting", Context.MODE_PRIVATE);
						String tempString = preferences.getString("DeviceAddress", "");
						
						if (tempString.equals(os_connectedDevice)) {
							isCurrentDevice = true;
						}

						if (isCurrentDevice == true) {
							CardMusicDbHelper dbHelper = new CardMusicDbHelper(
									mainActivity);

							mPListEntryList = dbHelper
									.getAllMusic(dbHelper);

							if ((mPListEntryList != null)
									&& (mPListEntryList.size() != 0)) {

								// The cache is shown as is when its size equals the device's list
								// size, or when the manager field is still unassigned; otherwise,
								// for example 40 cached against 42 on the device, it is dropped
								// and the whole list is fetched again.
								if (mMusicManager == null
										|| mPListEntryList.size() == mMusicManager.getPListSize()) { 

									musicList_ListView.setEnabled(true);
									myadapter = new MusicListAdapter2(
											mainActivity, mPListEntryList);
									musicList_ListView.setAdapter(myadapter);
									if (mProgressDialog != null) {
										if (mProgressDialog.isShowing()) {
											mProgressDialog.dismiss();
										}
									}

								} else {

									if (mProgressDialog != null) {
										if (mProgressDialog.isShowing()) {
											mProgressDialog
													.setCancelable(false);
										}
									}
									// Each refetch branch installs a new empty list before sending
									// the loop message, because the loop reads its size and
									// appends to it.
									mPListEntryList = new ArrayList<BluzManagerData.PListEntry>();
									myadapter = new MusicListAdapter2(
											mainActivity, mPListEntryList);
									musicList_ListView.setAdapter(myadapter);
									mMhHandler.sendEmptyMessage(MESSAGE_GET_PLISTENTRYLOOP);
								}
							} else { 

								if (mProgressDialog != null) {
									if (mProgressDialog.isShowing()) {
										mProgressDialog
												.setCancelable(false);
									}
								}
								mPListEntryList = new ArrayList<BluzManagerData.PListEntry>();
								myadapter = new MusicListAdapter2(
										mainActivity, mPListEntryList);
								musicList_ListView.setAdapter(myadapter);
								mMhHandler
										.sendEmptyMessage(MESSAGE_GET_PLISTENTRYLOOP);
							}
						} else { 

							if (mProgressDialog != null) {
								if (mProgressDialog.isShowing()) {
									mProgressDialog.setCancelable(false);
								}
							}
							mPListEntryList = new ArrayList<BluzManagerData.PListEntry>();
							myadapter = new MusicListAdapter2(mainActivity,
									mPListEntryList);
							musicList_ListView.setAdapter(myadapter);
							mMhHandler
									.sendEmptyMessage(MESSAGE_GET_PLISTENTRYLOOP);

						}

					}

				});

		// Both listeners are attached only after getMusicManager has returned and mMusicManager
		// holds the manager.
		mMusicManager.setOnMusicEntryChangedListener(mOnListEntryChangedListener); 
		mMusicManager.setOnMusicUIChangedListener(mOnUIChangedListener);
	}

	com.actions.ibluz.manager.t mOnListEntryChangedListener = new com.actions.ibluz.manager.t() {
		
		@Override
		public void onChanged(com.actions.ibluz.manager.j info) {
            // The index is stored before the refresh so the adapter sees the new value when it is
            // notified below.
            currID=info.index;
			refreshUIWidget(info);

			if (myadapter != null) {
				myadapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Fills in both times and the seek-bar range from the manager, then sends MESSAGE_REFRESH_UI,
	 * which keeps repeating itself; a null info changes nothing.
	 */
	final void refreshUIWidget(com.actions.ibluz.manager.j info) {
		if (info != null) {
			
    		currtime.setText(MusicInfo.showTime(mMusicManager.getCurrentPosition()));
    	    totlatime.setText(MusicInfo.showTime(mMusicManager.getDuration()));
    			playtimeSeekBar.setMax(mMusicManager.getDuration());
    			playtimeSeekBar
    			.setProgress(mMusicManager.getCurrentPosition());
    	    mMhHandler.sendEmptyMessage(MESSAGE_REFRESH_UI);

		}
	}

	private static final int MESSAGE_REFRESH_UI = 0x01;
	private static final int MESSAGE_GET_PLISTENTRYLOOP = 0x04;

	/**
	 * Set in onPause and consumed in onResume to restore the refresh chain.
	 */
	private boolean mRefreshPaused = false;

	@SuppressLint("HandlerLeak")
	Handler mMhHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_REFRESH_UI:
				// Only the elapsed time and the seek bar are updated. The message then reschedules
				// itself 300 ms later, so it repeats until onPause or onDestroyView removes the
				// pending copy.
				currtime.setText(MusicInfo.showTime(mMusicManager.getCurrentPosition()));// 当前歌曲播放进度
				playtimeSeekBar.setProgress(mMusicManager.getCurrentPosition());
				mMhHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH_UI, 300);

				break;

			case MESSAGE_GET_PLISTENTRYLOOP:

				// Requests the next batch of at most five entries, starting at the first missing
				// 1-based index. With 12 on the device and 10 loaded, getCount is 2, so entries 11
				// and 12 are requested. The ready listener appends them and sends this message
				// again, which closes the loop.
				if (mPListEntryList.size() < mMusicManager.getPListSize()) {
					int getCount = mMusicManager.getPListSize()
							- mPListEntryList.size();
					int count = getCount >= 5 ? 5 : getCount;
					mMusicManager.getPList(mPListEntryList.size() + 1, count,
							mOnPListEntryReadyListener);
				} else if (mPListEntryList.size() == mMusicManager
						.getPListSize()) { 

					// When the counts match, the list is enabled and the device address is saved
					// so the next connection can reuse the cache. The list is then written to the
					// database before the dialog closes.
					musicList_ListView.setEnabled(true);

					String address = mainActivity.getBluzConnector()
							.getConnectedDevice().getAddress();
					SharedPreferences.Editor editor = mainActivity
							.getSharedPreferences("setting",
									Context.MODE_PRIVATE).edit();
					editor.putString("DeviceAddress", address);
					editor.commit();

					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.setCanceledOnTouchOutside(false);
							mProgressDialog.setCancelable(false);
						}
					}

					CardMusicDbHelper dbHelper = new CardMusicDbHelper(
							mainActivity);
					dbHelper.setMusic(mPListEntryList,
							dbHelper);
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.cancel();
						}
					}
				}
				break;
			}
		}
	};

	com.actions.ibluz.manager.v mOnPListEntryReadyListener = new com.actions.ibluz.manager.v() {

		@Override
		public void onReady(List<BluzManagerData.PListEntry> list) {
			// Each batch is appended, and the dialog shows the device total and the number loaded
			// so far. The loop message is then sent again to request the next batch or to finish.
			mPListEntryList.addAll(list);
			if (mProgressDialog.isShowing()) {
				mProgressDialog.setMessage(getString(StringIds.card_music_count)
						+ mMusicManager.getPListSize()
						+ "\n"
						+ getString(StringIds.card_music_loaded)
						+ mPListEntryList.size()
						+ "\n"
						+ getString(StringIds.card_music_loading));
			}
			myadapter.notifyDataSetChanged();
			mMhHandler.sendEmptyMessage(MESSAGE_GET_PLISTENTRYLOOP);
		}

	};

	com.actions.ibluz.manager.u mOnUIChangedListener = new com.actions.ibluz.manager.u() {

		@Override
		public void onStateChanged(int state) {
			// Stored so that the play button knows whether to play or pause.
			mPlayStatePreset = state;
			updateStateChanged(mPlayStatePreset);
		}

		@Override
		public void onLoopChanged(int loop) {
			// The loop mode reported by the device is passed straight back to the manager; the
			// loop icon is not changed here.
			mMusicManager.setLoopMode(loop);
		}
	};

	final void updateStateChanged(int state) {
		// State 1 shows the pause icon; every other state shows the play icon.
		if (state == 1) {
			im_play.setBackgroundResource(DrawableResources.pause1);
		} else {
			im_play.setBackgroundResource(DrawableResources.play1);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == ViewIds.music_fragment_sound_imageView) {
			showSoundPopWind();
		} else if (viewId == ViewIds.music_rewind) {
			if (mMusicManager != null && mMusicManager != null) {

				mMusicManager.previous();
			} else {
				Toast.makeText(getActivity(), StringIds.link_error,
						Toast.LENGTH_SHORT).show();
			}
		} else if (viewId == ViewIds.music_play) {

			if (mMusicManager != null) {
				// Only state 2 starts playback; every other value, including the initial -1, sends
				// pause.
				if (mPlayStatePreset == 2) {
					mMusicManager.play();
				} else {
					mMusicManager.pause();
				}
			} else {
				Toast.makeText(getActivity(), StringIds.link_error,
						Toast.LENGTH_SHORT).show();
			}
		} else if (viewId == ViewIds.music_foward) {
			if (mMusicManager != null && mMusicManager != null) {
				mMusicManager.next();
			} else {
				Toast.makeText(getActivity(), StringIds.link_error,
						Toast.LENGTH_SHORT).show();
			}
		} else if (viewId == ViewIds.play_mode_imageView) {
			if (mMusicManager != null) {
				loopID++;
				// The first click makes loopID 1, giving suiji_image_bg with mode 3. The second
				// gives 2, single with mode 1. The third wraps to 0, shunxu_image with mode 0.
				switch (loopID % 3) {
				case 0:
					loopMode.setImageResource(DrawableResources.shunxu_image);
					mMusicManager.setLoopMode(0);
					break;
				case 1:

					loopMode.setImageResource(DrawableResources.suiji_image_bg);
					mMusicManager.setLoopMode(3);
					break;
				case 2:
					loopMode.setImageResource(DrawableResources.single);
					mMusicManager.setLoopMode(1);
					break;
				}

			} else {
				Toast.makeText(getActivity(), StringIds.link_error,
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	private void showSoundPopWind() {
		// Without the shared manager there is no device to set the volume on, so a nolink toast is
		// shown instead.
		if (MainActivity.mBluzManager == null) {
			Toast.makeText(mainActivity, StringIds.nolink, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// The popup and its listeners are built on the first call only and reused afterwards.
		if (soundPopWindows == null) {
			View layout = LayoutInflater.from(mainActivity).inflate(
					LayoutResources.sound_pop_windows, null);
			soundPopWindows = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			
				soundPopWindows.setFocusable(true);
				final SeekBar sound_pop_seekBar = (SeekBar) layout
						.findViewById(ViewIds.pop_sound_seekbar);
				// The slider covers 0 to 31 and starts at mainActivity.currentSound.
				sound_pop_seekBar.setMax(31);
				sound_pop_seekBar.setProgress(mainActivity.currentSound);
				sound_pop_seekBar
						.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
							@Override
							public void onProgressChanged(SeekBar seekBar,
									int progress, boolean fromUser) {
							}

							@Override
							public void onStartTrackingTouch(SeekBar seekBar) {
							}

							@Override
							public void onStopTrackingTouch(SeekBar seekBar) {

								// The volume is sent to the device only when the thumb is
								// released, not on every progress step.
								if (MainActivity.mBluzManager != null)
									MainActivity.mBluzManager.setVolume(seekBar.getProgress());
							}
						});
				// Volume changes reported by MainActivity move this slider while the listener is
				// set. The dismiss listener below sets it back to null.
				mainActivity.setMainSoundVolueChangleListener(new SoundChangeListener() {

					@Override
					public void soundChangle(int currentSoundID) {
						if (sound_pop_seekBar != null) {
							sound_pop_seekBar.setProgress(currentSoundID);
						}
					}
				});
			
			soundPopWindows.setBackgroundDrawable(new PaintDrawable(getResources().getColor(ColorIdRes.bg_color)));
			soundPopWindows
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							if (mainActivity != null) {
								mainActivity
										.setMainSoundVolueChangleListener(null);
							}
						}
					});
			soundPopWindows.setOutsideTouchable(false);
		}
		// The popup is placed at the icon's screen x, with y taken from the icon's screen top
		// minus the popup's getHeight().
		int[] location = new int[2];
		im_sound.getLocationOnScreen(location);
		soundPopWindows.showAtLocation(im_sound, Gravity.NO_GRAVITY,
				location[0], location[1] - soundPopWindows.getHeight());
	}

}
