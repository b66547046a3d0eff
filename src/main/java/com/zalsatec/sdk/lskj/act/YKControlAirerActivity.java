/*
 * Shows a learned-code remote for a Wi-Fi device. It reads the remote's database entry and its
 * device from the intent extras, rebuilds a label-to-code map from the entry's JSON, and lists the
 * labels in a grid whose last cell learns a new code. Tapping a stored label sends its code
 * through a DeviceController, and long-pressing one offers delete, relearn or rename. Learning
 * results arrive in didReceiveData, which stores the code under a label and opens the rename
 * dialog. loadEntry must run before initViews, because it creates the adapter and the controller
 * that the grid handlers use.
 */
package com.zalsatec.sdk.lskj.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calvito.lskj_base.yk.scene.SceneCodeStore;
import com.calvirio.sdk.model.DeviceDataStatus;
import com.calvirio.sdk.wifi.DeviceController;
import com.calvirio.sdk.wifi.listener.IDeviceControllerListener;
import com.calvirio.sdk.wifi.listener.LearnCodeListener;
import com.zalsatec.sdk.lskj.StringIds;
import com.zalsatec.sdk.lskj.LayoutIds;
import com.zalsatec.sdk.lskj.ViewIds;
import com.zalsatec.sdk.lskj.bean_dao.MyRemoteControlEntry;
import com.zalsatec.sdk.lskj.database.DatabaseManager;
import com.zalsatec.sdk.lskj.callback.DeviceCallback;
import com.zalsatec.sdk.lskj.service.RemoteKeyUtils;
import com.zalsatec.sdk.lskj.service.WifiDeviceManager;
import com.zalsatec.sdk.lskj.service.YKService;
import cn.calvito.le_android_sdk.protocol.Logger2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements the controller, learning and device-status callbacks itself, so the DeviceController
 * built in loadEntry and the WifiDeviceManager registration in onResume both report back to this
 * activity.
 */
