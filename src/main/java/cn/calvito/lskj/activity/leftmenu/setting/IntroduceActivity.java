/*
 * Shows a web page in the delegate fragment's WebView with a loading dialog over it. initViews
 * inflates the layout, enables JavaScript and multiple windows and shows the dialog. It then
 * registers clients that show the dialog again when a page starts and dismiss it when the page
 * finishes or progress reaches 100, and only after that starts the load. finish stops loading and
 * closes the dialog before leaving, and the back key steps through WebView history before it
 * closes the screen.
 */
package cn.calvito.lskj.activity.leftmenu.setting;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.calvito.lskj.presenter.AppCompatActivityPresenter;
import cn.calvito.lskj.utils.DialogUtils;

import com.deng.zndj.R;

public class IntroduceActivity extends AppCompatActivityPresenter<IntroduceWebFragment> {
    /**
     * Created in initViews and shared by both web clients and finish; the null checks cover
     * callbacks that might run before it exists.
     */
    Dialog loadingDialog;

    @Override
    protected Class<IntroduceWebFragment> getDelegateClass() {
        return IntroduceWebFragment.class;
    }

    @Override
    protected void initViews() {
        delegate.inflateContent(R.layout.activity_introduce);
        delegate.setTitle(getString(R.string.introduce_title));
        delegate.webView.getSettings().setJavaScriptEnabled(true);
        delegate.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The dialog is shown before the clients are set so that it also covers the very first
        // load.
        loadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.loading_txt));
        loadingDialog.show();
        delegate.webView.getSettings().setSupportMultipleWindows(true);
        delegate.webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                if ((loadingDialog != null) && (loadingDialog.isShowing())) {
                    loadingDialog.dismiss();
                }
                super.onPageFinished(view, url);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                super.onPageStarted(view, url, favicon);
            }
        });
        delegate.webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Either this callback or onPageFinished can close the dialog first; the isShowing
                // check turns the later call into a no-op.
                if ((newProgress == 100) && (loadingDialog != null) && (loadingDialog.isShowing())) {
                    loadingDialog.dismiss();
                }
            }
        });
        delegate.webView.loadUrl("http://api.iot-vendor.example/info/funintroduce.php");
    }

    public void finish() {
        // The load is stopped before the dialog is dismissed so that no page callback can show it
        // again while the activity is closing.
        delegate.webView.stopLoading();
        if ((loadingDialog != null) && (loadingDialog.isShowing())) {
            loadingDialog.dismiss();
        }
        super.finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the WebView history while there is any and consumes the key; only
        // with no history left does the activity handle it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (delegate.webView.canGoBack())) {
            delegate.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
