/*
 * Collects packet fields through chained setters, each of which returns the builder, and build
 * hands the builder itself to the BuiltPacket constructor. The payload is copied on set and get,
 * so the builder's bytes stay separate from caller arrays, and a null payload stays null.
 */
package com.tuya.smart.common;

public class PacketBuilder {
    private boolean encrypted;

    private int flags;

    private String label;

    private byte[] payload;

    private int sequence;

    /**
     * The type is a plain int, stored and returned without any range check.
     */
    private int type;

    public BuiltPacket build() {
        return new BuiltPacket(this);
    }

    public String getLabel() {
        return this.label;
    }

    public byte[] getPayload() {
        byte[] arrayOfByte = this.payload;
        return (arrayOfByte != null) ? (byte[])arrayOfByte.clone() : null;
    }

    public int getSequence() {
        return this.sequence;
    }

    public int getType() {
        return this.type;
    }

    public boolean isEncrypted() {
        return this.encrypted;
    }

    public PacketBuilder setEncrypted(boolean paramBoolean) {
        this.encrypted = paramBoolean;
        return this;
    }

    public PacketBuilder setLabel(String paramString) {
        this.label = paramString;
        return this;
    }

    public PacketBuilder setPayload(byte[] paramArrayOfbyte) {
        if (paramArrayOfbyte != null) {
            paramArrayOfbyte = (byte[])paramArrayOfbyte.clone();
        } else {
            paramArrayOfbyte = null;
        }
        this.payload = paramArrayOfbyte;
        return this;
    }

    public PacketBuilder setSequence(int paramInt) {
        this.sequence = paramInt;
        return this;
    }

    public PacketBuilder setType(int paramInt) {
        this.type = paramInt;
        return this;
    }

    public PacketBuilder setFlags(int flags) { this.flags = flags; return this; }

    public int getFlags() { return this.flags; }
}