public class YKControlAirerActivity extends YKControlBaseActivity

		implements View.OnClickListener, View.OnLongClickListener,
		IDeviceControllerListener, LearnCodeListener, DeviceCallback {

	protected static final String LOG_TAG = "YKControlAirerActivity";

	/**
	 * Comes from the "type" extra and is -1 when that extra is absent; it is read only when a new
	 * entry is created in study mode.
	 */
	private int remoteType; // 遥控器类型

	/**
	 * Starts from the "study" extra and becomes true after any successful learn. It decides
	 * whether loadEntry may create a missing entry and whether finish saves.
	 */
	private boolean studyMode;

	private GridView gridView;

	AirerListAdapter adapter;

	/**
	 * Insertion order is kept, so the grid lists labels in the order they were stored or learned.
	 * loadEntry replaces this map with the parsed one.
	 */
	LinkedHashMap<String, String> learnedCodes = new LinkedHashMap<>();

	// 该对象用来绑定设备,控制设备等操作
	DeviceController deviceController = null;
	/**
	 * Holds the learning dialog while it is shown and is set back to null once dismissed, so later
	 * null checks skip an already closed dialog.
	 */
	AlertDialog dialog;
	GizWifiDevice device;
	/**
	 * 当前正在操作的键码下标
	 */
	int pendingIndex = -1;

	boolean ready = true;



	/**
	 * Attached to the device only when the add cell finds it unsubscribed. finish marks it stopped
	 * and drops the reference.
	 */
	AirerDeviceListener deviceStateListener = new AirerDeviceListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(LayoutIds.activity_airer_control);
		// A true result means the activity is leaving. Views are then not wired.
		if (loadEntry()) {
			super.onCreate(savedInstanceState);
			return;
		}
		initViews();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Returns true when the activity is leaving. An unknown MAC shows the exit dialog. A missing
	 * entry outside study mode shows a toast and finishes. In study mode a missing entry is
	 * created with rid "315" and inserted at once.
	 */
	private boolean loadEntry() {

		Intent args = getIntent();
		String mac = args.getStringExtra("GizWifiDevice");
		device = WifiDeviceManager.getInstance(getBaseContext()).devicesByMac.get(mac);
		pendingName = getIntent().getStringExtra("add");
		remoteType = getIntent().getIntExtra("type", -1);
		studyMode = args.getBooleanExtra("study", false);

		// A missing extra gives -1, which is passed to load as it is.
		long remoteControlId = args.getLongExtra("MyRemoteControlEntry", -1);

		remoteEntry =  DatabaseManager.getInstance(getBaseContext())
				.getDaoSession().getMyRemoteControlEntryDao().load(remoteControlId);

		// Created before any early return, so the adapter exists on every path out of this method.
		adapter = new AirerListAdapter(this);


		if (null == device) {
			showExitDialog();
			return true;
		}
		deviceController = new DeviceController(getBaseContext(), device, this);
		deviceController.initLearn(this);
		if (null == remoteEntry) {
			if (studyMode && null != device) {
				remoteEntry = new MyRemoteControlEntry();
				remoteEntry.setName(pendingName);
				remoteEntry.setType(Integer.valueOf(remoteType));
				remoteEntry.mac = device.getMacAddress();
				remoteEntry.rid = "315";

				DatabaseManager.getInstance(getBaseContext()).getDaoSession()
						.getMyRemoteControlEntryDao().insertOrReplace(remoteEntry);

			} else {
				showToast(getString(StringIds.remote_not_found));
				finish();
				return true;
			}
		} else {
			Type collectionType = new TypeToken<LinkedHashMap<String, String>>() {
			}.getType();

			learnedCodes = new Gson().fromJson(remoteEntry.getStudyKey(), collectionType);

			// Gson returns null for a null or empty study key. The map is then reset to empty, and
			// setItems is not called.
			if (null == learnedCodes) {
				learnedCodes = new LinkedHashMap<String, String>();
				return false;
			}

			// Labels follow the map's insertion order.
			adapter.setItems(new ArrayList<String>(learnedCodes.keySet()));
		}

		return false;
	}

	/**
	 * The three fixed keys route to onClick and onLongClick. onClick does nothing, and onLongClick
	 * only consumes the press, so only the grid does real work.
	 */
	private void initViews() {
		findViewById(ViewIds.key_up).setOnClickListener(this);
		findViewById(ViewIds.key_stop).setOnClickListener(this);
		findViewById(ViewIds.key_down).setOnClickListener(this);
		findViewById(ViewIds.key_up).setOnLongClickListener(this);
		findViewById(ViewIds.key_stop).setOnLongClickListener(this);
		findViewById(ViewIds.key_down).setOnLongClickListener(this);

		gridView = (GridView) findViewById(ViewIds.key_grid);

		gridView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Looks up the SDK's current device object by MAC. When one is found, it replaces
				// the field, so the status checks below read the live object.
				GizWifiDevice sdkDevice = null;
				if (GizWifiSDK.sharedInstance().getDeviceList() != null
						&& GizWifiSDK.sharedInstance().getDeviceList().size() > 0) {
					for (int i = 0; i < GizWifiSDK.sharedInstance().getDeviceList().size(); i++) {
						if (device.getMacAddress().equals(GizWifiSDK.sharedInstance().getDeviceList().get(i).getMacAddress())) {
							sdkDevice = GizWifiSDK.sharedInstance().getDeviceList().get(i);
							device = sdkDevice;
							break;
						}
					}
				}
				if (sdkDevice != null) {
					// An offline device shows a toast and returns here. Other statuses go on to
					// the isDeviceOnline check below.
					switch (device.getNetStatus()) {
						case GizDeviceOffline:
							showToast(device.getAlias() + getString(StringIds.device_offline));

							return;
					
						default:

					}
				}

				if (sdkDevice == null) {
					showToast(getString(StringIds.device_not_found));

					return;
				}

				if (!WifiDeviceManager.getInstance(getBaseContext()).isDeviceOnline(device.getNetStatus())) {
					showToast(device.getAlias() + getString(StringIds.device_offline));

					return;
				}

				// The count includes the trailing add cell. With two stored keys the count is 3,
				// so position 2 is the add cell.
				int count = adapter.getCount();

				// 最后一项是添加项,点击时学习新的键码
				if (position == (count - 1)) {

					pendingIndex = position;
					deviceController.startLearn433or315();

					// The device list is non-empty here because sdkDevice was found in it. These
					// lines log its first device, which need not be this one.
					Logger2.error("add " + GizWifiSDK.sharedInstance()
							.getDeviceList().get(0).getNetStatus().toString());
					Logger2.error("add " + GizWifiSDK.sharedInstance()
							.getDeviceList().get(0).isSubscribed());

					// Learning was already started above. An unsubscribed device gets a progress
					// message, the state listener and a subscribe request in place of the learning
					// dialog.
					if (!device.isSubscribed()) {

						progressDialog.setMessage("Waiting...");
						progressDialog.sendMessage(1);
						device.setListener(deviceStateListener);
						WifiDeviceManager.getInstance(getBaseContext())
								.setDeviceSubscribe(device, true);
					} else {
						showLearningDialog();
					}

					return;
				}

				// A stored key sends its code by label. A missing or empty code sends nothing.
				String keyLabel = adapter.getLabel(position);

				String keyCode = learnedCodes.get(keyLabel);

				if (!TextUtils.isEmpty(keyCode)) deviceController.send433((keyCode));

			}
		});
		
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {


				int count = adapter.getCount();

				// 假如下标是最后一个添加项,则长按无效
				if (position == (count - 1)) return false;

				// Returning true consumes the long press, so the item click does not fire as well.
				showItemMenu(position);
				return true;
			}
		});
	}

	/**
	 * The negative button deletes, the positive relearns and the neutral renames. Each reads the
	 * label by the captured position when it is pressed.
	 */
	private void showItemMenu(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(StringIds.dialog_title));
		builder.setMessage(StringIds.key_menu_message);
		builder.setNegativeButton(getString(StringIds.delete_key), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				String label = adapter.getLabel(position);

				// The grid refresh below saves the removal (AirerListAdapter saves the remote on
				// every refresh after the first).
				learnedCodes.remove(label);

				adapter.setItemsFromKeys(learnedCodes);

				adapter.notifyDataSetChanged();

				dialog.dismiss();

			}
		});
		
		builder.setPositiveButton(StringIds.relearn_key, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// pendingIndex now points at an existing cell, so didReceiveData overwrites that
				// label's code instead of adding a key. Unlike the add cell, this path does not
				// check the subscription.
				pendingIndex = position;
				deviceController.startLearn433or315();

				showLearningDialog();

				dialog.dismiss();
			}
		});

		builder.setNeutralButton(getString(StringIds.rename_key), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				showRenameDialog(adapter.getLabel(position), position);
				
				dialog.dismiss();
			}
		});
		
		builder.show();
	}
	
	/**
	 * origin may be null. The warning text is recomputed on every edit, while the map changes only
	 * on confirm. Cancel just refreshes the grid, so a freshly learned code stays under the label
	 * it was given.
	 */
	private void showRenameDialog(final String origin, int position) {

		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);

		builder.setTitle(getString(StringIds.dialog_title));
		builder.setCancelable(false);

		View rename_dialog_view = LayoutInflater.from(this)
				.inflate(LayoutIds.dialog_rename_key, null, false);

		final EditText text = (EditText) rename_dialog_view
				.findViewById(ViewIds.rename_edit);

		final TextView remind = (TextView) rename_dialog_view
				.findViewById(ViewIds.rename_remind);
		
		final TextView remind_ = (TextView) rename_dialog_view
				.findViewById(ViewIds.rename_tip_text);
		remind_.setVisibility(View.VISIBLE);
		remind_.setText(StringIds.rename_tip);
		if (null != origin) {
			text.setText(origin);
			text.setSelection(origin.length());
		}

		text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Runs the same trim and strip as confirm, then checks the result against every
				// stored label. The invalid-character warning follows
				// RemoteKeyUtils.hasPunctuation as read after the strip.
				String newName = text.getText().toString().trim();

				newName = RemoteKeyUtils.stripPunctuation(newName);

				ArrayList<String> names = new ArrayList<String>(
						learnedCodes.keySet());

				boolean unique = true;

				for (String name : names) {
					if (newName.equals(name)) {
						unique = false;
						break;
					}
				}

				if (RemoteKeyUtils.hasPunctuation) {
					remind.setVisibility(View.VISIBLE);
					remind.setText(getString(StringIds.name_has_invalid_chars) + "\n");
				} else {
					remind.setVisibility(View.GONE);
				}

				// Keeping the original name counts as unique. Leaving "Key3" unchanged while
				// renaming "Key3" shows no duplicate warning.
				if (unique || newName.equals(origin)) {
					if (!RemoteKeyUtils.hasPunctuation)
						remind.setVisibility(View.GONE);
				} else {
					remind.setVisibility(View.VISIBLE);
					remind.setText(StringIds.name_already_exists);
				}

			}
		});

		builder.setView(rename_dialog_view);

		builder.setNegativeButton(getString(StringIds.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						adapter.setItemsFromKeys(learnedCodes);
						adapter.notifyDataSetChanged();
						dialog.dismiss();

					}
				});

		builder.setPositiveButton(getString(StringIds.confirm),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The name is trimmed, stripped and then cut to six characters before any
						// comparison, so "Bedroom1" becomes "Bedroo" and is checked in that form.
						String newName = text.getText().toString().trim();

						newName = RemoteKeyUtils.stripPunctuation(newName);

						// 名称最多保留6个字符
						if (newName.length() > 6) newName = newName.substring(0, 6);

						// An unchanged name, or one another key already has, leaves the map and the
						// scene store untouched.
						if (newName.equals(origin) || learnedCodes.containsKey(newName)) {
							dialog.dismiss();
							adapter.setItemsFromKeys(learnedCodes);
							adapter.notifyDataSetChanged();
							return;
						}

						// The scene store is updated under the remote's name before the map is
						// rebuilt, so scenes that refer to the old label follow the rename.
						SceneCodeStore.getInstance().renameKey(remoteEntry.getName(),
								origin, newName);

						ArrayList<String> oldKeys = new ArrayList<String>(
								learnedCodes.keySet());

						LinkedHashMap<String, String> _new = new LinkedHashMap<String, String>();

						String code = learnedCodes.get(origin);

						// 保持原有顺序,仅替换被改名的键
						for (String key : oldKeys) {

							String value = learnedCodes.get(key);

							if (key.equals(origin)) {
								_new.put(newName, code);
								continue;
							} else {
								_new.put(key, value);
							}
						}

						// Clearing and refilling keeps the same map object, which the adapter is
						// handed below. Renaming B to X in A, B, C gives A, X, C.
						learnedCodes.clear();

						learnedCodes.putAll(_new);

						adapter.setItemsFromKeys(learnedCodes);
						adapter.notifyDataSetChanged();

						dialog.dismiss();

					}
				});

		builder.show();

	}

	/**
	 * Consumes long presses on the three fixed keys, so nothing else reacts to them.
	 */
	@Override
	public boolean onLongClick(View v) {
		return true;
	}



	/**
	 * Registered here and unregistered in onStop, so onDeviceFound and didUpdateNetStatus reach
	 * this activity only while it is between those calls.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		WifiDeviceManager.getInstance(getBaseContext())
				.registerDeviceStatusListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		WifiDeviceManager.getInstance(getBaseContext())
				.unregisterDeviceStatusListener(this);

	}

	@Override
	public void onClick(View v) {

	}



	@Override
	public void onDeviceFound(GizWifiDevice device) {
		// Only a device with the same MAC replaces the field. Other found devices are ignored.
		if (this.device != null
				&& this.device.getMacAddress().equals(
						device.getMacAddress())) {
			this.device = device;

		}

	}

	@Override
	public void didGetHardwareInfo(GizWifiErrorCode result,
			GizWifiDevice device, ConcurrentHashMap<String, String> hardwareInfo) {
		if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
		}
	}

	/**
	 * Builds a new dialog on each call and replaces the field. Cancel stops learning and sets
	 * learnCancelled, so a later DATA_LEARNING_FAILED is closed without a toast.
	 */
	final void showLearningDialog() {
		dialog = new AlertDialog.Builder(this).create();

		dialog.setCancelable(false);
		dialog.setTitle(getString(StringIds.dialog_title));
		View dialog_view = LayoutInflater.from(this).inflate(LayoutIds.dialog_learning,
				null, false);
		dialog_view.findViewById(ViewIds.learn_cancel).setVisibility(
				View.VISIBLE);
		dialog_view.findViewById(ViewIds.learn_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (deviceController != null) {
							deviceController.learnStop();
							learnCancelled = true;
						}
						dialog.dismiss();

						dialog = null;
					}
				});

		dialog.setView(dialog_view);

		if (!dialog.isShowing()) {
			dialog.show();
		}

	}

	/**
	 * Set by the learning dialog's cancel button and cleared by the next learning-failed report.
	 */
	boolean learnCancelled;

	@Override
	public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
		if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
		}
	}

	/**
	 * The 315 and 433 success cases share one path, since the 315 case falls through.
	 */
	@Override
	public void didReceiveData(DeviceDataStatus type, String data) {
		switch (type) {
		case DATA_LEARNING_SUCCESS_315: // 学习成功

		case DATA_LEARNING_SUCCESS_433: // 学习成功
			// Setting studyMode here makes finish call saveRemote even when the activity was
			// opened outside study mode.
			studyMode = true;
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}

			String newName;
			// Learning from the add cell stores a new key named default name plus adapter count.
			// The count includes the add cell, so two stored keys give count 3 and a name ending
			// in "3". If that name is taken, the number is raised until it is free.
			if (pendingIndex == (adapter.getCount() - 1)) {
				int n = adapter.getCount();
				while (learnedCodes.containsKey(getString(StringIds.default_key_name) + n)) n++;
				newName = getString(StringIds.default_key_name) + n;
				learnedCodes.put(newName, data);
			} else {
				// Relearning puts a new code under an existing label. LinkedHashMap keeps that
				// label's place in the grid.
				newName = adapter.getLabel(pendingIndex);
				learnedCodes.put(newName, data);
			}

			// The rename dialog opens with the stored label as origin, so confirming an unchanged
			// name leaves the map as it is.
			showRenameDialog(newName, pendingIndex);

			break;

		case DATA_LEARNING_FAILED: // 学习失败
			// Learning is stopped on failure before the dialog closes, and the toast is skipped
			// when the user cancelled.
			deviceController.learnStop();

			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}

			if (learnCancelled) {
				learnCancelled = false;
			} else {
				Toast.makeText(getApplicationContext(),
						getString(StringIds.learn_failed),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case DATA_SEND_OK:
			if (null != data) {
				if (data.startsWith("YK")) {
				}
			}
			break;

		default:
		}
	}

	@Override
	public void didUpdateNetStatus(GizWifiDevice device,
			GizWifiDeviceNetStatus status) {
		switch (device.getNetStatus()) {
		case GizDeviceOffline:
			break;
		case GizDeviceOnline:
			break;

		default:
		}
	}

	/**
	 * The state listener's stopped flag is set before the reference is dropped, so that listener
	 * can see the activity has ended.
	 */
	@Override
	public void finish() {
		super.finish();

		if (null != deviceStateListener) {

			deviceStateListener.stopped = true;

			deviceStateListener = null;

		}

		// Deletions, renames and learned codes are already saved by the grid refreshes after the
		// first (AirerListAdapter); this call saves them once more, only when studyMode is set.
		if (!studyMode) return;

		saveRemote();

	}

	/**
	 * Writes the map as JSON into the entry and does insertOrReplace. A positive returned row id
	 * starts YKService. Nothing happens without an entry.
	 */
	final void saveRemote() {

		if (null == remoteEntry) return;

		remoteEntry.setStudyKey(new Gson().toJson(learnedCodes));
		long result = DatabaseManager.getInstance(getBaseContext()).getDaoSession()
				.getMyRemoteControlEntryDao().insertOrReplace(remoteEntry);

		if (result > 0) {
			Intent intent = new Intent(getBaseContext(), YKService.class);
			startService(intent);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 10001 with result data is handled, and the result code is not checked.
		if (requestCode == 10001 && null != data) {
			String mac = data.getStringExtra("mac");
			// The chosen MAC is stored on the entry, and the device field and the controller are
			// set to that device.
			remoteEntry.mac = mac;
			GizWifiDevice device = WifiDeviceManager.getInstance(getBaseContext()).devicesByMac.get(mac);

			// An unknown MAC shows the exit dialog and leaves the old controller in place, though
			// the entry already holds the new MAC.
			if (null == device) {
				showExitDialog();
				return;
			}
			this.device = device;
			deviceController = new DeviceController(
					getApplicationContext(), device, this);
			deviceController.initLearn(this);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
