/*
 * The handled flag is fixed at construction, while the message can still be set afterwards. The
 * one-argument constructor leaves the message null.
 */
package com.calvito.lskj_base.yk.command;

/**
 * Whether a spoken or scene command reached a remote, with the text to show.
 */
public class CommandResult {
    private final boolean handled;
    /**
     * Not final, so setMessage can attach or replace the text after the result is built.
     */
    private String message;

    public CommandResult(boolean handled) {
        this.handled = handled;
    }

    public CommandResult(boolean handled, String message) {
        this.handled = handled;
        this.message = message;
    }

    public boolean isHandled() {
        return handled;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
