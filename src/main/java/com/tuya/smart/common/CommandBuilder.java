/*
 * Collects command fields through chained setters, each of which returns the builder. build hands
 * the builder itself to the CommandMessage constructor. The payload is copied on both set and get,
 * so later changes to the caller's array or to a returned array never reach the stored bytes; a
 * null payload stays null.
 */
package com.tuya.smart.common;

public class CommandBuilder {
    private int flags;

    private CommandKind kind;
    private String label;
    private byte[] payload;
    private int sequence;

    /**
     * Each call constructs a new CommandMessage from the values held at that moment, so the
     * builder can be changed and built again.
     */
    public CommandMessage build() {
        return new CommandMessage(this);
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

    public CommandBuilder setLabel(String paramString) {
        this.label = paramString;
        return this;
    }

    public CommandBuilder setKind(CommandKind kindInt) {
        this.kind = kindInt;
        return this;
    }

    public CommandBuilder setPayload(byte[] paramArrayOfbyte) {
        if (paramArrayOfbyte != null) {
            paramArrayOfbyte = (byte[])paramArrayOfbyte.clone();
        } else {
            paramArrayOfbyte = null;
        }
        this.payload = paramArrayOfbyte;
        return this;
    }

    public CommandBuilder setSequence(int paramInt) {
        this.sequence = paramInt;
        return this;
    }

    /**
     * The flags value is stored exactly as given, with no masking or range check.
     */
    public CommandBuilder setFlags(int paramInt) {
        this.flags = paramInt;
        return this;
    }

    public int getFlags() { return this.flags; }

    public CommandKind getKind() { return this.kind; }

}
