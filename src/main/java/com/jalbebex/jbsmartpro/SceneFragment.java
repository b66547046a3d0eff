/*
 * Hosts a two-page pager, with the scene presets on page 0 and an effects page on page 1, and a
 * segmented control whose two buttons pick the page. The adapter's page listener checks the
 * matching button again, so swiping and tapping stay in step. A colour button opens a popup colour
 * picker. Each colour it reports is packed into an int and sent as a custom command through the
 * static manager on MainActivity. The colour and mode are also stored in the activity's fields.
 */
package com.jalbebex.jbsmartpro;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.actions.ibluz.manager.BluzManager;
import com.jalbebex.widget.MapColorPicker;
import com.jalbebex.widget.OnColorSelectListener;

import com.example.administrator.btencryption.BTEncryption;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

public class SceneFragment extends Fragment implements View.OnClickListener {

	private ViewPager viewPager = null;  
	
	SegmentedGroup mSegmentedGroup;
	
	MainActivity mainActivity;

	
	public SceneFragment() {
	}
	
	
	//场景界面的所有按钮跟控件的监听事件
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Back pops this fragment off the back stack; the two segment buttons map to pager pages 0
		// and 1.
		if(id == ViewIds.scene_back_Button_Image){
			getFragmentManager().popBackStack();
		}else if(id == ViewIds.music_Button){
			viewPager.setCurrentItem(0);
		}else if(id == ViewIds.card_Button){
			viewPager.setCurrentItem(1);
		}else if(id == ViewIds.color_Button_Image){
			
			// The picker is only offered while a manager exists; otherwise a short toast shows the
			// not-linked message.
			if (MainActivity.mBluzManager != null) {
				
				//显示颜色选择弹窗
				View contentView = LayoutInflater.from(mainActivity).inflate(
						LayoutResources.mapcolor_pop, null);
				PopupWindow mPopWindow = new PopupWindow(contentView,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// Focusable, so the popup receives touches and key events; touches outside it are
				// not set to dismiss it.
				mPopWindow.setFocusable(true);
				//获取到颜色控件对象
				MapColorPicker mColorPickerView = (MapColorPicker) contentView.findViewById(ViewIds.map_color);
				
				mPopWindow.setBackgroundDrawable(new PaintDrawable(getResources().getColor(ColorIdRes.seven_color)));
				mPopWindow.setOutsideTouchable(false);
				
				mColorPickerView.setOnRoundnessWheelColorChangerListener(new OnColorSelectListener() {

					@Override
					public void onWheelColorChangle(int progress) {
						
						if (MainActivity.mBluzManager != null) {
							// Choosing a colour clears the stored white and yellow levels and
							// records the colour and mode value 80 on the activity.
							mainActivity.color_white = 0;
							mainActivity.color_yellow = 0;
							int r = Color.red(progress);
							int g = Color.green(progress);
							int b = Color.blue(progress);
							mainActivity.mColor = Color.rgb(r, g, b);
							mainActivity.color_type = 80;
							
							// Green sits in the low byte, blue in the next byte and red above it:
							// r=0x12, g=0x34, b=0x56 gives 0x125634.
							int data = (g | (r<<16) | (b<<8));
							int cmd = BluzManager.buildKey(4, 0x83);
							int maincmd = mainActivity.color_type;
							byte[] content = new byte[4];
							BTEncryption bEncryption = new BTEncryption(data, maincmd, content);
							// Only sendData[1] and sendData[2] from the encoder are sent, together
							// with the same four-byte array that was passed to its constructor.
							MainActivity.mBluzManager.sendCustomCommand(cmd,
									bEncryption.sendData[1], bEncryption.sendData[2],
									content);
						}
					}
				});
				// Shown centred; the segmented group only supplies the window to attach to.
				mPopWindow.showAtLocation(mSegmentedGroup, Gravity.CENTER, 0, 0);
			}else{
				Toast.makeText(mainActivity, StringIds.nolink, Toast.LENGTH_SHORT).show();
			}
			
			
		}
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(LayoutResources.fragment_ble_scene, container, false);
		
		mainActivity = (MainActivity) getActivity();
		
		mSegmentedGroup = (SegmentedGroup) view.findViewById(ViewIds.scene_segmented);
		
		view.findViewById(ViewIds.music_Button).setOnClickListener(this);
		view.findViewById(ViewIds.card_Button).setOnClickListener(this);
		view.findViewById(ViewIds.scene_back_Button_Image).setOnClickListener(this);
		view.findViewById(ViewIds.color_Button_Image).setOnClickListener(this);
		
		viewPager=(ViewPager) view.findViewById(ViewIds.scene_vPager); 
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		
		fragments.add(new SightFragment());
		fragments.add(new EffectFragment());
		
		// The adapter gets the pager and the page list; the extra page listener set below keeps
		// the segmented control matched to the page.
		FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getFragmentManager(), viewPager, fragments, null);
		

		// Starts with the first segment checked, matching the pager's first page.
		mSegmentedGroup.check(ViewIds.music_Button);
		
		adapter.setOnExtraPageChangeListener(new ExtraPageChangeListener() {
			
			@Override
			public void onExtraPageSelected(int position) {
				if(position == 0){
					mSegmentedGroup.check(ViewIds.music_Button);
				}else{
					mSegmentedGroup.check(ViewIds.card_Button);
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
