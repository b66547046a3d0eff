/*
 * Drives a lamp's color, brightness and white/yellow mix from a color picker, two seek bars and an
 * on/off button, sending each change through MainActivity.mBluzManager.sendCustomCommand. The
 * light state lives in MainActivity fields (mColor, brightness, color_white, color_yellow, isWY,
 * color_type), which every handler reads and writes, and the views are restored from it in
 * onCreateView and onResume. Picker changes are throttled by sendRunable, which uses canSend and
 * isRetention to let one change out at once and hold later ones until the next 800 ms tick. Each
 * command packs channel bytes into an int, passes it with value_len to BTEncryption, and sends
 * sendData[1], sendData[2] and value_len under the key from a_2.buildKey(4, 131).
 */
package com.jalbebex.jbsmartpro;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.actions.ibluz.manager.a_2;
import com.example.administrator.btencryption.BTEncryption;
import com.view.ColorPickerListener;
import com.view.ColorPickerView2;

@SuppressLint("NewApi")
public class LightFragment extends Fragment implements OnClickListener{

	MainActivity mainActivity;
	protected View rootView;
	ColorPickerView2 rgbView;
	ImageView lightOpenButton;
	SeekBar colorSeekbar ,yellowSeekbar;
	/**
	 * Message 0 redraws the picker and message 1 steps its zoom animation, so a worker thread can
	 * ask for either and have it run on this handler's thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				rgbView.Reflesh();
				break;
			case 1:
				rgbView.PlayZoomAnim();
				break;
			}
		};
	};
	private boolean isOpenLight = true;
	boolean canSend,isRetention;
	Handler sendHandle=new Handler();
	/**
	 * At each 800 ms tick, a change held back since the last send is sent now; otherwise the next
	 * picker change may go out at once. It reposts itself, so it keeps ticking until onDestroyView
	 * removes it.
	 */
	Runnable sendRunable=new Runnable() {
		@Override
		public void run() {
			if(isRetention){
				sendLightVolue();
				isRetention=false;
			}else {
				canSend=true;
			}
			sendHandle.postDelayed(sendRunable, 800);
		}
	};
	@SuppressWarnings("deprecation")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.fragment_light_copy,
					container, false);
			rgbView = get(R.id.mColorPickerView);
			 lightOpenButton=get(R.id.light_open_button);
			 colorSeekbar=get(R.id.color_seekbar);
			 yellowSeekbar=get(R.id.yellow_seekbar);
			 setOnClickListener(this, R.id.light_back_Button_Image, R.id.light_open_button);
			 mainActivity=((MainActivity)getActivity());
			 // The light counts as on if any stored channel is nonzero.
			 isOpenLight=mainActivity.mColor!=0||mainActivity.color_white!=0||mainActivity.color_yellow!=0;
			 if(isOpenLight){
				 lightOpenButton.setImageResource(R.drawable.on_image_button);
			 }else {
				lightOpenButton.setImageResource(R.drawable.off_image_button);
			}
			 
			 colorSeekbar.setProgress((int)(mainActivity.brightness * 100));
			 // Maps color_white from 0..255 to percent, e.g. 128 / 255 * 100 = 50.19, truncated to
			 // 50.
			 yellowSeekbar.setProgress((int) ((float) mainActivity.color_white/255*100));

		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		sendHandle.removeCallbacks(sendRunable);
		super.onDestroyView();
	}
	
	 @Override
	 public void onResume() {
	  super.onResume();
	  if (MainActivity.mBluzManager == null) {
		Toast.makeText(mainActivity, "Bluz didn't connect ...",
				Toast.LENGTH_SHORT).show();
		}
	  colorSeekbar.setProgress((int)(mainActivity.brightness * 100));
	  yellowSeekbar.setProgress((int) ((float) mainActivity.color_white/255*100));
	   // After 1000 ms the white/yellow bar is set again from color_white, but only when mColor is
	   // nonzero.
	   new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mainActivity.mColor != 0 && yellowSeekbar != null)
					yellowSeekbar.setProgress((int) (((float) mainActivity.color_white / 255 ) * 100));
			}
		}, 1000);
	 }
	 
	 
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		rgbView.setOnColorChangedListener(new ColorPickerListener() {

			@Override
			public void onMoveChanged(int color) {
				// Stores the color first; it is sent now if the throttle allows, or flagged so
				// sendRunable sends the latest mColor at its next tick.
				mainActivity.mColor = color;
				if(canSend){
					sendLightVolue();
					canSend=false;
				}else {
					isRetention=true;
				}
			}

			@Override
			public void isTouch() {
				new Thread() {
					@Override
					public void run() {
						// Polls every 10 ms while the picker reports movement, posting message 1
						// so PlayZoomAnim runs on the handler's thread rather than this worker.
						while (rgbView.isMove) {
							SystemClock.sleep(10);
							handler.sendEmptyMessage(1);
						}
					}
				}.start();
			}

			@Override
			public void colorChanged(int color) {
				mainActivity.mColor = color;
				if(canSend){
					sendLightVolue();
					canSend=false;
				}else {
					isRetention=true;
				}
			}
		});
		// Starts the send throttle; until its first tick canSend is false, so early changes are
		// only retained.
		sendHandle.post(sendRunable);
		//设置亮度条监听器
		colorSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(fromUser && MainActivity.mBluzManager != null){
					mainActivity.brightness = (float) progress / 100;
					// A zero position is clamped to 0.05 so brightness never reaches zero.
					if(mainActivity.brightness == 0)
						mainActivity.brightness = (float) 0.05;
					if(mainActivity.isWY){//白黄
						mainActivity.color_type = 0x50;
						// Yellow goes to bits 16..23, white to bits 8..15 and color_type to the
						// low byte, each scaled by brightness: yellow 200, white 100, brightness
						// 0.5 gives 0x643250.
						int value = (int) (mainActivity.color_yellow * mainActivity.brightness) << 16 | mainActivity.color_type | (int) (mainActivity.color_white * mainActivity.brightness) << 8;
						int cmd = a_2.buildKey(4, 131);
						byte[] value_len = new byte[4];
						BTEncryption b = new BTEncryption(0, value, value_len);
						MainActivity.mBluzManager.sendCustomCommand(cmd, b.sendData[1], b.sendData[2], value_len);
					}else{
						float[] h_s_v = new float[3];
						Color.colorToHSV(mainActivity.mColor, h_s_v);
						// Keeps hue and saturation and replaces only the HSV value with the
						// brightness.
						mainActivity.mColor = Color.HSVToColor(new float[]{h_s_v[0], h_s_v[1], mainActivity.brightness});
						sendLightVolue();
					}
				}
			}
		});
		//设置颜色条监听器
		yellowSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if(fromUser){
					mainActivity.isWY = true;
					float f = (float)progress / 100;
					// For this device number the bar splits 255 between the two channels: progress
					// 40 gives yellow 102 and white 153. For any other device the bar sets white
					// alone and yellow is 0.
					if(mainActivity.mDeviceNumber == 1112289333){
						mainActivity.color_yellow = (int) (f * 255);
						mainActivity.color_white = 255 - mainActivity.color_yellow;
					}else{
						mainActivity.color_white = (int) (f * 255);
						mainActivity.color_yellow = 0;
					}
					
					if(MainActivity.mBluzManager != null){
						mainActivity.color_type = 0x50;
						int value = mainActivity.color_type | mainActivity.color_yellow  << 16 | mainActivity.color_white << 8;
						int cmd = a_2.buildKey(4, 131);
						byte[] value_len = new byte[4];
						BTEncryption b = new BTEncryption(0, value, value_len);
						MainActivity.mBluzManager.sendCustomCommand(cmd, b.sendData[1], b.sendData[2], value_len);
						lightOpenButton.setImageResource(R.drawable.on_image_button);
					}
				}
			}
		});
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Without a connection any click just leaves the screen.
		if(MainActivity.mBluzManager==null){
			mainActivity.getFragmentManager().popBackStack();
			return ;
		}
		int vid = v.getId();
		if(vid == R.id.light_back_Button_Image){
			mainActivity.getFragmentManager().popBackStack();
		}
		
		if(vid == R.id.light_open_button){
			mainActivity.color_type = 0x50;
			if(isOpenLight){
				// Switching off sends color_type with both channel bytes zero.
				int value = mainActivity.color_type;
				int cmd = a_2.buildKey(4, 131);
				byte[] value_len = new byte[4];
				BTEncryption b = new BTEncryption(0, value, value_len);
				MainActivity.mBluzManager.sendCustomCommand(cmd, b.sendData[1], b.sendData[2], value_len);
				lightOpenButton.setImageResource(R.drawable.off_image_button);
			}else{
				int cmd = a_2.buildKey(4, 131);
				// Falls back to white when mColor is 0 for one device number, or when every
				// channel is 0 for the other; for any other device mColor is left as it is.
				if(mainActivity.mDeviceNumber == 1112289332 ? (mainActivity.mColor == 0) : (mainActivity.mDeviceNumber == 1112289333 && mainActivity.mColor == 0  &&mainActivity.color_yellow == 0 && mainActivity.color_white == 0))
					mainActivity.mColor = Color.WHITE;
				boolean value2 = mainActivity.isWY;
				if(value2){
					int value = mainActivity.color_type | (int) (mainActivity.color_yellow * mainActivity.brightness) << 16 | (int) (mainActivity.color_white * mainActivity.brightness) << 8; 
					byte[] value_len = new byte[4];
					BTEncryption b = new BTEncryption(0, value, value_len);
					MainActivity.mBluzManager.sendCustomCommand(cmd, b.sendData[1], b.sendData[2], value_len);
				}else{
						if(mainActivity.mColor != 0){
							// Reorders the ARGB color so red stays in bits 16..23, blue moves to
							// bits 8..15 and green to the low byte: 0xFF112233 gives 0x113322.
							int value = (mainActivity.mColor >> 8 & 0x00ff) | ((mainActivity.mColor & 0xff) << 8 )| (mainActivity.mColor & 0x00ff0000);
							byte[] value_len = new byte[4];
							BTEncryption b = new BTEncryption(value, mainActivity.color_type, value_len);
							MainActivity.mBluzManager.sendCustomCommand(cmd, b.sendData[1], b.sendData[2], value_len);
						}else{
							int value = mainActivity.color_type | (int) (mainActivity.color_yellow * mainActivity.brightness) << 16 | (int) (mainActivity.color_white * mainActivity.brightness) << 8; 
							byte[] value_len = new byte[4];
							BTEncryption b = new BTEncryption(0, value, value_len);
							MainActivity.mBluzManager.sendCustomCommand(cmd, b.sendData[1], b.sendData[2], value_len);
						}
				}
				lightOpenButton.setImageResource(R.drawable.on_image_button);
			}
			// Flipped after either branch, so the next click does the opposite.
			isOpenLight = !isOpenLight;
		}
	}

	final void sendLightVolue() {
		if (MainActivity.mBluzManager != null) {
			// Sending a picker color clears isWY, so later brightness changes are applied through
			// HSV instead of the white/yellow channels.
			mainActivity.isWY = false;
			mainActivity.color_type = 0x50;
			int value = mainActivity.mColor >> 8 & 0x00ff | (mainActivity.mColor & 0xff) << 8 | mainActivity.mColor & 0x00ff0000;
			int cmd = a_2.buildKey(4, 131);
			byte[] value_len = new byte[4];
			BTEncryption b = new BTEncryption(value, mainActivity.color_type, value_len);
			MainActivity.mBluzManager.sendCustomCommand(cmd, b.sendData[1], b.sendData[2], value_len);
			lightOpenButton.setImageResource(R.drawable.on_image_button);
		}
	}

	public <T extends View> T bindView(int id) {
		// Unchecked cast: the caller's target type decides T, and a wrong type fails only at the
		// assignment.
		return (T) rootView.findViewById(id);
	}

	public <T extends View> T get(int id) {
		return bindView(id);
	}
	
	@SuppressWarnings("deprecation")
	public void setOnClickListener(OnClickListener listener, int... ids) {
		// A null varargs array is ignored; each id must exist in rootView, since get's result is
		// used without a check.
		if (ids == null)
			return;
		for (int id : ids) {
			get(id).setOnClickListener(listener);
		}
	}
	
}
