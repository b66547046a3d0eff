/*
 * Callback that receives one status snapshot split into six parsed records.
 */
package com.actions.ibluz.packet;

public interface StatusListener {
    void onStatus(DeviceSettings settings, ConnectionParams connection, ResponseHeader header, StatusRecord status, RangeRecord range, ExtraInfoPacket extra);
}
