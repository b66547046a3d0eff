/*
 * Wraps android.util.Log behind static switches: d, e, i, v and w write only while mLogGrade is
 * true, and q writes at error level only while debugMode is true.
 */
package com.calvirio.sdk.utils;

import android.util.Log;

/**
 * Helper class to redirect the Log messages to the working console according
 * to the mLogGrade and debugMode flags.
 *
 */
public class Logger {
	/**
	 * Public and mutable, so one assignment turns all mLogGrade-gated output on or off; it starts
	 * true.
	 */
	public static boolean mLogGrade = true;
	private static boolean debugMode = false;

	public static void d(String tag, String msg) {
		if (mLogGrade) {
			// Appending "" turns a null message into the text "null".
			Log.d(tag, msg + "");
		}
	}

	/**
	 * Goes through e, so it is gated by mLogGrade, not debugMode.
	 */
	public static void logErrorIfDebug(String tag, String msg) {
		e(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (mLogGrade) {
			Log.e(tag, msg + "");
		}
	}

	public static void e(String tag, String msg, Exception exception) {
		if (mLogGrade) {
			Log.e(tag, msg + "");
		}
	}

	public static void i(String tag, String msg) {
		if (mLogGrade) {
			Log.i(tag, msg + "");
		}
	}

	public static void q(String tag, String msg) {
		if (debugMode) {
			Log.e(tag, msg + "");
		}
	}

	public static void v(String tag, String msg) {
		if (mLogGrade) {
			Log.v(tag, msg + "");
		}
	}

	public static void w(String tag, String msg) {
		if (mLogGrade) {
			Log.w(tag, msg + "");
		}
	}

	public static void w(String tag, String msg, Exception exception) {
		if (mLogGrade) {
			Log.w(tag, msg + "");
		}
	}

	public static void w(String tag, String msg, Throwable exception) {
		if (mLogGrade) {
			Log.w(tag, msg + "");
		}
	}
}
