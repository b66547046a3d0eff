/*
 * Handles the neutral button of showInfraredDialog. It opens the plugin's info screen for the
 * stored MAC through openInfraredInfo, using the adapter's own context.
 */
package cn.calvito.lskj.activity.detils.scene.select.adapter2;

import android.content.DialogInterface;

class InfraredEditListener implements DialogInterface.OnClickListener {
    final ApplianceAdapter adapter;
    final String mac;

    InfraredEditListener(ApplianceAdapter adapter, String mac) {
        this.adapter = adapter;
        this.mac = mac;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        adapter.openInfraredInfo(adapter.context, mac);
    }
}
