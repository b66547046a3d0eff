package com.zalsatec.sdk.lskj.act;

import android.view.View;

class YKControlBaseActivity$2 implements View.OnClickListener {
    final YKControlBaseActivity activity;

    YKControlBaseActivity$2(YKControlBaseActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // The back button closes the page without any confirmation dialog.
        activity.finish();
    }
}
