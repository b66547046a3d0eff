/*
 * Shows a web page in the detail screen. The toolbar back arrow steps back through the WebView's
 * history and finishes the hosting activity only when there is no earlier page.
 */
package cn.calvito.lskj.activity.leftmenu.setting;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import cn.calvito.lskj.activity.detail.BaseDetailActivity;

import com.deng.zndj.R;

public class IntroduceWebFragment extends BaseDetailActivity {
    public WebView webView;
    @Override
    protected void onContentReady(View container) {
        // The WebView only exists after onContentReady has run, because it is looked up in the
        // container passed to that callback.
        webView = container.findViewById(R.id.introduce_webview);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    ((Activity) (context)).finish();
                }
            }
        });
    }
}
