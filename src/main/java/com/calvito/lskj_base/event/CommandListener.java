/*
 * Callback type through which a command is passed along as a plain action string.
 */
package com.calvito.lskj_base.event;

/**
 * 描述：用于传递一些命令
 */
public interface CommandListener {
    void onCommand(String action);
}
