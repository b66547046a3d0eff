/*
 * Shows the song list from the host MainActivity, a compact now-playing bar and a bottom popup of
 * sound-effect toggles. onCreateView binds the views, wires the list adapter and registers album
 * and playback-state listeners on the activity. onViewCreated then fills the bar from the current
 * track and hooks up the back and EQ buttons. Playback state lives in MainActivity (mMediaPlayer,
 * musicList, static play_id) and commands go through its playMusic codes, so mainActivity must be
 * assigned in onCreateView before the other methods run. Effect choices are kept in
 * mainActivity.mDaeChoose and are sent to the static MainActivity.mBluzManager only when it is
 * non-null.
 */
package com.jalbebex.jbsmartpro;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalbebex.indexlistview.IndexableListView;
import com.jalbebex.myswitch.ToggleButton;
import com.jalbebex.myswitch.ToggleListener;
import com.jalbebex.widget.PlayPauseButton;
import com.squareup.picasso.Picasso;

public class PushMusicFragment extends Fragment {
	MainActivity mainActivity;
	/**
	 * Fade-in wrapper around the MusicListAdapter built in onCreateView; notifyDataSetChanged
	 * calls go through it so the list redraws after the current track changes.
	 */
	com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter musicListAdapter;
	private IndexableListView indexableListView;
	private View playPauseWrapper;
	PlayPauseButton mPlayPause;
	TextView musicName;
	TextView musicAuthor;
	ProgressBar mProgress;
	ImageView im_Album;
	/**
	 * Flips the button icon first, then picks the command from the player's real state rather than
	 * from the icon: a playing player gets playMusic(1), a paused or absent player gets
	 * playMusic(0), so a missing player still starts playback.
	 */
	private final View.OnClickListener mPlayPauseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!mPlayPause.isPlayed())
				mPlayPause.setPlayed(true);
			else
				mPlayPause.setPlayed(false);
			mPlayPause.startAnimation();
			if (mainActivity.mMediaPlayer != null) {
				if (mainActivity.mMediaPlayer.isPlaying())
					mainActivity.playMusic(1);// 点击播放或暂停按钮暂停音乐
				else
					mainActivity.playMusic(0);// 点击播放或暂停按钮播放音乐
			} else
				mainActivity.playMusic(0);
		}
	};

	/**
	 * Tapping the now-playing bar swaps the content area for a MusicPlayStateFragment at once and
	 * adds it to the back stack, so Back returns to this list; commitAllowingStateLoss lets the
	 * commit go through even after the activity has saved its state.
	 */
	private final View.OnClickListener mLayoutListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mainActivity
					.getFragmentManager()
					.beginTransaction()
					.setTransition(
							FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.replace(ViewIds.fragment_content,
							new MusicPlayStateFragment()).addToBackStack(null)
					.commitAllowingStateLoss();
		}
	};

	public PushMusicFragment() {

	}

	/**
	 * Builds a new effect popup on each call, presets the six effect toggles and the master toggle
	 * from mainActivity state, then shows it sliding in at the bottom of the screen.
	 */
	final void showEQPopView() {
		LayoutInflater inflater = LayoutInflater.from(mainActivity);
		View contentView = inflater.inflate(
				LayoutResources.eq_setting_popview, null);
		final ToggleButton openToggle = (ToggleButton) contentView.
				findViewById(ViewIds.eq_toggle_open);
		final ToggleButton eqToggle1 = (ToggleButton) contentView
				.findViewById(ViewIds.eq_toggle_01);
		final ToggleButton eqToggle2 = (ToggleButton) contentView
				.findViewById(ViewIds.eq_toggle_02);
		final ToggleButton eqToggle3 = (ToggleButton) contentView
				.findViewById(ViewIds.eq_toggle_03);
		final ToggleButton eqToggle4 = (ToggleButton) contentView
				.findViewById(ViewIds.eq_toggle_04);
		final ToggleButton eqToggle5 = (ToggleButton) contentView
				.findViewById(ViewIds.eq_toggle_05);
		final ToggleButton eqToggle6 = (ToggleButton) contentView
				.findViewById(ViewIds.eq_toggle_06);
		// The six toggles map to mDaeChoose slots 0, 1, 4, 5, 6 and 7 in that order; slots 2 and 3
		// have no toggle here.
		if (mainActivity.mDaeChoose[0]==true) {
			eqToggle1.setToggleOn();
		}else {
			eqToggle1.setToggleOff();
		}
		if (mainActivity.mDaeChoose[1]==true) {
			eqToggle2.setToggleOn();
		}else {
			eqToggle2.setToggleOff();
		}
		if (mainActivity.mDaeChoose[4]==true) {
			eqToggle3.setToggleOn();
		}else {
			eqToggle3.setToggleOff();
		}
		if (mainActivity.mDaeChoose[5]==true) {
			eqToggle4.setToggleOn();
		}else {
			eqToggle4.setToggleOff();
		}
		if (mainActivity.mDaeChoose[6]==true) {
			eqToggle5.setToggleOn();
		}else {
			eqToggle5.setToggleOff();
		}
		if (mainActivity.mDaeChoose[7]==true) {
			eqToggle6.setToggleOn();
		}else {
			eqToggle6.setToggleOff();
		}
		// With the master switch off, the effect toggles still show their stored state but are
		// disabled.
		if (mainActivity.isOpenDea ==true) {
			openToggle.setToggleOn();
			eqToggle1.setEnabled(true);
			eqToggle2.setEnabled(true);
			eqToggle3.setEnabled(true);
			eqToggle4.setEnabled(true);
			eqToggle5.setEnabled(true);
			eqToggle6.setEnabled(true);
		}else {
			openToggle.setToggleOff();
			eqToggle1.setEnabled(false);
			eqToggle2.setEnabled(false);
			eqToggle3.setEnabled(false);
			eqToggle4.setEnabled(false);
			eqToggle5.setEnabled(false);
			eqToggle6.setEnabled(false);
		}
		// Each effect listener stores its new state, clears slots 2 and 3, turns slots 0 to 7 into
		// one byte with BitByteConverter.BitToByte and sends it; with no manager connected only
		// the stored state changes. Example: toggles 1 and 4 on and the rest off give slots 0 to 7
		// as true,false,false,false,false,true,false,false before conversion.
		eqToggle1.setOnToggleChanged(new ToggleListener() {
			@Override
			public void onToggle(boolean on) {
				mainActivity.mDaeChoose[0] = on;
				mainActivity.mDaeChoose[2] = false;
				mainActivity.mDaeChoose[3] = false;
				byte daeNum = BitByteConverter.BitToByte(mainActivity.mDaeChoose);
				if (MainActivity.mBluzManager!=null) {
					Log.v("test", "==============>>发送出去");
					MainActivity.mBluzManager.setDAEOption(daeNum);
				}
			}
		});
		eqToggle2.setOnToggleChanged(new ToggleListener() {
			@Override
			public void onToggle(boolean on) {
				mainActivity.mDaeChoose[1] = on;
				mainActivity.mDaeChoose[2] = false;
				mainActivity.mDaeChoose[3] = false;
				byte daeNum = BitByteConverter.BitToByte(mainActivity.mDaeChoose);
				if (MainActivity.mBluzManager!=null) {
					MainActivity.mBluzManager.setDAEOption(daeNum);
				}
			}
		});
		eqToggle3.setOnToggleChanged(new ToggleListener() {
			@Override
			public void onToggle(boolean on) {
				mainActivity.mDaeChoose[4] = on;
				mainActivity.mDaeChoose[2] = false;
				mainActivity.mDaeChoose[3] = false;
				byte daeNum = BitByteConverter.BitToByte(mainActivity.mDaeChoose);
				if (MainActivity.mBluzManager!=null) {
					MainActivity.mBluzManager.setDAEOption(daeNum);
				}
			}
		});
		eqToggle4.setOnToggleChanged(new ToggleListener() {
			@Override
			public void onToggle(boolean on) {
				mainActivity.mDaeChoose[5] = on;
				mainActivity.mDaeChoose[2] = false;
				mainActivity.mDaeChoose[3] = false;
				byte daeNum = BitByteConverter.BitToByte(mainActivity.mDaeChoose);
				if (MainActivity.mBluzManager!=null) {
					MainActivity.mBluzManager.setDAEOption(daeNum);
				}
			}
		});
		eqToggle5.setOnToggleChanged(new ToggleListener() {
			@Override
			public void onToggle(boolean on) {
				mainActivity.mDaeChoose[6] = on;
				mainActivity.mDaeChoose[2] = false;
				mainActivity.mDaeChoose[3] = false;
				byte daeNum = BitByteConverter.BitToByte(mainActivity.mDaeChoose);
				if (MainActivity.mBluzManager!=null) {
					MainActivity.mBluzManager.setDAEOption(daeNum);
				}
			}
		});
		eqToggle6.setOnToggleChanged(new ToggleListener() {
			@Override
			public void onToggle(boolean on) {
				mainActivity.mDaeChoose[7] = on;
				mainActivity.mDaeChoose[2] = false;
				mainActivity.mDaeChoose[3] = false;
				byte daeNum = BitByteConverter.BitToByte(mainActivity.mDaeChoose);
				if (MainActivity.mBluzManager!=null) {
					MainActivity.mBluzManager.setDAEOption(daeNum);
				}
			}
		});
		// The master switch only enables or disables the six toggles and sends EQ mode 2 when on
		// or 0 when off; it does not resend the effect byte.
		openToggle.setOnToggleChanged(new ToggleListener() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					eqToggle1.setEnabled(true);
					eqToggle2.setEnabled(true);
					eqToggle3.setEnabled(true);
					eqToggle4.setEnabled(true);
					eqToggle5.setEnabled(true);
					eqToggle6.setEnabled(true);
					if (MainActivity.mBluzManager!=null) {
						MainActivity.mBluzManager.setDAEEQMode(2);
					}
				}else {
					eqToggle1.setEnabled(false);
					eqToggle2.setEnabled(false);
					eqToggle3.setEnabled(false);
					eqToggle4.setEnabled(false);
					eqToggle5.setEnabled(false);
					eqToggle6.setEnabled(false);
					if (MainActivity.mBluzManager!=null) {
						MainActivity.mBluzManager.setDAEEQMode(0);
					}
				}
			}
		});
		// Bottom popup holding the EQ toggles
		com.popup.dialog.PopupDialog.newDialog(mainActivity)
				.setCancelable(true)
				.setGravity(Gravity.BOTTOM)
				.setContentHolder(new com.popup.dialog.ContentViewHolder(contentView)).setInAnimation(
						AnimResources.slide_in_bottom).setOutAnimation(
						AnimResources.slide_out_bottom).setOnClickListener(
						new com.popup.dialog.OnDialogClickListener() {

							@Override
							public void onClick(com.popup.dialog.PopupDialog quickAction, View v) {
								// Clicks inside the popup arrive here by view id and are forwarded
								// to the matching toggle; ids other than the seven toggles are
								// ignored.
								int id = v.getId();

								if (id == ViewIds.eq_toggle_01) {
									eqToggle1.toggle();
									
								} else if (id == ViewIds.eq_toggle_02) {
									eqToggle2.toggle();
								}else if(id == ViewIds.eq_toggle_03){
									eqToggle3.toggle();
								}else if(id == ViewIds.eq_toggle_04){
									eqToggle4.toggle();
								}else if(id == ViewIds.eq_toggle_05){
									eqToggle5.toggle();
								}else if(id == ViewIds.eq_toggle_06){
									eqToggle6.toggle();
								}else if(id == ViewIds.eq_toggle_open){
									openToggle.toggle();
								}
							}
						}).create().show();
	}
	
	private ImageView pushListEditButtonImage; 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(LayoutResources.fragment_music_push,
				container, false);
		// The host must be a MainActivity, or this cast fails; every later method reads the
		// activity's fields through this reference.
		mainActivity = (MainActivity) getActivity();
		indexableListView = (IndexableListView) mainView
				.findViewById(ViewIds.index_music_listview);
		mPlayPause = (PlayPauseButton) mainView.findViewById(ViewIds.play_pause);
		playPauseWrapper = mainView.findViewById(ViewIds.play_pause_wrapper);
		playPauseWrapper.setOnClickListener(mPlayPauseListener);
		musicName = (TextView) mainView.findViewById(ViewIds.list_music_name);
		musicAuthor = (TextView) mainView.findViewById(ViewIds.list_music_author);
		im_Album = (ImageView) mainView.findViewById(ViewIds.im_pic);
		
		mProgress = (ProgressBar) mainView.findViewById(ViewIds.song_progress_normal);
		mPlayPause.setColor(Color.WHITE);
		mainView.findViewById(ViewIds.music_play_state_layout).setOnClickListener(
				mLayoutListener);
		MusicListAdapter mAdapter=new MusicListAdapter(mainActivity,
				mainActivity.musicList,false);
				musicListAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(mAdapter);
		// The animation wrapper gets the list view reference before it is installed as the list's
		// adapter.
		musicListAdapter.setAbsListView(indexableListView);
		indexableListView.setAdapter(musicListAdapter);
		indexableListView.setFastScrollEnabled(true);
		indexableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
				// The tapped row position becomes the shared play index that the other methods
				// read, and playMusic(4) then starts that track.
				MainActivity.play_id = position;
 		mainActivity.playMusic(4);// 选择某首歌，点击ListView，播放音乐
 		musicListAdapter.notifyDataSetChanged();
 		// This Handler is created on the UI thread, so the full-screen player fragment is
 		// committed on that thread 300 ms after the tap rather than at the moment of it.
 		new Handler().postDelayed(new Runnable() {
					public void run() {
						mainActivity
								.getFragmentManager()
								.beginTransaction()
								.setTransition(
										FragmentTransaction.TRANSIT_FRAGMENT_FADE)
								.replace(ViewIds.fragment_content,
										new MusicPlayStateFragment())
								.addToBackStack(null).commitAllowingStateLoss();
					}
				}, 300);
			}
		});
		// Reloads the album image whenever the activity reports a new album id; Picasso shows the
		// empty-music drawable while loading and when the art cannot be loaded.
		mainActivity.setAlbumBitMapChangeListener(new AlbumChangeListener() {
			@Override
			public void onAlbumChangle(long albumId) {
				Picasso.get()
						.load(MusicInfo.getAlbumArtUri(albumId))
						.placeholder(DrawableResources.ic_empty_music)
						.error(DrawableResources.ic_empty_music)
						.centerCrop()
						.resizeDimen(DimenIds.music_album_width,
								DimenIds.music_album_width)
						.into(im_Album);
			}
		});
		mainActivity
				.setMainMusicPlayerSateChangleListener(new PlaybackStateListener() {
					@Override
					public void onSateChange(boolean isPlaying) {
						// The bar's maximum is reset to the current track's duration on every
						// state change, whether or not anything is playing.
						mProgress.setMax((int) mainActivity.musicList.get(
								MainActivity.play_id).getMusicDuration());
						if (mainActivity.mMediaPlayer != null) {
							if (mainActivity.mMediaPlayer.isPlaying()) {
								// Title, artist and progress polling are refreshed only when both
								// the callback flag and the player say playing. updateState runs
								// whenever the player is playing, and neither step runs when the
								// player is stopped or absent.
								if (isPlaying) {
									musicName.setText(mainActivity.musicList
											.get(MainActivity.play_id)
											.getMusicName());
									musicAuthor.setText(mainActivity.musicList
											.get(MainActivity.play_id)
											.getMusicArtist());
									mProgress.postDelayed(
											mUpdateProgress, 10);
								}
								updateState(); // 音乐状态
							}
						}

						musicListAdapter.notifyDataSetChanged();
					}
				});
		// If music is already playing when the view is built, progress polling starts after 10 ms
		// without waiting for a state callback.
		if (mainActivity.mMediaPlayer != null)
			if (mainActivity.mMediaPlayer.isPlaying())
				mProgress.postDelayed(mUpdateProgress, 10);
		return mainView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume refreshes the bar from play_id and syncs the button, but only once a player
		// exists.
		if (mainActivity.mMediaPlayer != null) {
			musicName.setText(mainActivity.musicList
					.get(MainActivity.play_id).getMusicName());
			musicAuthor.setText(mainActivity.musicList.get(
					MainActivity.play_id).getMusicArtist());
			Picasso.get()
					.load(MusicInfo.getAlbumArtUri(mainActivity.musicList.get(
							MainActivity.play_id).getAlbumID()))
					.placeholder(DrawableResources.ic_empty_music)
					.error(DrawableResources.ic_empty_music)
					.centerCrop()
					.resizeDimen(DimenIds.music_album_width, DimenIds.music_album_width)
					.into(im_Album);
			updateState();

		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// An empty list leaves the bar as laid out. Only a player that exists together with a
		// play_id above 0 makes the bar use the current track and set the progress maximum;
		// otherwise it shows item 0. Example: play_id 3 shows track 3, while play_id 0 shows item
		// 0 without setting the maximum or starting polling.
		if (mainActivity.musicList.size() != 0) {
			if (mainActivity.mMediaPlayer != null && MainActivity.play_id > 0) {
				mProgress.setMax((int) mainActivity.musicList
						.get(MainActivity.play_id).getMusicDuration());
				if (mainActivity.mMediaPlayer.isPlaying())
					mProgress.postDelayed(mUpdateProgress, 1000);

				musicName.setText(mainActivity.musicList
						.get(MainActivity.play_id).getMusicName());
				musicAuthor.setText(mainActivity.musicList.get(
						MainActivity.play_id).getMusicArtist());
				Picasso.get()
						.load(MusicInfo.getAlbumArtUri(mainActivity.musicList.get(
								MainActivity.play_id).getAlbumID()))
						.placeholder(DrawableResources.ic_empty_music)
						.error(DrawableResources.ic_empty_music)
						.centerCrop()
						.resizeDimen(DimenIds.music_album_width,
								DimenIds.music_album_width)
						.into(im_Album);
			} else {
				musicName.setText(mainActivity.musicList.get(0).getMusicName());
				musicAuthor
						.setText(mainActivity.musicList.get(0).getMusicArtist());
				Picasso.get()
						.load(MusicInfo.getAlbumArtUri(mainActivity.musicList
								.get(0).getAlbumID()))
						.placeholder(DrawableResources.ic_empty_music)
						.error(DrawableResources.ic_empty_music)
						.centerCrop()
						.resizeDimen(DimenIds.music_album_width,
								DimenIds.music_album_width)
						.into(im_Album);
			}
		}
		view.findViewById(ViewIds.music_back_Button_Image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The back button pops the top entry off the fragment back stack.
						getFragmentManager().popBackStack();
					}
				});
		pushListEditButtonImage = (ImageView) view.findViewById(ViewIds.music_eqset_Image);
		pushListEditButtonImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showEQPopView();
					}
				});
	}

	/**
	 * Brings the icon in line with the player and animates only when the two differ, so repeated
	 * calls do not replay the animation; a missing player counts as not playing.
	 */
	public void updateState() {
		if (mainActivity.mMediaPlayer != null && mainActivity.mMediaPlayer.isPlaying()) {
			if (!mPlayPause.isPlayed()) {
				mPlayPause.setPlayed(true);
				mPlayPause.startAnimation();
			}
		} else if (mPlayPause.isPlayed()) {
			mPlayPause.setPlayed(false);
			mPlayPause.startAnimation();
		}
	}

	/**
	 * Copies the player position into the progress bar once a second while playing. When playback
	 * stops it removes any pending copy of itself, which ends the loop until a later post starts
	 * it again.
	 */
	Runnable mUpdateProgress = new Runnable() {
		public void run() {
			int position = mainActivity.mMediaPlayer.getCurrentPosition();
			mProgress.setProgress(position);
			if (mainActivity.mMediaPlayer != null && mainActivity.mMediaPlayer.isPlaying())
				mProgress.postDelayed(mUpdateProgress, 1000);
			else
				mProgress.removeCallbacks(mUpdateProgress);
		}
	};
}
