/*
 * Callback that receives one parsed SettingsPacket record.
 */
package com.actions.ibluz.packet;

public interface RecordListener {
    void onRecord(SettingsPacket record);
}
