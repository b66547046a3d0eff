/*
 * Shows a grid of twelve lighting effects and a speed slider, and turns each choice into a custom
 * command sent through MainActivity's static mBluzManager. Both handlers read and write state kept
 * on MainActivity (mColor, color_type, color_speed, color_white, color_yellow). They pack it into
 * two ints, sen and se, and hand them with a fresh 4-byte array to BTEncryption. They then send
 * sendData[1], sendData[2] and that array under buildKey(0x04, 0x83). A grid tap sets color_type
 * and sends with the current speed, and releasing the slider re-encodes color_speed for whichever
 * color_type was last set, then sends again.
 */
package com.jalbebex.jbsmartpro;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;
import android.graphics.Color;

import com.actions.ibluz.manager.a_2;
import com.example.administrator.btencryption.BTEncryption;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class EffectFragment extends Fragment {

	/**
	 * Kept as a field so onResume can move the slider back to the stored speed each time the
	 * fragment returns.
	 */
	private SeekBar speed_SeekBar;
	/**
	 * Host activity captured in onCreateView; the effect state lives on it rather than here, so
	 * values set by these handlers persist on the activity.
	 */
	MainActivity mainActivity;

	/**
	 * Pulses the tapped cell: the animated value runs 1 to 0.5 and back to 1 over 800 ms, and each
	 * frame applies it to alpha and both scales, so the cell briefly fades and shrinks to half
	 * size.
	 */
	final void rotateAnim(final View view) {
		ObjectAnimator hdr = ObjectAnimator.ofFloat(view,
				"hdr", 1f, 0.5f, 1f).setDuration(800);
		hdr.start();
		hdr.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The cast to Float holds because the animator was built with ofFloat.
				float v = (Float) animation.getAnimatedValue();
				view.setAlpha(v);
				view.setScaleX(v);
				view.setScaleY(v);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(LayoutResources.fragment_effect, container, false);
		// The cast assumes the host is MainActivity; any other host throws ClassCastException
		// here.
		mainActivity = (MainActivity) getActivity();

		GridView gridView = (GridView) view.findViewById(ViewIds.function_gridview);

		speed_SeekBar = (SeekBar) view.findViewById(ViewIds.speend_seekbar);
		speed_SeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// When not connected nothing is sent, and color_speed keeps its old value because
				// this return comes before the switch.
				if(MainActivity.mBluzManager==null){
					return;
				}
				// Case labels are the decimal forms of the hex types the grid stores, for example
				// 0x51 = 81 and 0x5B = 91. Types not listed fall to default, keep the previous
				// color_speed and still send below.
				switch (mainActivity.color_type) {
				case 80:
					// Linear 0..255: progress 50 gives 127.5, truncated to 127.
					mainActivity.color_speed = (int)(((float)seekBar.getProgress()/100.00f)*255f);
					break;
				case 91:
					// Scaled to 0..240 with a floor of 3: progress 1 gives 2.4, truncated to 2 and
					// raised to 3, while progress 100 gives 240.
					mainActivity.color_speed = (int)(((float)seekBar.getProgress()/100f)*240f);
					if(mainActivity.color_speed < 0x03){
						mainActivity.color_speed = 0x03;
					}
					int sen = 0;
					int green = mainActivity.mColor>>8&0xFF;
					int blue = mainActivity.mColor&0xFF;
					int redBits = mainActivity.mColor&0xFF0000;
					// This branch builds and sends its own packet and returns, and its se has no
					// 0x80000000 top bit, unlike the shared path below.
					sen = redBits|blue<<8|green|mainActivity.color_speed<<24;
					int se = mainActivity.color_type|mainActivity.color_white<<8|mainActivity.color_yellow<<16;
					byte[] bs = new byte[4];
					BTEncryption encryption = new BTEncryption(sen, se, bs);
					MainActivity.mBluzManager.sendCustomCommand(a_2.buildKey(0x04, 0x83), encryption.sendData[1], encryption.sendData[2], bs);
					return;
				case 81:
					// Piecewise: below 20 gives 5, above 80 gives 30, and the range in between
					// maps linearly onto 5..30. Progress 50 gives (30/60)*25 = 12.5, truncated to
					// 12, plus 5 = 17.
					if(seekBar.getProgress() <20){
						mainActivity.color_speed = 5;
					}else if(seekBar.getProgress() >80){
						mainActivity.color_speed = 30;
					}else{
						mainActivity.color_speed = (int)(((float)(seekBar.getProgress()-20)/60f)*25f)+5;
					}
					break;
				case 82:
				case 83:
				case 84:
				case 86:
				case 90:
				case 92:
				case 93:
				case 94:
				case 95:
					// Progress maps to a 0..15 level placed in the high nibble, and the low nibble
					// is then set to 4. Progress 50 gives 7.5, truncated to 7, so 0x70|0x4 = 0x74,
					// and progress 100 gives 0xF4.
					mainActivity.color_speed = (int)(((float)seekBar.getProgress()/100.00f)*15f)<<4;
					mainActivity.color_speed|=0x4;
					break;
				default:
					break;
				}
				int sen = 0;
				int green = mainActivity.mColor>>8&0xFF;
				int blue = mainActivity.mColor&0xFF;
				int redBits = mainActivity.mColor&0xFF0000;
				// Red stays in bits 16..23, blue moves to bits 8..15, green to bits 0..7 and speed
				// fills bits 24..31. mColor 0x123456 with speed 0x74 gives 0x74125634.
				sen = redBits|blue<<8|green|mainActivity.color_speed<<24;
				// se puts color_type in byte 0, white in byte 1 and yellow in byte 2, and sets the
				// top bit.
				int se = 0x80000000|mainActivity.color_type|mainActivity.color_white<<8|mainActivity.color_yellow<<16;
				// Each send builds a new 4-byte array, and the same array goes to both
				// BTEncryption and sendCustomCommand.
				byte[] bs = new byte[4];
				BTEncryption encryption = new BTEncryption(sen, se, bs);
				MainActivity.mBluzManager.sendCustomCommand(a_2.buildKey(0x04, 0x83), encryption.sendData[1], encryption.sendData[2], bs);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}

		});
		// 初始化数据
		List<EffectItem> mList = new ArrayList<EffectItem>();
		// List order fixes the grid positions that onItemClick switches on, so reordering these
		// entries changes which color_type each cell sends.
		mList.add(new EffectItem(this, DrawableResources.emergency,StringIds.effect_01));
		mList.add(new EffectItem(this, DrawableResources.frsc_pattern_01,StringIds.effect_02));
		mList.add(new EffectItem(this, DrawableResources.frsc_pattern_13,StringIds.effect_03));
		mList.add(new EffectItem(this, DrawableResources.jianbian,StringIds.effect_04));
		mList.add(new EffectItem(this, DrawableResources.dcson,StringIds.effect_05));
		
		mList.add(new EffectItem(this, DrawableResources.xindong,StringIds.effect_06));
		mList.add(new EffectItem(this, DrawableResources.modes_2,StringIds.effect_08));
		mList.add(new EffectItem(this, DrawableResources.modes_1,StringIds.effect_07));
		mList.add(new EffectItem(this, DrawableResources.mode_4,StringIds.effect_09));
		mList.add(new EffectItem(this, DrawableResources.mode_5,StringIds.effect_010));
		
		mList.add(new EffectItem(this, DrawableResources.mode_6,StringIds.effect_011));
		mList.add(new EffectItem(this, DrawableResources.mode_3,StringIds.effect_012));
		
		gridView.setAdapter(new EffectAdapter(EffectFragment.this, mList));
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(mainActivity.mColor==0){
					// A black colour is replaced by a random one, except at position 4 or when
					// disconnected. This runs before the colour channels are read so that the new
					// colour goes into the packets.
					if(position!=4&&MainActivity.mBluzManager!=null){
						// nextInt(255) yields 0..254 per channel; Color.rgb also sets alpha to
						// 0xFF, which the channel masks below discard.
						int r = new Random().nextInt(255);
						int g = new Random().nextInt(255);
						int b = new Random().nextInt(255);
						mainActivity.mColor = Color.rgb(r, g, b);
					}
				}
				int sen = 0;
				// Channels are read once, after any random replacement, and reused by both the
				// reset frame and the per-position packet.
				int green = mainActivity.mColor>>8&0xFF;
				int blue = mainActivity.mColor&0xFF;
				int redBits = mainActivity.mColor&0xFF0000;
				
				int se = 0;
				// When connected, any white or yellow level is zeroed first and a colour-only frame is sent with
				// speed byte 0. The effect packet that follows then carries white and yellow as 0.
				if((mainActivity.color_white!=0||mainActivity.color_yellow!=0)&&MainActivity.mBluzManager!=null){
					mainActivity.color_white = 0;
					mainActivity.color_yellow = 0;
					sen = redBits|blue<<8|green;
					// color_type here is still the previously chosen one, because the switch below
					// stores the new type only after this frame is sent.
					se = mainActivity.color_type|mainActivity.color_white<<8|mainActivity.color_yellow<<16;
					byte[] bs = new byte[4];
					BTEncryption encryption = new BTEncryption(sen, se, bs);
					MainActivity.mBluzManager.sendCustomCommand(a_2.buildKey(0x04, 0x83), encryption.sendData[1], encryption.sendData[2], bs);
				}
				// view is the tapped grid cell, since the parameter shadows the inflated layout,
				// and the pulse plays even when the tap ends with the not-connected toast.
				rotateAnim(view);
				
				// Positions 0..10 each check the connection, store a color_type, send one packet
				// with the current color_speed and show a toast, while position 11 sends nothing.
				// color_type is stored only after the connection check, so a tap while
				// disconnected leaves it unchanged.
				switch (position) {
				case 0:
					if(MainActivity.mBluzManager==null){
						Toast.makeText(mainActivity, StringIds.nolink, Toast.LENGTH_SHORT).show();
						return;
					}
					// Stored on the activity so a later slider release encodes speed for this
					// type; 0x52 is 82, which is in the slider's nibble-speed group.
					mainActivity.color_type = 0x52;
					sen = redBits|blue<<8|green|mainActivity.color_speed<<24;
					se = 0x80000000|mainActivity.color_type|mainActivity.color_white<<8|mainActivity.color_yellow<<16;
					byte[] bs = new byte[4];
					BTEncryption encryption = new BTEncryption(sen, se, bs);
					MainActivity.mBluzManager.sendCustomCommand(a_2.buildKey(0x04, 0x83), encryption.sendData[1], encryption.sendData[2], bs);
					Toast.makeText(mainActivity, StringIds.effect_01_n, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					if(MainActivity.mBluzManager==null){
						Toast.makeText(mainActivity, StringIds.nolink, Toast.LENGTH_SHORT).show();
						return;
					}
					mainActivity.color_type = 0x53;
					sen = redBits|blue<<8|green|mainActivity.color_speed<<24;
					se = 0x80000000|mainActivity.color_type|mainActivity.color_white<<8|mainActivity.color_yellow<<16;
					bs = new byte[4];
					encryption = new BTEncryption(sen, se, bs);
					MainActivity.mBluzManager.sendCustomCommand(a_2.buildKey(0x04, 0x83), encryption.sendData[1], encryption.sendData[2], bs);
					Toast.makeText(mainActivity, StringIds.effect_03_n, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					if(MainActivity.mBluzManager==null){
						Toast.makeText(mainActivity, StringIds.nolink, Toast.LENGTH_SHORT).show();
						return;
					}
					mainActivity.color_type = 0x54;
					sen = redBits|blue<<8|green|mainActivity.color_speed<<24;
					se = 0x80000000|mainActivity.color_type|mainActivity.color_white<<8|mainActivity.color_yellow<<16;
					bs = new byte[4];
					encryption = new BTEncryption(sen, se, bs);
					MainActivity.mBluzManager.sendCustomCommand(a_2.buildKey(0x04, 0x83), encryption.sendData[1], encryption.sendData[2], bs);
					Toast.makeText(mainActivity, StringIds.effect_02_n, Toast.LENGTH_SHORT).show();
					break;
				case 3:
					if(MainActivity.mBluzManager==null){
						Toast.makeText(mainActivity, StringIds.nolink, Toast.LENGTH_SHORT).show();
						return;
					}
					mainActivity.color_type = 0x5C;
					sen = redBits|blue<<8|green|mainActivity.color_speed<<24;
					se = 0x80000000|mainActivity.color_type|mainActivity.color_white<<8|mainActivity.color_yellow<<16;
					bs = new byte[4];
					encryption = new BTEncryption(sen, se, bs);
					MainActivity.mBluzManager.sendCustomCommand(a_2.buildKey(0x04, 0x83), encryption.sendData[1], encryption.sendData[2], bs);
					Toast.makeText(mainActivity, StringIds.effect_04_n, Toast.LENGTH_SHORT).show();
					break;
				case 4:
					if(MainActivity.mBluzManager==null){
						Toast.makeText(mainActivity, StringIds.nolink, Toast.LENGTH_SHORT).show();
						return;
					}
					// 0x51 is 81, the slider case that maps speed onto 5..30.
					mainActivity.color_type = 0x51;
					sen = redBits|blue<<8|green|mainActivity.color_speed<<24;
					se = 0x80000000|mainActivity.color_type|mainActivity.color_white<<8|mainActivity.color_yellow<<16;
					bs = new byte[4];
					encryption = new BTEncryption(sen, se, bs);
					MainActivity.mBluzManager.sendCustomCommand(a_2.buildKey(0x04, 0x83), encryption.sendData[1], encryption.sendData[2], bs);
					Toast.makeText(mainActivity, StringIds.effect_05_n, Toast.LENGTH_SHORT).show();
					break;
				case 5:
					if(MainActivity.mBluzManager==null){
						Toast.makeText(mainActivity, StringIds.nolink, Toast.LENGTH_SHORT).show();
						return;
					}
					mainActivity.color_type = 0x56;
					sen = redBits|blue<<8|green|mainActivity.color_speed<<24;
					se = 0x80000000|mainActivity.color_type|mainActivity.color_white<<8|mainActivity.color_yellow<<16;
					bs = new byte[4];
					encryption = new BTEncryption(sen, se, bs);
					MainActivity.mBluzManager.sendCustomCommand(a_2.buildKey(0x04, 0x83), encryption.sendData[1], encryption.sendData[2], bs);
					Toast.makeText(mainActivity, StringIds.effect_06_n, Toast.LENGTH_SHORT).show();
					break;
				case 6:
					if(MainActivity.mBluzManager==null){
						Toast.makeText(mainActivity, StringIds.nolink, Toast.LENGTH_SHORT).show();
						return;
					}
					// 0x5B is 91, the slider case that floors speed at 3, and like that case this
					// packet's se has no top bit.
					mainActivity.color_type = 0x5B;
					sen = redBits|blue<<8|green|mainActivity.color_speed<<24;
					se = mainActivity.color_type|mainActivity.color_white<<8|mainActivity.color_yellow<<16;
					bs = new byte[4];
					encryption = new BTEncryption(sen, se, bs);
					MainActivity.mBluzManager.sendCustomCommand(a_2.buildKey(0x04, 0x83), encryption.sendData[1], encryption.sendData[2], bs);
					Toast.makeText(mainActivity, StringIds.effect_08_n, Toast.LENGTH_SHORT).show();
					break;
				case 7:
					if(MainActivity.mBluzManager==null){
						Toast.makeText(mainActivity, StringIds.nolink, Toast.LENGTH_SHORT).show();
						return;
					}
					mainActivity.color_type = 0x5E;
					sen = redBits|blue<<8|green|mainActivity.color_speed<<24;
					se = 0x80000000|mainActivity.color_type|mainActivity.color_white<<8|mainActivity.color_yellow<<16;
					bs = new byte[4];
					encryption = new BTEncryption(sen, se, bs);
					MainActivity.mBluzManager.sendCustomCommand(a_2.buildKey(0x04, 0x83), encryption.sendData[1], encryption.sendData[2], bs);
					Toast.makeText(mainActivity, StringIds.effect_07_n, Toast.LENGTH_SHORT).show();
					break;
				case 8:
					if(MainActivity.mBluzManager==null){
						Toast.makeText(mainActivity, StringIds.nolink, Toast.LENGTH_SHORT).show();
						return;
					}
					mainActivity.color_type = 0x5F;
					sen = redBits|blue<<8|green|mainActivity.color_speed<<24;
					// As at position 6, se here is built without the 0x80000000 top bit; 0x5F is
					// 95, which is in the slider's nibble-speed group.
					se = mainActivity.color_type|mainActivity.color_white<<8|mainActivity.color_yellow<<16;
					bs = new byte[4];
					encryption = new BTEncryption(sen, se, bs);
					MainActivity.mBluzManager.sendCustomCommand(a_2.buildKey(0x04, 0x83), encryption.sendData[1], encryption.sendData[2], bs);
					Toast.makeText(mainActivity, StringIds.effect_09_n, Toast.LENGTH_SHORT).show();
					break;
				case 9:
					if(MainActivity.mBluzManager==null){
						Toast.makeText(mainActivity, StringIds.nolink, Toast.LENGTH_SHORT).show();
						return;
					}
					mainActivity.color_type = 0x5A;
					sen = redBits|blue<<8|green|mainActivity.color_speed<<24;
					se = 0x80000000|mainActivity.color_type|mainActivity.color_white<<8|mainActivity.color_yellow<<16;
					bs = new byte[4];
					encryption = new BTEncryption(sen, se, bs);
					MainActivity.mBluzManager.sendCustomCommand(a_2.buildKey(0x04, 0x83), encryption.sendData[1], encryption.sendData[2], bs);
					Toast.makeText(mainActivity, StringIds.effect_010_n, Toast.LENGTH_SHORT).show();
					break;
				case 10:
					if(MainActivity.mBluzManager==null){
						Toast.makeText(mainActivity, StringIds.nolink, Toast.LENGTH_SHORT).show();
						return;
					}
					mainActivity.color_type = 0x5D;
					sen = redBits|blue<<8|green|mainActivity.color_speed<<24;
					se = 0x80000000|mainActivity.color_type|mainActivity.color_white<<8|mainActivity.color_yellow<<16;
					bs = new byte[4];
					encryption = new BTEncryption(sen, se, bs);
					MainActivity.mBluzManager.sendCustomCommand(a_2.buildKey(0x04, 0x83), encryption.sendData[1], encryption.sendData[2], bs);
					Toast.makeText(mainActivity, StringIds.effect_011_n, Toast.LENGTH_SHORT).show();
					break;
				case 11:
					// Only a toast: no connection check and no command.
					Toast.makeText(mainActivity, StringIds.more_mode, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		});

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// speed_SeekBar is set by then, because onCreateView runs before onResume in the fragment
		// lifecycle.
		speed_SeekBar.setProgress(mainActivity.color_speed);
	}

}
