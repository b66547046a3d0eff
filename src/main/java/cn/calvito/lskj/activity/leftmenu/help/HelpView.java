/*
 * Holds the WebView of the help screen for HelpActivity. It makes the toolbar's navigation button
 * step back through web history before it closes the activity.
 */
package cn.calvito.lskj.activity.leftmenu.help;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import cn.calvito.lskj.activity.detail.BaseDetailActivity;

import com.deng.zndj.R;

public class HelpView extends BaseDetailActivity {
    public WebView webView;

    @Override
    protected void onContentReady(View contentView) {
        webView=((WebView) contentView.findViewById(R.id.help_webview));
        // Mirrors the back-key handling in HelpActivity.onKeyDown, so the toolbar arrow and the
        // hardware back key behave the same.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    ((Activity) context).finish();
                }
            }
        });
    }
}
