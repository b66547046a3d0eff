/*
 * A Serializable pair of a device id and a share code, both plain Strings that are set through
 * setters after the empty constructor, with no checks.
 */
package cn.calvito.lskj.base;

import java.io.Serializable;

public class QRcode implements Serializable
{
    private String device_id;
    private String sharecode;

    public QRcode()
    {

    }

    public String getDevice_id()
    {
        return device_id;
    }

    public String getSharecode()
    {
        return sharecode;
    }

    public void setDevice_id(String device_id)
    {
        this.device_id = device_id;
    }

    public void setSharecode(String sharecode)
    {
        this.sharecode = sharecode;
    }
}
