package com.actions.ibluz.packet;

/**
 * Marker interface.
 */
public interface PacketMarker {

}
