/*
 * Declares an empty class with no fields or methods.
 */
package com.actions.ibluz.packet;

public class ReservedPacket {
}
