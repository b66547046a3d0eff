/*
 * Lets a bind dialog report success or cancel to the screen that opened it.
 */
package com.lorreno.demo.listener;

/** What a phone or e-mail bind dialog reports. */
public interface LoginActionListener {
    void onBindSuccess();

    void onCancel();
}
