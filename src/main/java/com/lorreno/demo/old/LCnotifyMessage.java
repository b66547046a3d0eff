/*
 * Pairs an event type string with an untyped payload; both fields are public and can be changed.
 */
package com.lorreno.demo.old;

/** A camera-account event ("UserLoginSuccess", "UserLoginFail", "updete") with its payload. */
public class LCnotifyMessage {
    public String type;
    public Object object;

    public LCnotifyMessage(String type, Object object) {
        this.type = type;
        this.object = object;
    }
}
