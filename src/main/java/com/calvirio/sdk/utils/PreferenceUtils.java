/*
 * Reads and writes values in the private shared-preferences file ykan_ctrl. The static getGizAppId
 * and setGizAppId build a fresh instance on each call to read or store the giz_app_id entry.
 */
package com.calvirio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
	private SharedPreferences preferences;
	private Context ctx;
	/**
	 * Instance field initializers run before the constructor body, so this name is already set
	 * when the constructor opens the file.
	 */
	public String FILE_CTRL = "ykan_ctrl";

	public static String GizAppId = "giz_app_id";

	public static String getGizAppId(Context ctx) {
		return new PreferenceUtils(ctx).getString(GizAppId);
	}

	public static void setGizAppId(Context ctx, String gizAppId) {
		new PreferenceUtils(ctx).setKeyValue(GizAppId, gizAppId);
	}

	public PreferenceUtils(Context ctx) {
		preferences = ctx.getSharedPreferences(FILE_CTRL,
				Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		// Returns "" for a key that was never stored.
		return preferences.getString(key, "");
	}

	public void setKeyValue(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread, and its success result is ignored.
		editor.commit();
	}

	public void setKeyValue(String key, boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void setKeyValue(String key, int value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void setKeyValue(String key, long value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}
}
