/*
 * Screen that works as a TV remote: it loads a saved remote entry by id from the database, takes
 * that remote's key-code map and sends the matching code to a Wi-Fi device when a button is
 * pressed. onCreate sets the layout and loading animator, then onCheckIntent resolves the entry,
 * the device and the DeviceController, and initView wires the buttons only when that check did not
 * end the screen. Clicks map view ids to key names in keyCodes and send the code only when the
 * device is online. Long-pressing the title renames the entry and starts YKService after a
 * successful write. A mac returned from the device list rebinds the controller through
 * TvController, and in learn mode learned codes come back through didReceiveData.
 */
package com.zalsatec.sdk.lskj.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.calvirio.sdk.model.DeviceDataStatus;
import com.calvirio.sdk.model.KeyCode;
import com.calvirio.sdk.utils.Utility;
import com.calvirio.sdk.wifi.DeviceController;
import com.calvirio.sdk.wifi.listener.IDeviceControllerListener;
import com.calvirio.sdk.wifi.listener.LearnCodeListener;
import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.ViewIds;
import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;
import com.zalsatec.sdk.lskj.control.TvController;
import com.zalsatec.sdk.lskj.database.DatabaseManager;
import com.zalsatec.sdk.lskj.dialog.KeyCodeDialog;
import com.zalsatec.sdk.lskj.e.ButtonAnimator;
import com.zalsatec.sdk.lskj.service.RemoteKeyUtils;
import com.zalsatec.sdk.lskj.service.WifiDeviceManager;
import com.zalsatec.sdk.lskj.service.YKService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class YKControlTvActivity extends YKBaseActivity implements  View.OnClickListener, IDeviceControllerListener, LearnCodeListener {
	
	

	protected static final String TAG = "YKControlTvActivity";

	
	/**
	 * Key name to stored code; onCheckIntent replaces it with the remote's command map, and
	 * onClick and KeyCodeDialog read it by names such as "power", "ch+" or "vol-".
	 */
	private HashMap<String, KeyCode> keyCodes = new HashMap<String, KeyCode>();
	/**
	 * Holds only the latest learned code, under the fixed key "1", so each successful learn
	 * overwrites the one before.
	 */
	private HashMap<String, String> learnKeys  = new HashMap<String, String>() ;

	private GizWifiDevice device;

	private TextView statusView;

	/**
	 * Stays null until onCheckIntent finds a device; onClick dereferences it, which is fine
	 * because the buttons are wired only after it is set.
	 */
	private DeviceController controller=null;

	/**
	 * Built in onCreate before onCheckIntent, so it exists by the time learn mode can report
	 * results; both learn outcomes stop it with 1.
	 */
	protected ButtonAnimator loadingDialog;

	
	
	/**
	 * True when the "type" extra asks for learn mode; it is read once to decide whether to call
	 * initLearn.
	 */
	private boolean type;
	
	TextView nameView;
	String remoteName;
	
	/**
	 * Name from the "add" extra; when it is non-empty, initView opens the rename dialog prefilled
	 * with it.
	 */
	private String add;
	MyRemoteControlEntry remoteControl;
	
	
	/**
	 * Shows a rename dialog. On confirm, an unchanged name just closes it, a name matching a saved
	 * entry shows a toast without saving, and any other name updates the entry and title and
	 * writes them back.
	 */
	private void openDialog(final String oldname) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(StringIds.rename_title));
		
		final EditText editText = new EditText(this);
		// oldname may be null, and then the field starts empty; otherwise the cursor goes after
		// the text, e.g. "TV" gives selection 2.
		if (oldname!=null) {
			editText.setText(oldname);
			editText.setSelection(oldname.length());
		}
		
		
		
	
		builder.setView(editText);
		builder.setNegativeButton(getString(StringIds.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(getString(StringIds.confirm), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Trimmed before comparing, so "  TV " against an old name "TV" counts as
				// unchanged and closes without saving.
				final String text = editText.getText().toString().trim();
				if (text.equals(oldname)) {
					dialog.dismiss();
					return;
				}
				
				// Loads every saved entry, turns the list into text and parses that as a JSON list
				// of strings, whose elements the loop compares with the new name.
				final List<MyRemoteControlEntry> savedEntries = DatabaseManager.getInstance(getBaseContext()).getDaoSession().getMyRemoteControlEntryDao().loadAll();
				final String json = savedEntries.toString();
				

				final Type type = new TypeToken<List<String>>() {
				}.getType();
				final List<String> myList = ((List<String>)new Gson().fromJson(json, type));
				
				// reject a name that is already in use
				for (String string : myList) {
					if (text.equals(string)) {
						showToast(getString(StringIds.name_exists));
						return;
					}
				}
				
				
				// The in-memory entry and title take the new name before the write, so they show
				// it even if the insert below throws.
				remoteControl.setName(text);
				
				nameView.setText(text);
				
				try {
					// A result above zero starts YKService, so the service is started only after
					// the write reports a row.
					if (DatabaseManager.getInstance(getBaseContext()).getDaoSession().getMyRemoteControlEntryDao().insertOrReplace(remoteControl)>0) {
						
						final Intent intent = new Intent(getBaseContext(), YKService.class);
						startService(intent);
					}
					
				} catch (Exception e) {
					// A failed write is only printed; the dialog is still dismissed below.
					e.printStackTrace();
					
				}
				
				
				dialog.dismiss();
				
				
			}
		});
		
		builder.show();
		
	}

	/**
	 * Opens the device list with the current mac, the change flag and the entry, under request
	 * code 10001, which onActivityResult matches.
	 */
	private void chooseMac(final boolean change) {
		final Intent intent = new Intent(this, YKDeviceListActivity.class);
		intent.putExtra("currentMac", remoteControl.getMac());
		intent.putExtra("change", change);
		intent.putExtra("MyRemoteControlEntry", remoteControl);
		startActivityForResult(intent, 10001);
		
	}
	
	/**
	 * Returns true when the screen cannot go on (no entry for the id, or no device), so onCreate
	 * skips initView; false means controller, keyCodes and statusView are ready.
	 */
	private boolean onCheckIntent() {
		final Intent intent = getIntent();
		
		add = intent.getStringExtra("add");

		device = intent.getParcelableExtra("GizWifiDevice");
		
		final long entryId = intent.getLongExtra("MyRemoteControlEntry",-1);
		
		remoteControl = DatabaseManager.getInstance(getBaseContext()).getDaoSession().getMyRemoteControlEntryDao().load(entryId);
		
		// finish() does not end this method, so the return is needed to keep later lines from
		// reading the null entry.
		if (remoteControl==null) {
			
			showToast(getString(StringIds.remote_not_found));
			finish();
			return true;
		}
		
		
		remoteName = remoteControl.getName();
		
		// Checked after the entry, so a missing entry only toasts; this dialog cannot be
		// cancelled, and its close button finishes the screen.
		if (device==null) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(YKControlTvActivity.this);
			builder.setTitle(getString(StringIds.device_missing_title));
			builder.setCancelable(false);
			builder.setMessage(getString(StringIds.device_offline));
			builder.setNegativeButton(getString(StringIds.close), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			
			builder.show();
			
			return true;
		}
		
		controller = new DeviceController(getBaseContext(), device,this);
		
		
		keyCodes = RemoteKeyUtils.getRemoteControl(remoteControl).getRcCommand();
		
		type = intent.getBooleanExtra("type", false);
		// Learn mode registers this activity as the LearnCodeListener, whose results arrive in
		// didReceiveData.
		if (type) {
			controller.initLearn(this);
		}
		
		
		
		statusView = (TextView) findViewById(ViewIds.status_text);
		
		
		return false;
	}

	/**
	 * Registers this activity as click listener for power, signal, info and channel selection; a
	 * tap on the title closes the screen and a long press renames.
	 */
	private void initView() {
		
		final View powerButton = findViewById(ViewIds.power);
		powerButton.setOnClickListener(this);
		
		final View signalButton = findViewById(ViewIds.signal);
		signalButton.setOnClickListener(this);
		
		final View infoButton = findViewById(ViewIds.info);
		infoButton.setOnClickListener(this);
		
		final View channelSelectionButton = findViewById(ViewIds.channel_selection);
		channelSelectionButton.setOnClickListener(this);
		
		
		nameView = (TextView) findViewById(ViewIds.title_name);
		
		nameView.setText(remoteName);
		nameView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		nameView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				openDialog(remoteName);
				
				
				// Returning true consumes the long press, so the plain click handler that calls
				// finish() does not also run.
				return true;
			}
		});
		
		final View chooseDeviceButton = findViewById(ViewIds.choose_device);
		// The button is hidden; its listener would open the device list with change set to true.
		chooseDeviceButton.setVisibility(View.GONE);
		chooseDeviceButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				chooseMac(true);
			}
		});
		if (add != null && add.length() > 0) {
			openDialog(add);
		}
		
		
		
	}
	
	@Override
	public void didGetHardwareInfo(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, String> hardwareInfo) {
		
		if (result==GizWifiErrorCode.GIZ_SDK_SUCCESS) {
			
		}
	}
	
	/**
	 * On learn success the data is stored under "1" and a toast is shown; on failure only a toast
	 * is shown. Both stop the animator.
	 */
	@Override
	public void didReceiveData(DeviceDataStatus status, String data) {
		switch (status) {
		
		case DATA_LEARNING_SUCCESS:
			
			
			learnKeys.put("1", data);
			
			loadingDialog.stop(1);
			Toast.makeText(getApplicationContext(), getString(StringIds.learn_success), Toast.LENGTH_SHORT).show();
			break;
		case DATA_LEARNING_FAILED:
			
			loadingDialog.stop(1);
			Toast.makeText(getApplicationContext(), getString(StringIds.learn_failed), Toast.LENGTH_SHORT).show();
			
			break;
		case DATA_SEND_OK:
		
			if (data!=null) {
				if (data.startsWith("YK")) {
					return;
				}
				
				return;
			}
			
			break;
		default:
			break;
		}
		
		
	}
	
	/**
	 * 修改设备自定义信息回调
	 */
	@Override
	public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
		if (result==GizWifiErrorCode.GIZ_SDK_SUCCESS) {
			
		}
	}
			
	/**
	 * 设备连接状态改变回调
	 */
	@Override
	public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
		
		
		switch (device.getNetStatus()) {
		default:
			break;
		}
	}

	/**
	 * For request 10001 with data, the returned mac is stored on the entry before the lookup, so
	 * the entry keeps it even when no device matches and the missing-device dialog appears. A
	 * found device replaces the controller and is bound to the entry.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==10001) {
		if (data != null) {
			String stringExtra = data.getStringExtra("mac");
			remoteControl.mac = stringExtra;
			GizWifiDevice device = WifiDeviceManager.getInstance(getBaseContext()).devicesByMac.get(stringExtra);
			
			if (device==null) {
				
				showDeviceMissingDialog();
				return;
			}
			
			controller = new DeviceController(getApplicationContext(), device, this);
			
			TvController.getInstance().bind(remoteControl,controller);
			
		}
		}
	}
	
	

	/**
	 * Channel selection opens KeyCodeDialog over the whole key map and returns without sending.
	 * Other ids look up a fixed key name and send that code's source string, or show a toast when
	 * no usable code is found.
	 */
	@Override
	public void onClick(View view) {
		
		final GizWifiDevice device = controller.getDevice();
		if (device==null) {
			showToast(getString(StringIds.device_not_found));
			return;
		}
		
		// Any button, channel selection included, first needs the device to be online; otherwise a
		// toast shows the device alias followed by the offline text.
		if (WifiDeviceManager.getInstance(getBaseContext()).isDeviceOnline(device.getNetStatus())) {
		
		
		KeyCode matchKeyCode = null;
		if (view.getId() == ViewIds.channel_selection) {
				KeyCode matchKeyCode2 = keyCodes.get("channel_selection");
				KeyCodeDialog keyCodeDialog = new KeyCodeDialog(this, keyCodes,controller);
				keyCodeDialog.show();
				
				List<String> keyItems = new ArrayList<String>(keyCodes.keySet());
				for (String string : keyItems) {
				}

			return;

		}

		// Ids outside this chain leave matchKeyCode null and end in the unavailable-key toast.
		if (view.getId() == ViewIds.power) {
			matchKeyCode = keyCodes.get("power");
		} else if (view.getId() == ViewIds.signal) {
			matchKeyCode = keyCodes.get("signal");
		} else if (view.getId() == ViewIds.boot) {
			matchKeyCode = keyCodes.get("boot");
		} else if (view.getId() == ViewIds.up) {
			matchKeyCode = keyCodes.get("up");
		} else if (view.getId() == ViewIds.down) {
			matchKeyCode = keyCodes.get("down");
		} else if (view.getId() == ViewIds.left) {
			matchKeyCode = keyCodes.get("left");
		} else if (view.getId() == ViewIds.right) {
			matchKeyCode = keyCodes.get("right");
		} else if (view.getId() == ViewIds.ok) {
			matchKeyCode = keyCodes.get("ok");
		} else if (view.getId() == ViewIds.channel_up) {
			matchKeyCode = keyCodes.get("ch+");
		} else if (view.getId() == ViewIds.channel_down) {
			matchKeyCode = keyCodes.get("ch-");
		} else if (view.getId() == ViewIds.volume_up) {
			matchKeyCode = keyCodes.get("vol+");
		} else if (view.getId() == ViewIds.volume_down) {
			matchKeyCode = keyCodes.get("vol-");
		} else if (view.getId() == ViewIds.mute) {
			matchKeyCode = keyCodes.get("mute");
		} else if (view.getId() == ViewIds.menu) {
			matchKeyCode = keyCodes.get("menu");
		} else if (view.getId() == ViewIds.exit) {
			matchKeyCode = keyCodes.get("exit");
		} else if (view.getId() == ViewIds.back) {
			matchKeyCode = keyCodes.get("back");
		} else if (view.getId() == ViewIds.info) {
			matchKeyCode = keyCodes.get("info");
		}

		if (!Utility.isEmpty(matchKeyCode)) {
			controller.sendCMD(matchKeyCode.getSrcCode());
		} else {
			showToast(getString(StringIds.key_unavailable));
			return;
		}}else{
			showToast(device.getAlias() +getString(StringIds.device_offline));
			return;
		}}
	

	/**
	 * Returning early when onCheckIntent reports failure leaves the views unwired while the toast
	 * or dialog it started finishes the screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_control_tv);
		loadingDialog = new ButtonAnimator(this);
		if (onCheckIntent()) {
			return;
		}
		
		initView();
		
	}

	/**
	 * Same non-cancelable dialog that onCheckIntent shows; it is used when a returned mac has no
	 * known device, and closing it finishes the screen.
	 */
	private void showDeviceMissingDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(YKControlTvActivity.this);
		builder.setTitle(getString(StringIds.device_missing_title));
		builder.setCancelable(false);
		builder.setMessage(getString(StringIds.device_offline));
		builder.setNegativeButton(getString(StringIds.close), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		
		builder.show();
		
	}

}
