package com.zalsatec.sdk.lskj.act;

import android.view.View;

class YKControlBaseActivity$1 implements View.OnClickListener {
    final YKControlBaseActivity activity;

    YKControlBaseActivity$1(YKControlBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Offers the current deviceName as the starting rename value.
        this.activity.showRenameDialog(this.activity.deviceName);
    }
}
