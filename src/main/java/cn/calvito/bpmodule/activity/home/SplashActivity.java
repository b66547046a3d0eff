/*
 * Shows a splash layout, then replaces itself with HomeActivity once a task posted on the main
 * thread fires.
 */
package cn.calvito.bpmodule.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import cn.calvito.bpmodule.LayoutRes;

/*引导页面*/
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.splash);
        //在1.5s 后跳转到主页面
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                // Finishing removes the splash from the back stack, so pressing back from
                // HomeActivity does not return here.
                finish();
            }
        }, 1500);

    }
}
