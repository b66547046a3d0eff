/*
 * Shows a web page in an embedded WebView, by default a fixed help URL, unless the launching
 * intent supplies its own "URL" and "title" extras. A loading dialog is shown when each page
 * starts. It is dismissed either when the page finishes or when progress reaches 100, whichever
 * comes first. Back presses and finish both go through the WebView: back navigates its history
 * before closing, and finish stops any load and dismisses the dialog.
 */
package cn.calvito.lskj.activity.leftmenu.help;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.calvito.lskj.presenter.AppCompatActivityPresenter;
import cn.calvito.lskj.utils.DialogUtils;

import com.deng.zndj.R;

public class HelpActivity extends AppCompatActivityPresenter<HelpView> {
    /**
     * Default target used only when the intent carries no non-empty "URL" extra.
     */
    private String url = "http://api.vendor.example/help/help.php";
    Dialog loadingDialog;

    @Override
    protected Class<HelpView> getDelegateClass() {
        return HelpView.class;
    }

    @Override
    protected void initViews() {
        String url_intent = getIntent().getStringExtra("URL");
        String title = getIntent().getStringExtra("title");
        // A null or empty extra keeps the default; any other value replaces it before loading.
        if (url_intent != null && !url_intent.equals("")) {
            url = url_intent;
        }
        delegate.inflateContent(R.layout.activity_help);
        delegate.setTitle(title != null ? title : getString(R.string.activity_help_title));
        // Created before the WebView clients are set, because both clients refer to it.
        loadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.loading_txt));
        loadingDialog.show();
        // WebView加载web资源
        delegate.webView.getSettings().setJavaScriptEnabled(true);
        delegate.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        delegate.webView.getSettings().setSupportMultipleWindows(true);
        // 缩放操作
        delegate.webView.getSettings().setSupportZoom(true);
        delegate.webView.getSettings().setBuiltInZoomControls(true);
        // Every navigation, including in-page link clicks, re-shows the loading dialog in
        // onPageStarted, and onPageFinished hides it again.
        delegate.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                super.onPageStarted(view, url, favicon);
            }
        });
        // Progress 100 can arrive before onPageFinished, so the dialog is also dismissed here; the
        // isShowing checks make the second dismissal a no-op.
        delegate.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    if (delegate != null && loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
        delegate.webView.loadUrl(url);// 执行新的网址
    }

    @Override
    public void finish() {
        // Stops loading before the dialog is dismissed, so a late onPageStarted does not re-show
        // it while the activity is closing.
        delegate.webView.stopLoading();// 停止加载
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        super.finish();
    }

    /**
     * back键后退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history; otherwise the default handling
        // closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && delegate.webView.canGoBack()) {
            delegate.webView.goBack();// 网页后退
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
