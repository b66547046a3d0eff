/*
 * Sends a firmware image to one gateway in 1024-byte packets over the LAN gateway link or
 * infrared, and sends the next packet only after a reply. The constructor registers listeners and
 * arms a 5-second watchdog; start opens the file, counts packets, skips the 64-byte header and
 * sends a start command. A device reply (cmd 10 or 400) triggers sendNextPacket. Each
 * acknowledgement (cmd 11 or 401) re-arms the watchdog and goes through handleResponse, which
 * advances, resends or finishes. cancel unregisters the listeners and clears FirmwareManager's
 * busy flag.
 */
package cn.calvito.le_android_sdk.update;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import cn.calvito.le_android_sdk.Infrare.InfrareCenter;
import cn.calvito.le_android_sdk.LAN.GatewayCommandSender;
import cn.calvito.le_android_sdk.LAN.LanServiceManager;
import cn.calvito.le_android_sdk.LAN.observer.ObserverAdapter;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.protocol.GatewayManager;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.sdk.MyAES.AesHelper;
import cn.calvito.sdk.MyAES.DeviceCrypto;

import org.apache.mina.core.buffer.IoBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FirmwareUpdater {
	/**
	 * 升级包前面的标志位
	 */
	private String header = "";
	private byte[] aesKey;
	/**
	 * true：不再需要再进行升级的CMD
	 */
	private boolean finished = false;
	/**
	 * Holds the last packet built, so sendBuffer can resend it unchanged; sendBuffer always sends
	 * the whole backing array.
	 */
	private IoBuffer buffer = IoBuffer.allocate(1024 + 26);
	private InputStream inputStream;
	private byte[] chunk = new byte[1024];
	/**
	 * Index of the next packet to send, starting at 0, so packetIndex - 1 is the packet awaiting
	 * acknowledgement.
	 */
	private short packetIndex;

	private int totalPackets;
	private byte[] versionHead = null;
	private byte[] packetHead = { (byte) 0xff, (byte) 0xff, 0x00, 0x00 };
	private GatewayInfo gateway;
	private boolean fromFile;
	private final File firmwareFile;
	private String fileName;
	private final Handler notifyHandler;
	private final boolean infrared;

	/**
	 * Little-endian: 0x0102 becomes {0x02, 0x01}.
	 */
	public static byte[] shortToBytes(short val) {
		byte[] b = new byte[2];
		b[0] = (byte) (val & 0xff);
		b[1] = (byte) ((val >> 8) & 0xff);
		return b;
	}

	/**
	 * The first watchdog message carries retryCount 0; unless a reply raises retryCount within 5
	 * s, the handler cancels. The LAN listener is registered in every mode, and the infrared one
	 * only when infrared is true.
	 */
	public FirmwareUpdater(final GatewayInfo gatewayInfo, Handler notifyHandler, boolean fromFile, boolean infrared) {
		this.gateway = gatewayInfo;
		this.fromFile = fromFile;
		this.infrared = infrared;
		this.notifyHandler = notifyHandler;
		firmwareFile = FirmwareManager.getInstance().getLocalFirmwareFile(gatewayInfo);
		if (firmwareFile != null) {
			Logger2.error("[升级]升级文件：" + firmwareFile.getPath());
			if (firmwareFile.exists()) {
				fileName = firmwareFile.getName();
			}
		}

		LanServiceManager.getInstance(SdkApplication.instance).addListener(this.listener);
		Message msg = handler.obtainMessage();
		msg.arg1 = retryCount;
		msg.what = 0;
		handler.sendMessageDelayed(msg, 5000);
		if (infrared) {
			this.infraredListener = new ObserverAdapter() {

				@Override
				public void handleUpdate(Object data, int cmd) {
					if (cmd == 400) {
						Logger2.error("[升级]红外，收到104,开始升级");
						FirmwareManager.getInstance().setBusy(true);
						sendNextPacket();
					} else if (cmd == 401) {
						Logger2.error("[升级]红外，收到200,开始升级");

						if (data == null) {
							return;
						}

						// Each reply raises retryCount and replaces the pending watchdog with one
						// carrying the new count, so cancel only happens after 5 s with no reply.
						retryCount++;
						handler.removeMessages(0);
						Message msg = handler.obtainMessage();
						msg.arg1 = retryCount;
						msg.what = 0;
						handler.sendMessageDelayed(msg, 5000);
						handleResponse(data);
					}
				}
			};
			InfrareCenter.getInstance().addLanListener(this.infraredListener);
		}
	}

	/**
	 * Reports "index,total" progress, or the completion notice, to the caller's handler as what =
	 * 5.
	 */
	private void notifyStatus(String progress) {
		Message msg = new Message();
		msg.obj = progress;
		msg.what = 5;
		notifyHandler.sendMessage(msg);
	}

	private void sendCommand(String data) {
		if (this.infrared) {
			InfrareCenter.getInstance().sendCommand(gateway, data);
		} else {
			byte[] tmpData = DeviceCrypto.buildPacket(gateway, data);
			GatewayManager.getInstance().sendRaw(tmpData, null);
		}
	}

	// The packet in buffer goes over the device's own link: infrared or the LAN gateway.
	private void sendBuffer() {
		if (this.infrared) {
			InfrareCenter.getInstance().sendRaw(gateway, buffer.array());
		} else {
			GatewayManager.getInstance().sendRaw(buffer.array(), null);
		}
	}

	/**
	 * Bytes 22–23 hold the acknowledged packet number, little-endian, and byte 24 holds an error
	 * code; e.g. data[22] = 0x05 and data[23] = 0x00 give num 5.
	 */
	private void handleResponse(Object datao) {
		byte[] data = (byte[]) datao;
		byte errorByte = data[24];
		int errorych1 = data[22] & 0xff;
		int errorych2 = data[23] << 8;
		int num = (short) (errorych1 | errorych2);
		num = num & 0xffff;
		Logger2.error("[升级]回复的包数：" + num);
		if (num > totalPackets - 1 || num < 0) {
			// 错误包的序號大于升级包最大序號
			// 重新发送
			sendBuffer();
			return;
		}
		// The last packet was acknowledged without error: the end command is sent and the LAN
		// listener removed.
		if (num == (totalPackets - 1) && errorByte == 0) {
			// 正常升级完成
			FirmwareManager.getInstance().setBusy(false);
			sendCommand(gateway.getId() + "");
			LanServiceManager.getInstance(SdkApplication.instance).removeListener(this.listener);
			notifyStatus("");
			// 暂停指令
			GatewayCommandSender.getInstance().cancelDeviceCommand(null, true);
			return;
		} else {
			// After packet 3 is sent, packetIndex is 4. A reply of 3 with error 0, or any number
			// above 3, sends the next sequential chunk (packet 4, not num + 1); a reply of 3 with
			// an error, or a lower number, resends packet 3.
			if (num == packetIndex - 1) {
				if (errorByte == 0) {
					// 收到正确包
					buffer.flip();
					sendNextPacket();
					return;
				}
			} else if (num > packetIndex - 1) {
				// 收到大的错误包數据
				buffer.flip();
				sendNextPacket();
				return;
			}
		}

		// 重新发送当前包
		sendBuffer();
	}

	/**
	 * The checksum is the sum of all 1024 unsigned bytes, cut to 16 bits; 1024 bytes of 0xff sum
	 * to 0x3FC00 and are sent as {0x00, 0xFC}. Packet order: version head, fixed head, AES key,
	 * header, index, chunk, checksum.
	 */
	final void sendNextPacket() {
		try {
			inputStream.read(chunk);
		} catch (IOException e) {
			e.printStackTrace();
			cancel();
			return;
		}

		int checksum = 0;
		for (int i = 0; i < 1024; i++) {
			checksum += (chunk[i] & 0xff);
		}

		buffer.clear();
		buffer.put(versionHead);
		buffer.put(packetHead);
		buffer.put(aesKey);
		buffer.put(header.getBytes());
		buffer.put(shortToBytes(packetIndex));
		buffer.put(chunk);
		buffer.put(shortToBytes((short) checksum));
		sendBuffer();
		notifyStatus((packetIndex) + "," + totalPackets);
		Logger2.error("[升级]当前发送第几包：" + packetIndex);
		packetIndex++;

	}

	/**
	 * Only what = 0 is used: the watchdog cancels when arg1 still equals retryCount.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int count = msg.arg1;
				if (retryCount <= count) {
					cancel();
				}
				break;
			default:
				break;
			}
		}
	};

	int retryCount = 0;
	private ObserverAdapter infraredListener;

	private ObserverAdapter listener = new ObserverAdapter() {
		@Override
		public void handleUpdate(Object data, int cmd) {
			if (cmd == 10) {
				Logger2.error("[升级]收到104,开始升级");
				FirmwareManager.getInstance().setBusy(true);
				sendNextPacket();
			} else if (cmd == 11) {
				if (data == null)
					return;
				retryCount++;
				handler.removeMessages(0);
				Message msg = handler.obtainMessage();
				msg.arg1 = retryCount;
				msg.what = 0;
				handler.sendMessageDelayed(msg, 5000);
				handleResponse(data);
			}
		}
	};

	/**
	 * With VER_HEAD 2 the version head is empty. totalPackets is the bytes after the 64-byte
	 * header divided by 1024, rounded up; e.g. 2564 bytes give 2500, so 3 packets. Any exception
	 * cancels, and the device's reply to the start command sends the first packet.
	 */
	public void start() {
		// VER_HEAD为2时无头部，其他为00 00 01 01
		versionHead = gateway.VER_HEAD == 2 ? new byte[] {} : new byte[] { 0x00, 0x00, 0x01, 0x01 };
		finished = false;

		try {
			if (fromFile) {
				if (firmwareFile != null) {
					inputStream = new FileInputStream(firmwareFile);
				} else {
					Logger2.error("[升级]文件异常");
				}
			}
			int size = inputStream.available() - 64;
			if (size % 1024 == 0) {
				totalPackets = size / 1024;
			} else {
				totalPackets = size / 1024 + 1;
			}
			aesKey = AesHelper.getAesKey(gateway.getId());

			byte[] head = new byte[64];
			inputStream.read(head);
			sendCommand(gateway.getId() + "");
		} catch (Exception e) {
			cancel();
		}
	}

	/**
	 * Also called by the watchdog and on a read failure in sendNextPacket.
	 */
	public void cancel() {
		finished = true;
		LanServiceManager.getInstance(SdkApplication.instance).removeListener(this.listener);
		if (this.infraredListener != null) {
			InfrareCenter.getInstance().removeLanListener(this.infraredListener);
		}
		FirmwareManager.getInstance().setBusy(false);
	}

	/**
	 * Set by cancel and reset by start.
	 */
	public boolean isFinished() {
		return finished;
	}

}
