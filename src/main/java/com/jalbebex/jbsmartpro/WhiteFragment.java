/*
 * Controls the white light. A wheel sets the white level, an on button resends the stored level
 * and an off button sends a zero value. All three paths set mode 80 on the activity and send a key
 * built from 0x04 and 0x83 through the static manager on MainActivity. Nothing is sent while no
 * manager exists.
 */
package com.jalbebex.jbsmartpro;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actions.ibluz.manager.BluzManager;
import com.jalbebex.widget.OnWheelColorChangeListener;
import com.jalbebex.widget.WhiteWheelColorView;
import com.example.administrator.btencryption.BTEncryption;

public class WhiteFragment extends Fragment implements View.OnClickListener {

	MainActivity mainActivity;
	
	public WhiteFragment() {
	}
	
	
	//白灯拉霸界面的开关按钮控制相应的事件
	@Override
	public void onClick(View view) {
		
		if(MainActivity.mBluzManager == null){
			return;
		}
		// color_type is set to 80 before the button is checked, so both buttons change it.
		mainActivity.color_type = 80;
		
		if(view.getId() == ViewIds.light_onbn){
			int cmd = BluzManager.buildKey(0x04, 0x83);
			// On reuses the last white level from the wheel: speed<<24 goes first, then 80 |
			// white<<8, so white 255 gives 0xFF50.
			int data2 = (mainActivity.color_type
					| (mainActivity.color_white << 8));
			byte[] content2 = new byte[4];
			BTEncryption bEncryption2 = new BTEncryption(mainActivity.color_speed << 24,
					data2, content2);
			MainActivity.mBluzManager.sendCustomCommand(cmd,
					bEncryption2.sendData[1], bEncryption2.sendData[2],
					content2);
			
		}else{
			int cmd2 = BluzManager.buildKey(0x04, 0x83);
			int data2 = 0;
			byte[] content2 = new byte[4];
			// Off sends 0 in place of the speed and the bare mode value with no white level.
			BTEncryption bEncryption2 = new BTEncryption(data2,
					mainActivity.color_type, content2);
			MainActivity.mBluzManager.sendCustomCommand(cmd2,
					bEncryption2.sendData[1], bEncryption2.sendData[2],
					content2);
		}
		
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutResources.fragment_whitelight, container, false);
		
		mainActivity = (MainActivity) getActivity();
		
		view.findViewById(ViewIds.light_onbn).setOnClickListener(this);
		view.findViewById(ViewIds.light_offbn).setOnClickListener(this);
		
		WhiteWheelColorView wheelColor = (WhiteWheelColorView) view.findViewById(ViewIds.main_color_view);
		
		wheelColor.setOnRoundnessWheelColorChangerListener(new OnWheelColorChangeListener() {
			
			@Override
			public void onWheelColorChangle(float progress) {
				if (MainActivity.mBluzManager != null) {
					mainActivity.color_type = 80;
					// The wheel's progress is inverted: 0 gives 255, 1 gives 0, and 0.5 gives 127
					// after truncation.
					mainActivity.color_white = (int) ((1-progress) * 255);
					int data = (mainActivity.color_type|
						            				(mainActivity.color_white << 8));
					int cmd = BluzManager.buildKey(0x04, 0x83);
					byte[] content = new byte[4];
					BTEncryption bEncryption = new BTEncryption(mainActivity.color_speed << 24,
						            				data, content);
					MainActivity.mBluzManager.sendCustomCommand(cmd,
							bEncryption.sendData[1], bEncryption.sendData[2],
							content);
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
	}

}
