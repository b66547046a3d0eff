/*
 * Callback for a response's command, two int arguments and payload; BluzClient implements it.
 */
package com.actions.ibluz.packet;

public interface ResponseListener {
	void onResponse(int what, int arg1, int arg2, byte[] payload);
}
