/*
 * Shows a one-pixel window in the top-left corner and closes itself once the app goes to the
 * background or the activity is restarted. Either way it calls setResult(RESULT_OK) and then
 * finish().
 */
package cn.calvito.lskj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.AppStateListener;
import cn.calvito.lskj.MyApplication;

import com.deng.zndj.R;

public class LiveActivity extends Activity {
    AppStateListener exitListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        Logger2.error("");
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();

        // Width and height of 1 with START|TOP gravity shrink the window to a single pixel at the
        // screen origin.
        params.width = 1;
        params.height = 1;
        params.x = 0;
        params.y = 0;

        window.setAttributes(params);

        exitListener = new AppStateListener() {
            @Override
            public void onForeground() {

            }

            @Override
            public void onBackground() {
                ((MyApplication) getApplication()).removeListener(exitListener);
                setResult(RESULT_OK);
                finish();
            }
        };

        ((MyApplication) getApplication()).addListener(exitListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // A restart means the activity was stopped and is coming back, so it is finished at once
        // instead of being shown again.
        setResult(RESULT_OK);
        finish();
        super.onRestart();
    }
}
