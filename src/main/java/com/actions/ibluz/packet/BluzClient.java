package com.actions.ibluz.packet;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.actions.ibluz.bluetooth.BluzDevice;

import java.util.ArrayList;

/**
 * Sends commands through a BluzTransceiver and routes the replies to listeners. Most replies go
 * through the handler; three codes are handled on the thread that calls onResponse.
 */
public class BluzClient implements ResponseListener {
	/** The action word list listener. */
	WordListListener statusListener = null;

	/** The connection listener. */
	AlarmListListener connectionListener = null;

	/** The track listener. */
	BlockListListener trackListener = null;

	/** The playlist listener. */
	RecordListener playlistListener = null;

	/** The music feature listener */
	private DeviceInfoListListener musicFeatureListener;

	/** The sync listener. */
	StatusListener albumListener = null;

	/** The folder listener. */
	ProfileListener folderListener = null;

	/** The playback listener. */
	DataListener playbackListener = null;

	/** The item listener. */
	ItemListener itemListener = null;
	PacketReceiver customInfoListener =null;
	
	
	/** The support feature listener. */
	private PacketReceiver featureListener = null;
	
	/** The transport. */
	private BluzTransceiver transport = null;

	/**
	 * Stays -1 until a 16642 reply arrives while featureListener is set. Its value chooses the
	 * record size used for 16658 item lists.
	 */
	int featureFlags = -1;
	
	/**
	 * Instantiates a new bluz client.
	 * 
	 * @param dev
	 *            the dev
	 * 
	 */
	public BluzClient(BluzDevice dev) {
		// The client must be constructed on a thread with a Looper, because initHandler binds a
		// Handler to the current thread. Replies that arrive before the handler exists are logged
		// and dropped.
		transport = new BluzTransceiver(dev);
		transport.start();
		transport.setListener(this);
		initHandler();
	}
	
	private void sendCommand(int what, int arg1) {
		// Integer.MIN_VALUE fills any argument slot that this command does not use.
		sendRaw(what, arg1, Integer.MIN_VALUE, null);
	}

	private void sendCommandWithArg(int what, int arg1, int arg2) {
		sendRaw(what, arg1, arg2, null);
	}

	private void sendCommandWithData(int what, int arg1, byte[] data) {
		sendRaw(what, arg1, Integer.MIN_VALUE, data);
	}

	private void sendData(int what, byte[] data) {
		sendRaw(what, Integer.MIN_VALUE, Integer.MIN_VALUE, data);
	}

	private void sendRaw(int what, int arg1, int arg2, byte[] data) {
		transport.send(what, arg1, arg2, data);
	}

	/**
	 * Clips the count to the number of whole records in data. For example, count 10 with 25 bytes
	 * and size 8 gives 3. Null data, a size of 0 or less, or a negative count gives 0.
	 */
	private static int recordCount(int count, byte[] data, int recordSize) {
		if (data == null || recordSize <= 0) {
			return 0;
		}
		return Math.max(0, Math.min(count, data.length / recordSize));
	}
	
	/**
	 * Runs on the thread that called onResponse, not on the handler's thread. The codes here must
	 * match isMainThreadCommand.
	 */
	private void dealNonMainThread(int what, int arg1, int arg2, byte[] obj) {
		switch (what) {
		case 16690:
		case 16643:
			Log.i("BluzClient", "Ans_MUSIC_FEATURE :" + arg1);
			if (musicFeatureListener != null) {
				int count = recordCount(arg1, obj, DeviceInfo2.getSize());
				ArrayList<DeviceInfo2> featureList = new ArrayList<DeviceInfo2>();
				for (int i = 0; i < count; i++) {
					DeviceInfo2 feature = new DeviceInfo2(obj, DeviceInfo2
							.getSize()
							* i);
					featureList.add(feature);
				}
				musicFeatureListener.onDeviceInfoList(featureList);
				// The music feature listener is used once and is cleared after the first reply.
				musicFeatureListener = null;
			}
			break;
		case 16642:
			Log.i("BluzClient", "Ans_SUPPORT_FEATURE :" + arg1);
			if (featureListener != null) {
				// The flags are stored only while a listener is set. The listener is not cleared,
				// so every later reply updates them again.
				featureFlags = arg1;
				featureListener.onPacket(what, arg1, arg2, obj);
			}
			break;
		default:
			Log.w("BluzClient", "invalid command in non main thread:" + what);
			break;
		}
	}

