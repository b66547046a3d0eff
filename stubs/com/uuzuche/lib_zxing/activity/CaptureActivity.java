/*
 * Stand-in for the zxing-library scanner screen (cn.yipianfengye zxing-library, not served by any
 * registry). It would read QR codes from the camera; this machine has none, so it finishes at once
 * with RESULT_CANCELED and no result_type, as the real one does when the user backs out.
 */
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
