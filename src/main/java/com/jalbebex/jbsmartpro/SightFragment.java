/*
 * Shows a grid of twelve scene presets; tapping one flips its tile and sends a colour command for
 * that position through the static manager on MainActivity. Positions 0 to 2 set white and yellow
 * levels on the activity and pack them with mode 80. Positions 3 to 11 go through setSightmode
 * with a fixed RGB value. Every send carries the activity's color_speed shifted into the top byte,
 * and each send is skipped while no manager exists. The order in which items are added decides
 * which preset each position maps to, so the list and the switch must change together.
 */
package com.jalbebex.jbsmartpro;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actions.ibluz.manager.BluzManager;
import com.example.administrator.btencryption.BTEncryption;

import java.util.ArrayList;

public class SightFragment extends Fragment {

	MainActivity mainActivity;

	public SightFragment() {
	}
	
	
	/**
	 * Flips the tapped tile once around its horizontal axis over 600 ms.
	 */
	final void rotateAnim(View view){
		ObjectAnimator rotateX = ObjectAnimator.ofFloat(view, "rotationX", 0f, 360f);  
        rotateX.setDuration(600);
		rotateX.start();
	}
	
	
	
	/**
	 * Packs speed<<24 | r<<16 | b<<8 | g as the first encoder argument and mode 80 as the second;
	 * with speed 0, setSightmode(0xFF, 0x69, 0xB4) gives 0x00FFB469.
	 */
	final void setSightmode(int r,int g,int b){
		if(MainActivity.mBluzManager != null){
			mainActivity.color_type = 80;
			int data = (b<<8)|g |(r<<16)|(mainActivity.color_speed<<24);
			int cmd = BluzManager.buildKey(0x04,0x83);
			byte[] content = new byte[4];
			// Only sendData[1] and sendData[2] are sent, along with the array handed to the
			// encoder.
			BTEncryption bEncryption = new BTEncryption(data, mainActivity.color_type, content);
			MainActivity.mBluzManager.sendCustomCommand(cmd,bEncryption.sendData[1],bEncryption.sendData[2], content);
		}
	}
	
	
	
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(LayoutResources.fragment_sight, container, false);
		mainActivity = (MainActivity) getActivity();
		
		GridView gridView = (GridView) view.findViewById(ViewIds.function_gridview);
			
		ArrayList<SightItem> sightItems = new ArrayList<>();
		
		
		// The sight_06 entry is added first, so it appears at position 0 and uses the white and
		// yellow branch.
		sightItems.add(new SightItem(this,DrawableResources.sight_06, StringIds.sight_06));
		sightItems.add(new SightItem(this,DrawableResources.sight_01, StringIds.sight_01));
		sightItems.add(new SightItem(this,DrawableResources.sight_02, StringIds.sight_02));
		sightItems.add(new SightItem(this,DrawableResources.sight_03, StringIds.sight_03));
		sightItems.add(new SightItem(this,DrawableResources.sight_04, StringIds.sight_04));
		sightItems.add(new SightItem(this,DrawableResources.sight_05, StringIds.sight_05));
		sightItems.add(new SightItem(this,DrawableResources.sight_07, StringIds.sight_07));
		sightItems.add(new SightItem(this,DrawableResources.sight_08, StringIds.sight_08));
		sightItems.add(new SightItem(this,DrawableResources.sight_09, StringIds.sight_09));
		sightItems.add(new SightItem(this,DrawableResources.sight_10, StringIds.sight_010));
		sightItems.add(new SightItem(this,DrawableResources.sight_11, StringIds.sight_011));
		sightItems.add(new SightItem(this,DrawableResources.sight_12, StringIds.sight_012));
	
		final SightGridAdapter adapter = new SightGridAdapter(this, sightItems);
		
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Refreshes the grid before the tapped tile starts its flip.
				adapter.notifyDataSetChanged();
				
				rotateAnim(view);
				
				switch (position) {
				
				case 0:
					
					if (MainActivity.mBluzManager != null) {
						mainActivity.color_type = 80;
						mainActivity.color_white = 25;
						mainActivity.color_yellow = 25;
						// The arguments are ordered unlike setSightmode: speed<<24 goes first and
						// mode | white<<16 | yellow<<8 second. Position 1 gives 80 | 165<<16 |
						// 90<<8 = 0xA55A50.
						int data = (mainActivity.color_type
								| (mainActivity.color_white << 16)
								| (mainActivity.color_yellow << 8));
						int cmd = BluzManager.buildKey(0x04, 0x83);
						byte[] content = new byte[4];			
						BTEncryption bEncryption = new BTEncryption(mainActivity.color_speed << 24,
								data, content);
						MainActivity.mBluzManager.sendCustomCommand(cmd,
								bEncryption.sendData[1], bEncryption.sendData[2],
								content);
					}
					break;

				case 1:

					if (MainActivity.mBluzManager != null) {
						mainActivity.color_type = 80;
						mainActivity.color_white = 165;
						mainActivity.color_yellow = 90;
						int data = (mainActivity.color_type
								| (mainActivity.color_white << 16)
								| (mainActivity.color_yellow << 8));
						int cmd = BluzManager.buildKey(0x04, 0x83);
						byte[] content = new byte[4];
						
						BTEncryption bEncryption = new BTEncryption(mainActivity.color_speed << 24,
								data, content);
						MainActivity.mBluzManager.sendCustomCommand(cmd,
								bEncryption.sendData[1], bEncryption.sendData[2],
								content);
					}
					
					break;
				case 2:
					if (MainActivity.mBluzManager != null) {
						mainActivity.color_type = 80;
						mainActivity.color_white = 90;
						mainActivity.color_yellow = 165;
						int data = (mainActivity.color_type
								| (mainActivity.color_white << 16)
								| (mainActivity.color_yellow << 8));
						int cmd = BluzManager.buildKey(0x04, 0x83);
						byte[] content = new byte[4];
						BTEncryption bEncryption = new BTEncryption(mainActivity.color_speed << 24,
								data, content);
						MainActivity.mBluzManager.sendCustomCommand(cmd,
								bEncryption.sendData[1], bEncryption.sendData[2],
								content);
					}
					
					
					break;
				case 3:
					setSightmode(0xFF, 0x69, 0xB4);
					break;
				case 4:
					setSightmode(0x22, 0x8B, 0x22);
					break;
				case 5:
					setSightmode(0x70, 0x80, 0x90);
					break;
				case 6:
					setSightmode(0x00, 0x00, 0x80);
					break;
				case 7:
					setSightmode(0xDC, 0x14, 0x3C);
					break;
				case 8:
					setSightmode(0x8B, 0x00, 0x8B);
					break;
				case 9:
					setSightmode(0x55, 0x6B, 0x2F);
					break;
					
				case 10:
					setSightmode(0, 255, 0);
					break;
				case 11:
					setSightmode(255, 255, 0);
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

	}

}