	/**
	 * Send the signal with no params.
	 * 
	 * @param sig
	 *            the sig
	 */
	private void sendSimple(int sig) {
		sendRaw(sig, Integer.MIN_VALUE, Integer.MIN_VALUE, null);
	}

	private boolean isMainThreadCommand(int command) {
		if (command == 16643
				|| command == 16690
				|| command == 16642) {
			return false;
		}
		return true;
	}

	/** The handler. */
	private Handler handler = null;

	/**
	 * Inits the handler.
	 * 
	 */
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				byte[] obj = (byte[]) msg.obj;
				int arg1 = msg.arg1;
				if (msg.what != 16640)
					Log.v("BluzClient", "msg what:" + msg.what);

				switch (msg.what) {
				case 16658: {
					if (itemListener != null) {
						// The record size depends on featureFlags at the moment the reply arrives.
						// itemListener is not cleared, so it receives every later list.
						int count = recordCount(arg1, obj, ExtendedBlock.sizeForFlags(featureFlags));
						ArrayList<ExtendedBlock> trackList = new ArrayList<ExtendedBlock>();
						for (int i = 0; i < count; i++) {
							ExtendedBlock ext = new ExtendedBlock(obj,
									ExtendedBlock.sizeForFlags(featureFlags) * i, featureFlags);
							trackList.add(ext);
						}
						itemListener.onItemList(trackList);
					}
				}
					break;
				case 16640:
					if (albumListener != null) {
						// The settings always start at offset 0. At most one of the five extra
						// records below is built; the rest stay null.
						DeviceSettings sync = new DeviceSettings(obj, 0);
						ConnectionParams cp = null;
						ResponseHeader ci = null;
						StatusRecord player = null;
						RangeRecord media = null;
						ExtraInfoPacket positionInfo=null;
						int offset = 0;
						// an extra record follows the settings when the payload is longer
						if (obj.length > DeviceSettings.getSize()) {
							offset = offset + DeviceSettings.getSize();
							switch (sync.version) {
							case 3:
								player = new StatusRecord(obj, offset);
								break;
							case 4:
								ci = new ResponseHeader(obj, offset);
								break;
							case 5:
								positionInfo=new ExtraInfoPacket(obj,offset);
								break;
							case 13:
							case 21:
								media = new RangeRecord(obj, offset);
								break;
							default:
								cp = new ConnectionParams(obj, offset);
								break;
							}

						}
						albumListener.onStatus(sync, cp, ci, player, media,positionInfo);
					}
					break;
				case 16656:
					if (folderListener != null) {
						ProfileBlock folders = new ProfileBlock(obj, 0);
						folderListener.onProfile(folders);
						// The folder, playlist, track, status, connection and playback listeners
						// are each used once and cleared. albumListener and itemListener stay set.
						folderListener = null;
					}
					break;
				case 16691:
					if (playlistListener != null) {
						playlistListener.onRecord(new SettingsPacket(obj, 0));
						playlistListener = null;
					}
					break;
				case 16689: {
					if (trackListener != null) {
						int count = recordCount(arg1, obj, BlockRecord.getSize());
						ArrayList<BlockRecord> trackList = new ArrayList<BlockRecord>();
						for (int i = 0; i < count; i++) {
							BlockRecord ext = new BlockRecord(obj, BlockRecord
									.getSize()
									* i);
							trackList.add(ext);
						}
						trackListener.onBlockList(trackList);
						trackListener = null;
					}
				}
					break;
				case 16672:
					if (statusListener != null) {
						ArrayList<IntRecord> actionList = new ArrayList<IntRecord>();
						// Only whole records are parsed; trailing bytes shorter than one record
						// are ignored.
						for (int i = 0; i + IntRecord.getSize() <= obj.length; i += IntRecord
								.getSize()) {
							IntRecord action = new IntRecord(obj, i);
							actionList.add(action);
						}
						statusListener.onWordList(actionList);
						statusListener = null;
					}
					break;
				case 16688:
					if (connectionListener != null) {
						ArrayList<AlarmInfo> connList = new ArrayList<AlarmInfo>();
						for (int i = 0; i + AlarmInfo.getSize() <= obj.length; i += AlarmInfo
								.getSize()) {
							AlarmInfo conn = new AlarmInfo(obj, i);
							connList.add(conn);
						}
						connectionListener.onAlarmList(connList);
						connectionListener = null;

					}
					break;
					
				case 16657:
					if(playbackListener!=null){
						playbackListener.onData(msg.arg1, (byte[]) msg.obj);
						playbackListener=null;
					}
					break;

				default:
					// Any code not matched above goes to the custom listener with its raw
					// arguments.
					if(customInfoListener!=null){
						Log.i("BluzClient", "OnCustomInfoListener");
						customInfoListener.onPacket(msg.what, msg.arg1, msg.arg2,(byte[]) msg.obj);
					}
					break;
				}
			}

		};
	}

	// command interface

	/**
	 * Start.
	 */
	public void start() {
		sendSimple(17163);
	}

	/**
	 * Stop.
	 */
	public void stop() {
		sendSimple(17165);
	}

	/**
	 * Resume.
	 */
	public void resume() {
		// Uses the same code as start and playpause; suspend and pause also share a code.
		sendSimple(17163);
	}

	/**
	 * Suspend.
	 */
	public void suspend() {
		sendSimple(17164);
	}

	/**
	 * Next track.
	 */
	public void next() {
		sendSimple(17166);
	}

	/**
	 * Previous track.
	 */
	public void previous() {
		sendSimple(17176);
	}

	/**
	 * Pause.
	 */
	public void pause() {
		sendSimple(17164);

	}

	/**
	 * Reset the slave device.
	 */
	public void reset() {
		sendSimple(17170);
	}

	/**
	 * request status.
	 */
	public void requestStatus() {
		sendSimple(17187);
	}

	/**
	 * request connection status.
	 */
	public void requestDevice() {
		sendSimple(17188);
	}

	/**
	 * request device info.
	 */
	public void requestInfo() {
		sendSimple(17191);
	}

	/**
	 * require track info.
	 */
	public void requestTrack() {
		sendSimple(17196);
	}

	/**
	 * require playing status.
	 */
	public void requestPlayState() {
		sendSimple(17197);
	}

	/**
	 * require music file feature of this device.
	 */
	public void requestMusicFeatures(DeviceInfoListListener listener) {
		musicFeatureListener = listener;
		// The reply, 16690 or 16643, is handled off the handler thread, so the listener runs on
		// the transceiver's calling thread.
		sendCommand(20786, -1);
	}

	/**
	 * require browse level of folder.
	 */
	public void requestFolderCount() {
		sendCommand(21249, 0);
	}

	/**
	 * Play by index.
	 */
	public void setTrack(int index) {
		sendCommand(21280, index);
	}

	/**
	 * switch between play and pause.
	 */
	public void playpause() {
		sendSimple(17163);
	}
	
	public void sendRawCommand(int what, int arg1, int arg2, byte[] data){
		sendRaw(what, arg1, arg2, data);
	}
	
	/**
	 * Set play mode.
	 * 
	 * @param mode
	 *            the mode
	 * 
	 */
	public void setPlayMode(int mode) {
		int modeCode=0;
		switch (mode) {
		case 0:
			modeCode=20490;
			break;
		case 1:
			modeCode=20495;
			break;
		case 2:
			modeCode=20496;
			break;
		case 3:
			modeCode=20492;
			break;
		case 4:
			modeCode=20493;
			break;
		case 5:
			modeCode=20501;
			break;
		case 8:
			modeCode=20494;
			break;
		case 9:
			modeCode=20498;
			break;
		case 10:
			modeCode=20497;
			break;
		case 13:
			modeCode=20499;
			break;
		case 21:
			modeCode=20500;
			break;
		default:
			// Modes not listed send 20480 plus the low byte, e.g. mode 6 sends 20486. Modes 0-5,
			// 8, 9, 10, 13 and 21 use the table above.
			modeCode=20480+(mode&0xff);
			break;
		}
		sendSimple(modeCode);

	}

	/**
	 * Set alarm with startup information.
	 * 
	 * @param mode
	 *            the mode
	 * @param alarmInfo
	 *            the startup
	 * 
	 */
	public void setEqualizer(int mode, boolean isHourAlarm, AlarmInfo alarmInfo) {
		// A null alarmInfo sends the command with no payload.
		sendRaw(21296, mode, isHourAlarm ? 1 : 0, alarmInfo==null?null:alarmInfo.toBytes());
	}

	public void setSettings(SettingsPacket settings){
		// Both arguments are sent as 0, not as the unused marker.
		sendRaw(21298, 0, 0, settings.toBytes());
	}
	
	/**
	 * Send eq config.
	 * 
	 * @param config
	 *            the config
	 * 
	 */
	public void sendEqConfig(EqConfigPacket config) {
		// Code 21248 is shared by eq config (0), volume (1), repeat mode (2), resource request (3)
		// and file request (4). arg1 tells them apart.
		sendCommandWithData(21248, 0, config.toBytes());
	}

	/**
	 * Send file request.
	 * 
	 * @param req
	 *            the req
	 * 
	 */
	public void sendFileRequest(CommandFrame req) {
		sendRaw(21248, 4, 0, req.getPayload());

	}

	/**
	 * Send resource request.
	 * 
	 * @param req
	 *            the req
	 * 
	 */
	public void sendResourceRequest(SettingsFrame req) {
		sendCommandWithData(21248,
				3, req.getData());
	}

	/**
	 * Require item by position.
	 * 
	 * @param offset
	 *            the offset
	 * @param numParam
	 *            the num param
	 * @param listener
	 *            the listener
	 * 
	 */
	public void requestPosition(int offset, int numParam, ItemListener listener) {
		itemListener = listener;
		sendCommandWithArg(20754, offset, numParam);
	}

	/**
	 * Set seek position.
	 * 
	 * @param position
	 *            the position
	 * 
	 */
	public void setSeekPosition(int position) {
		sendCommand(21297, position);
	}

	/**
	 * Set bass.
	 * 
	 * @param level
	 *            the level
	 * 
	 */
	public void setBass(int level) {
		// Code 21250 is shared with setEqMode; arg1 0 here and 1 there tells them apart.
		sendCommandWithArg(21250, 0, level);
	}

	/**
	 * Set mid equalizer level.
	 * 
	 * @param level
	 *            the level
	 * 
	 */
	public void setEqMode(int level) {
		sendCommandWithArg(21250, 1, level);
	}

	/**
	 * Sets the format.
	 * 
	 * @param format
	 *            the format
	 * 
	 */
	public void setTimeFormat(int format) {
		sendCommand(21281, format);
	}

	/**
	 * Sets the sound mode.
	 * 
	 * @param mode
	 *            the mode
	 * 
	 */
	public void setSoundMode(int mode) {
		sendCommand(21265, mode);
	}

	/**
	 * Sets the volume.
	 * 
	 * @param volume
	 *            the volume
	 * 
	 */
	public void setVolume(int volume) {
		sendCommandWithArg(21248, 1, volume);
	}
	
	/**
	 * Set repeat mode.
	 * 
	 * @param mode
	 *            the mode
	 * 
	 */
	public void setRepeatMode(int mode) {
		sendCommandWithArg(21248, 2, mode);
	}

	/**
	 * Forwards data.
	 * 
	 * @param data
	 *            the data
	 * 
	 */
	public void sendBytes(byte[] data) {
		sendData(21266, data);

	}

	/**
	 * set mute.
	 * 
	 * @param mode
	 *            the mode
	 * 
	 */
	public void setMute(int mode) {
		sendCommandWithArg(21264, 0, mode);

	}

	/**
	 * set bt transceiver to forced to segmented mode or not.
	 * 
	 * @param isPassThrough
	 *            whether segmented mode is forced
	 */
	public void setPassThrough(boolean isPassThrough) {
		// This only changes the transport mode; nothing is sent to the device.
		transport.setForceSegmented(isPassThrough);
	}

	/**
	 * request a connection listener.
	 * 
	 * @param listener
	 *            the listener
	 * 
	 */
	public void setConnectionListener(AlarmListListener listener) {
		// The listener is stored before the request is sent, so the reply finds it set.
		this.connectionListener = listener;
		sendSimple(20784);
	}

	/**
	 * require a play list.
	 * 
	 * @param listener
	 *            the listener
	 * 
	 */
	public void setPlaylistListener(RecordListener listener) {
		this.playlistListener = listener;
		sendSimple(20787);
	}

	/**
	 * require a track listener.
	 * 
	 * @param listener
	 *            the listener
	 * 
	 */
	public void setTrackListener(BlockListListener listener) {
		this.trackListener = listener;
		sendSimple(20785);
	}

	/**
	 * require a folder listener.
	 * 
	 * @param listener
	 *            the listener
	 * 
	 */
	public void setFolderListener(ProfileListener listener) {
		this.folderListener = listener;
		sendSimple(20752);
	}

	/**
	 * set a sync listener.
	 * 
	 * @param listener
	 *            the listener
	 * 
	 */
	public void setAlbumListener(StatusListener listener) {
		albumListener = listener;
		sendSimple(20736);
	}

	/**
	 * set action listener.
	 * 
	 * @param listener
	 *            the listener
	 * 
	 */
	public void setStatusListener(WordListListener listener) {
		this.statusListener = listener;
		sendSimple(20768);
	}

	/**
	 * set playback listener.
	 * 
	 * @param listener
	 *            the listener
	 * 
	 */
	public void setPlaybackListener(DataListener listener) {
		this.playbackListener = listener;
		sendSimple(20753);
	}
	
	/**
	 * set support feature listener.
	 */
	public void setFeatureListener(PacketReceiver listener){
		this.featureListener = listener;
		Log.i("BluzClient", "send QUE_SUPPORT_FEATURE");
		sendSimple(20738);
	}
	
	public void setMusicFeatureListener(DeviceInfoListListener listener){
		musicFeatureListener=listener;
		sendSimple(20739);
	}
	
	@Override
	public void onResponse(int what, int arg1, int arg2, byte[] obj) {
		if (isMainThreadCommand(what)) {
			if (handler != null) {

				// The code, both arguments and the payload pass unchanged to the handler's thread.
				Message msg = handler.obtainMessage(what, arg1, arg2, obj);
				handler.sendMessage(msg);
			} else {
				Log.w("BluzClient", "Handler not ready yet");
			}
		} else {
			// handled directly on the calling thread, such as the transceiver thread
			Log.i("BluzClient", "notify dealNonMainThread");
			dealNonMainThread(what, arg1, arg2, obj);
		}

	}

	/**
	 * This listener is never cleared; it gets every unmatched reply until it is replaced.
	 */
	public void setCustomInfoListener(PacketReceiver customInfoListener) {
		this.customInfoListener = customInfoListener;
	}

}
