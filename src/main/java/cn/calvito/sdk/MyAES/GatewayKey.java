/*
 * ORMLite entity for the gatewaykey table. Each row is keyed by gateway id, so saving the same id
 * replaces the existing row. The raw AES key and iv are stored as byte-array columns. ORMLite uses
 * the no-argument constructor to build the objects it reads back.
 */
package cn.calvito.sdk.MyAES;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "gatewaykey")
public class GatewayKey implements Serializable{

    @DatabaseField(id = true)
    private String gatewayID;
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] key;
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] iv;

    public GatewayKey(){

    }
    public GatewayKey(String gatewayID, byte[] key, byte[] iv) {
        this.gatewayID = gatewayID;
        this.key = key;
        this.iv = iv;
    }

    public String getGatewayID() {
        return gatewayID;
    }

    public byte[] getIv() {
        return iv;
    }

    public byte[] getKey() {
        return key;
    }

    public void setGatewayID(String gatewayID) {
        this.gatewayID = gatewayID;
    }

    public void setIv(byte[] iv) {
        this.iv = iv;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }
}
