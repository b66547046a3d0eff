/*
 * Captures the shared metadata of a statistics event when it is built and serializes it to JSON.
 * The constructor takes app key, channel and version from StatInfoHelper and CommonUtils, lets
 * non-blank EventParams values override them, and refreshes the class-wide mid. encodeCommon
 * writes these common fields and then hands the same object to the subclass's encodeSpecific.
 * toJsonString wraps both and returns the text.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.tencent.mid.lib.core.util.MidUtil;
import com.tencent.wxop.stat.EventParams;
import com.tencent.wxop.stat.StatInfoHelper;
import com.tencent.wxop.stat.StatManager;
import com.tencent.wxop.stat.common.CommonUtils;
import com.tencent.wxop.stat.common.JsonUtils;
import com.tencent.wxop.stat.common.UserInfo2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The basic attributes and behaviors of this SDK event.
 */
public abstract class BaseEvent {
	protected Context context;
	protected String appKey = null;
	protected long timestamp;
	protected int sequence;
	protected int index;

	protected UserInfo2 userInfo = null;
	protected String customUserId = null;

	protected String channel = null;
	protected String appVersion = null;
	protected boolean important = false;
	private EventParams params = null;
	/**
	 * Shared by every event instance; it is reloaded only while it fails MidUtil's validity check.
	 */
	protected static String mid = null;

	BaseEvent(Context context, int sequence, EventParams params) {
		this.context = context;
		// Stored in whole seconds, so 1500 ms since the epoch becomes 1.
		this.timestamp = System.currentTimeMillis() / 1000;
		this.sequence = sequence;
		this.channel = StatInfoHelper.getChannel(context);
		this.appVersion = CommonUtils.getAppVersion(context);
		this.appKey = StatInfoHelper.getAppKey(context);
		// With null params the helper-supplied defaults stay; blank strings in params also leave
		// the defaults in place.
		if (params != null) {
			this.params = params;

			if (CommonUtils.isStringValid(params.getAppKey())) {
				this.appKey = params.getAppKey();
			}

			if (CommonUtils.isStringValid(params.getChannel())) {
				this.channel = params.getChannel();
			}

			if (CommonUtils.isStringValid(params.getAppVersion())) {
				this.appVersion = params.getAppVersion();
			}

			this.important = params.isImportant();
		}

		this.customUserId = StatInfoHelper.getCustomUserId(context);
		this.userInfo = StatManager.getInstance(context).getUserInfo(context);
		// Network-detector events do not advance the shared index counter and get the negated type
		// value instead.
		this.index = getEventType() != EventType.NETWORK_DETECTOR ? CommonUtils
				.getNextIndex(context).intValue() : -EventType.NETWORK_DETECTOR.getValue();

		// Reload the shared mid when the cached one is not valid; fall back to "0"
		if (!MidUtil.isMidValid(mid)) {
			mid = StatInfoHelper.getMid(context);
			if (!CommonUtils.isStringValid(mid))
				mid = "0";
		}
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public EventParams getParams() {
		return this.params;
	}

	public Context getContext() {
		return this.context;
	}

	public boolean isImportant() {
		return this.important;
	}

	public abstract EventType getEventType();

	/**
	 * Returns encodeSpecific's result, or false if any step throws. Fields written before the
	 * failure stay in the object.
	 */
	public boolean encodeCommon(JSONObject jsonobject) {
		try {
			JsonUtils.jsonPut(jsonobject, "ky", appKey);
			jsonobject.put("et", getEventType().getValue());
			if (userInfo != null) {
				jsonobject.put("ui", userInfo.getUid());
				JsonUtils.jsonPut(jsonobject, "mc", userInfo.getMac());
				int ia = userInfo.getUserType();
				jsonobject.put("ut", ia);
				// The "ia" flag is added only when the user type is 0 and the stored new-user flag
				// is 1.
				if (ia == 0 && CommonUtils.getNewUserFlag(context) == 1) {
					jsonobject.put("ia", 1);
				}
			}
			JsonUtils.jsonPut(jsonobject, "cui", customUserId);
			// Session-environment events omit app version and channel.
			if (getEventType() != EventType.SESSION_ENV) {
				JsonUtils.jsonPut(jsonobject, "av", appVersion);
				JsonUtils.jsonPut(jsonobject, "ch", channel);
			}
			if (important) {
				jsonobject.put("impt", 1);
			}
			JsonUtils.jsonPut(jsonobject, "mid", mid);
			jsonobject.put("idx", index);
			jsonobject.put("si", sequence);
			jsonobject.put("ts", timestamp);
			jsonobject.put("dts", CommonUtils.getTimeDiff(context, false));
			return encodeSpecific(jsonobject);
		} catch (Throwable ex) {
			return false;
		}
	}

	public abstract boolean encodeSpecific(JSONObject jsonobject)
			throws JSONException;

	public String toJsonString() {
		try {
			JSONObject jsonObject = new JSONObject();
			// The boolean result is ignored, so the returned text holds whatever fields were
			// written before any failure.
			encodeCommon(jsonObject);
			return jsonObject.toString();
		} catch (Throwable ex) {
			return "";
		}
	}

}
