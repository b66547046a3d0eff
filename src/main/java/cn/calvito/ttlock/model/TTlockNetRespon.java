/*
 * Read-only holder filled only by parsing, so an instance built otherwise reports errcode 0 and a
 * null description.
 */
package cn.calvito.ttlock.model;

/** A plain reply of the lock cloud: errcode 0 is success, description tells why not. */
public class TTlockNetRespon {
    private int errcode;
    private String description;

    public int getErrcode() {
        return errcode;
    }

    public String getDescription() {
        return description;
    }
}
