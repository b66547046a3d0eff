/*
 * Settings screen with a device-rename row, a serial number display and a toggle. Renaming asks
 * for a new name, rejects or pads it by byte length and sends it in a 57-byte custom command. The
 * toggle sends one of two command values and records its state in the activity's isAutoClose
 * field. onResume refreshes the name, serial number and toggle from fields on MainActivity, so the
 * screen shows whatever the activity last stored.
 */
package com.jalbebex.jbsmartpro;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actions.ibluz.manager.BluzManager;
import com.jalbebex.myswitch.ToggleButton;
import com.jalbebex.myswitch.ToggleListener;

import com.a.notice.Notice;

public class SettingFragment extends Fragment implements View.OnClickListener {

	MainActivity mainActivity;
	private ToggleButton mToggleButton;
	TextView booth_name;
	private TextView xulie_tv;
	
	public SettingFragment() {
	}
	
	private void setRenameDialog() {
		// With no manager, a hint dialog with the not-linked text replaces the input dialog.
		if (MainActivity.mBluzManager == null) {

			cn.pedant.SweetAlert.m notNullDialog = new cn.pedant.SweetAlert.m(mainActivity, 1);
			notNullDialog.a(getString(StringIds.hint_text)).b(
					getString(StringIds.nolink)).show();

		} else {
			// The input field is prefilled with the connected device's current name.
			new com.afollestad.materialdialogs.MaterialDialog.Builder(
					mainActivity).title(getString(StringIds.rename_text))
					.content(getString(StringIds.please_text))
					.inputType(InputType.TYPE_CLASS_TEXT)
					.input("",
							mainActivity.getBluzConnector().getConnectedDevice()
									.getName(), new com.afollestad.materialdialogs.MaterialDialog.InputCallback() {
								@Override
								public void onInput(com.afollestad.materialdialogs.MaterialDialog dialog,
													CharSequence input) {
									/**发送设备名称*/
									String deviceName = input.toString();
		
									byte[] content = new byte[57];
		
									content[0] = 0x03;
									// getBytes uses the platform default charset, so the limits
									// below count encoded bytes, not characters.
									byte[] data = deviceName.getBytes();
									// 一共有57个字节 首字节之后装名称
		
									if (data.length > 56) {
			
										final Notice notice = Notice.make(mainActivity,
												getString(StringIds.name_blue_error),
												Notice.STYLE_ALERT);
			
										notice.attachTo(ViewIds.root_setting_view_layout);
										Notice.cancelAll();
										notice.show();
										return;
									}
									// Names shorter than 7 bytes are padded with spaces: "abc" (3
									// bytes) gets 4 spaces to reach 7. Trailing bytes of content
									// beyond the name stay 0.
									if (data.length < 7) {
										// 少于7 个字节
										int len = 7 - data.length;
										for (int i = 0; i < len; i++) {
											deviceName += " ";
										}
										data = deviceName.getBytes();
									}
									for (int i = 0; i < data.length; i++) {
										content[i + 1] = data[i];
									}
									MainActivity.mBluzManager.sendCustomCommand(
											BluzManager.buildKey(0x04, 0x80),
											0, 0, content);
		
									final Notice notice = Notice.make(mainActivity,
											getString(StringIds.rename_success),
											Notice.STYLE_CONFIRM);
		
									notice.attachTo(ViewIds.root_setting_view_layout);
									Notice.cancelAll();
									notice.show();
		
									// 执行到这里说明要改名字了 接下去是改名字的操作
		
									booth_name.setText(deviceName);
		
								}
							})
					.show();
		}
	}
	
	
	
	//设置界面的所有按钮跟控件的监听事件
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == ViewIds.setting_back_Button_Image){
			getFragmentManager().popBackStack();
		}else if(id == ViewIds.linear_alarm_name){
			
			setRenameDialog();
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		View view = inflater.inflate(LayoutResources.fragment_setting, container, false);
		
		mainActivity = (MainActivity) getActivity();
		return view;
	}
	
	
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		
		view.findViewById(ViewIds.setting_back_Button_Image).setOnClickListener(this);
		booth_name = (TextView) view.findViewById(ViewIds.set_tv_name);
		xulie_tv = (TextView) view.findViewById(ViewIds.set_tv_xuliehao);
		mToggleButton = (ToggleButton)view.findViewById(ViewIds.connection_state_toggleButton);

		view.findViewById(ViewIds.linear_alarm_name).setOnClickListener(this);
		
		mToggleButton.setOnToggleChanged(new ToggleListener() {
			@Override
			public void onToggle(boolean tooggleIsOn) {
				
				if(MainActivity.mBluzManager == null){
					return;
				}
				mainActivity.color_type = 89;
				if (tooggleIsOn) {
					// On sends 89 with bit 24 set (0x01000059) and off sends plain 89; both use
					// the same key built from 0x04 and 0x83.
					int data = mainActivity.color_type | 1 << 24;
					int cmd = BluzManager.buildKey(0x04,0x83);
					MainActivity.mBluzManager.sendCustomCommand(cmd, 0, data, new byte[0]);
					// isAutoClose is read back in onResume to restore the toggle position.
					mainActivity.isAutoClose = 1;
				} else {
					int cmd = BluzManager.buildKey(0x04,0x83);
					MainActivity.mBluzManager.sendCustomCommand(cmd, 0, mainActivity.color_type, new byte[0]);
					mainActivity.isAutoClose = 0;
				}
			}
		});
		
	}

	
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if (MainActivity.mBluzManager != null) {
			booth_name.setText(mainActivity.Device_name);
			// A serial number of 0 leaves the text as the layout set it.
			if(mainActivity.xulieNumber!=0){
				xulie_tv.setText(mainActivity.xulieNumber+"");
			}
		}
		// Values other than 0 and 1 leave the toggle unchanged.
		if(mainActivity.isAutoClose==0){
			mToggleButton.setToggleOff();
		}else if(mainActivity.isAutoClose==1){
			mToggleButton.setToggleOn();
		}
	}

}
