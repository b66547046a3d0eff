/*
 * Collects mesh message fields through chained setters, each of which returns the builder, and
 * build hands the builder itself to the MeshMessage constructor. The payload is copied on set and
 * get and may be null. The extra bytes are also copied both ways but must be set with a non-null
 * array before getExtra is read.
 */
package com.tuya.smart.common;

public class MeshMessageBuilder {
    private boolean encrypted;
    private int flags;
    private String label;
    private MeshMessageKind kind;
    /**
     * The opcode is held as one byte, so callers passing an int must narrow it themselves.
     */
    private byte opcode;
    private byte[] payload;
    private int sequence;
    private byte[] extra;

    public MeshMessage build() {
        return new MeshMessage(this);
    }

    public String getLabel() {
        return this.label;
    }

    public MeshMessageKind getKind() {
        return kind;
    }

    public byte getOpcode() {
        return this.opcode;
    }

    public byte[] getPayload() {
        byte[] arrayOfByte = this.payload;
        return (arrayOfByte != null) ? (byte[])arrayOfByte.clone() : null;
    }

    public int getSequence() {
        return this.sequence;
    }

    public boolean isEncrypted() {
        return this.encrypted;
    }

    public MeshMessageBuilder setEncrypted(boolean paramBoolean) {
        this.encrypted = paramBoolean;
        return this;
    }

    public MeshMessageBuilder setLabel(String paramString) {
        this.label = paramString;
        return this;
    }

    public MeshMessageBuilder setOpcode(byte paramByte) {
        this.opcode = paramByte;
        return this;
    }

    public MeshMessageBuilder setPayload(byte[] paramArrayOfbyte) {
        if (paramArrayOfbyte != null) {
            paramArrayOfbyte = (byte[])paramArrayOfbyte.clone();
        } else {
            paramArrayOfbyte = null;
        }
        this.payload = paramArrayOfbyte;
        return this;
    }

    public MeshMessageBuilder setSequence(int paramInt) {
        this.sequence = paramInt;
        return this;
    }

    public MeshMessageBuilder setKind(MeshMessageKind kindInt) {
        this.kind = kindInt;
        return this;
    }

    /**
     * The argument is cloned directly and so must be non-null, and getExtra clones the field the
     * same way. Reading extra before setting it therefore throws.
     */
    public MeshMessageBuilder setExtra(byte[] extraInt) {
        this.extra = ((byte[])extraInt.clone());
        return this;
    }

    public MeshMessageBuilder setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public int getFlags() { return this.flags; }

    public byte[] getExtra() { return (byte[])this.extra.clone(); }
}
