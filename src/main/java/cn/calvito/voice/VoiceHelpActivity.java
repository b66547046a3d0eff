/*
 * Shows a voice help web page in a WebView, covered by a loading dialog while pages load. The back
 * key first walks the page history. Leaving the screen by the back key or the back view calls
 * finish, which stops loading and closes the dialog. Unless the intent extra "isNotReturn" is
 * true, finish also starts FloatBallService with "should_show_dialog" set.
 */
package cn.calvito.voice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.tools.ThemeUtil;
import com.calvito.lskj_base.helper.DialogFactory;

public class VoiceHelpActivity extends Activity {

    private WebView webView;
    private boolean noReturn;
    /**
     * Created in initWebView; shown at creation and on every page start, and dismissed by
     * whichever of onPageFinished or progress 100 comes first.
     */
    Dialog loadingDialog;
    private void initWebView() {

        findViewById(VoiceIds.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webView = (WebView) findViewById(VoiceIds.webView);

        // Shown before loadUrl so the first load is already covered.
        loadingDialog = DialogFactory.createTipDialog(this, getString(VoiceStrings.loadingTip));
        loadingDialog.show();
        //支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Both this callback and onProgressChanged may dismiss the dialog; the isShowing
                // check skips the second call.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs on every navigation, including goBack, so the dialog reappears for each
                // page.
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                super.onPageStarted(view, url, favicon);
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress can reach 100 before onPageFinished, so the dialog may close here
                // first.
                if (newProgress == 100) {
                    // 网页加载完成
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });

        // Takes the locale's country code, not its language, e.g. locale zh_CN gives "CN", sent as
        // language=CN.
        String language = SdkApplication.getInstance().getResources().getConfiguration().locale.getCountry().toUpperCase();
        // The "voice.help.url" setting (a system property) replaces the help server's address.
        String helpServer = System.getProperty("voice.help.url", "http://app.voice-help.example/");
        // Plain concatenation, so the helpServer value must end with "/" or the path joins onto
        // the host.
        webView.loadUrl(helpServer + "native/app/help/VoiceHelp.php?language=" + language);
    }

    private void initEmpty() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ThemeUtil.setThemeStatusBar(this, PrimaryResId.primaryResId);

        setContentView(VoiceLayouts.activityVoiceHelp);
        initWebView();
        initEmpty();

        readIntentExtras();
    }

    private void readIntentExtras() {
        // A missing extra reads as false, so finish starts the service.
        noReturn = getIntent().getBooleanExtra("isNotReturn", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Stops loading and closes the dialog so neither outlives the activity.
        webView.stopLoading();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (!noReturn) {
            // Starts FloatBallService with should_show_dialog set to true.
            Intent intent = new Intent(this, FloatBallService.class);
            intent.putExtra("should_show_dialog", true);
            startService(intent);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With page history the key only navigates back; without it the key falls through to
            // super, which finishes the activity.
            if (webView.canGoBack()) {
                //返回上一页面
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
