/*
 * Reuses PhoneBindDialog unchanged, so an e-mail account binds the phone passed in, with the same
 * buttons.
 */
package com.lorreno.demo.dialog;

import android.app.Activity;

/** The bind dialog of accounts named by e-mail: it binds the same cached phone. */
public class EmailBindDialog extends PhoneBindDialog {
    public EmailBindDialog(Activity activity, String phone) {
        super(activity, phone);
    }
}
