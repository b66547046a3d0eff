/*
 * Shows one web page in a WebView inside a paged fragment, loading a fixed home address on the
 * first request and again on refresh or reconnect. initView must run before initData, because
 * initData attaches clients to the web view that initView inflates. The WebViewClient records each
 * started address in webViewUrl. On each finished page it tells the listener whether that page is
 * the home page. A main-frame failure swaps the page for a reconnect layout. The flags
 * isLoadFinish, isHasError, needClearHistory and isGoBackDoNotReLoad are shared between the public
 * methods and these callbacks, so their resets must stay paired with the loads.
 */
package cn.calvito.lskj.fragment.serve;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.lskj.fragment.BasePageFragment;
import cn.calvito.lskj.utils.DialogUtils;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.NetworkUtil;
import com.calvito.lskj_base.helper.ToastUtil;
import com.calvito.lskj_base.view.MyWebView;

/**
 * 服务界面第二张
 */
public class ServeFragment2 extends BasePageFragment implements View.OnClickListener {

    public MyWebView server_web;
    public LinearLayout server_progress_llayou, server_connect_time_out_llayout;
    Dialog loadingDialog;
    TextView server_reconnect_desc;
    /**
     * Set only when the home page finishes and cleared when a load of the home page starts or on
     * reconnect; checkTopMenuIcon shows the loading dialog only while it is true.
     */
    boolean isLoadFinish = false;
    private Button server_reconnect_btn;
    /**
     * Guards loadUrlFrist so the home page is loaded by it at most once.
     */
    private boolean isFirst = true;
    OnCanGoBackListener mOnCanGoBackListener;
    private WebViewClient webViewClient;
    /**
     * Last address passed to onPageStarted, starting as the home address so checkTopMenuIcon first
     * treats the view as being on the home page.
     */
    String webViewUrl = "http://m.portal.example";
    /**
     * isHasError is set by errorLoad and cleared before each home load, and it keeps
     * onPageFinished from showing the web view; needClearHistory is set by refreshPager and
     * consumed once in doUpdateVisitedHistory.
     */
    boolean isHasError = false, needClearHistory;
    /**
     * Set by webViewGoBack; while it holds, shouldOverrideUrlLoading turns every navigation into
     * another step back, and it is cleared when a page finishes or errorLoad runs.
     */
    boolean isGoBackDoNotReLoad;

    public ServeFragment2(Activity mActivity) {
        super(mActivity);
    }

    /**
     * Receives true when a page other than the home address finishes loading, and false when the
     * home page finishes.
     */
    public interface OnCanGoBackListener {
        void onCanGoBack(Boolean can);
    }


    @Override
    public void initData() {
        loadingDialog = DialogUtils.createLoadingDialog(mActivity, mActivity.getString(R.string.loading_txt));
        webViewClient = new WebViewClient() {
            // The flag is reset before clearing, so only the first history update after
            // refreshPager drops the back/forward list and back cannot return to pages visited
            // before the refresh.
            public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
                super.doUpdateVisitedHistory(webView, url, isReload);
                if (needClearHistory) {
                    needClearHistory = false;
                    server_web.clearHistory();
                }
            }

            public void onPageFinished(WebView view, String url) {
                Logger2.error("webViewClient onPageFinished：" + url);
                isGoBackDoNotReLoad = false;

                // Exact string equality, so any other form of the home address counts as a
                // non-home page and reports true.
                if (!url.equals("http://m.portal.example")) {
                    if (mOnCanGoBackListener != null) {
                        mOnCanGoBackListener.onCanGoBack(true);
                    }
                } else {
                    isLoadFinish = true;
                    if (mOnCanGoBackListener != null) {
                        mOnCanGoBackListener.onCanGoBack(false);
                    }
                }
                //取消动画并且显示出来
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                // onPageFinished can still arrive after errorLoad, and this check stops a failed
                // page from covering the reconnect layout.
                if(!isHasError) server_web.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger2.error("webViewClient URL onPageStarted：" + url);
                // Stored before checkTopMenuIcon runs because that method reads it to decide on
                // the dialog.
                webViewUrl = url;
                checkTopMenuIcon(true);
                super.onPageStarted(view, url, favicon);
            }

            // Below API 23 this is the error path and runs errorLoad without setting a
            // description, so server_reconnect_desc keeps whatever text it had before.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // 23 及以上由另一个回调处理
                if (Build.VERSION.SDK_INT >= 23) {
                    return;
                }
                errorLoad();
            }

            // Called for every failed request, including sub-resources; only main-frame
            // failures switch to the error layout.
            @TargetApi(23)
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                Logger2.error("webViewClient onReceivedError 1");
                // Failed images or scripts only reach super, so a broken sub-resource leaves the
                // loaded page on screen.
                if (!webResourceRequest.isForMainFrame()) {
                    super.onReceivedError(webView, webResourceRequest, webResourceError);
                    return;
                }
                if (Build.VERSION.SDK_INT >= 23) {
                    Logger2.error("webViewClient onReceivedError 2" + webResourceError.getDescription());
                    // The error description is put on a new line after the timeout hint.
                    server_reconnect_desc.setText(mActivity.getString(R.string.hint_connect_time_out) + "\n" + webResourceError.getDescription());
                } else {
                    Logger2.error("webViewClient onReceivedError 3");
                }
                errorLoad();
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }

            // Returning true stops the WebView from loading the address; both listed scheme
            // substrings are dropped this way instead of being opened.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger2.error("webViewClient shouldOverrideUrlLoading：" + url);
                if (url.contains("mtmv://")) {
                    return true;
                }
                if (url.contains("tbopen:")) {
                    return true;
                }
                // During a back step, a navigation the page starts becomes a further goBack
                // instead of a forward load.
                if (isGoBackDoNotReLoad) {
                    if (server_web.canGoBack()) {
                        server_web.goBack();
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
        server_web.setWebViewClient(webViewClient);
        server_web.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView webView, int percent) {
                super.onProgressChanged(webView, percent);
                // Only 100 hides the progress layout; loadUrlFrist and the reconnect button show
                // it again, but refreshPager does not.
                if (percent == 100) {
                    Logger2.error("webViewClient 加载完成");
                    if (server_progress_llayou != null)
                        server_progress_llayou.setVisibility(View.GONE);
                }
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View initView() {

        mRootView = View.inflate(mActivity, R.layout.fragment_serve, null);
        server_web = (MyWebView) mRootView.findViewById(R.id.server_web);

        server_web.getSettings().setDefaultTextEncodingName("utf-8");
        server_web.getSettings().setDomStorageEnabled(true);//开启DOMStorage缓存
        server_web.getSettings().setJavaScriptEnabled(true);  //支持js
        server_web.getSettings().setSupportZoom(true);   // 支持缩放
        server_web.getSettings().setBuiltInZoomControls(true);  // 支持缩放多点触摸
        server_web.getSettings().setUseWideViewPort(true);   // 扩大比例的缩放
        server_web.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 自适应屏幕
        server_web.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        server_web.getSettings().setDisplayZoomControls(false);//去除缩放按钮

        // 解决不能加载Http图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets pages load http images and other subresources alongside https content from API
            // 21 onward.
            server_web.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        WebSettings webSeting = server_web.getSettings();
        webSeting.setAppCacheEnabled(true);//启用AppCache缓存
        webSeting.setLightTouchEnabled(true);
        webSeting.setDomStorageEnabled(true);
        webSeting.setDatabaseEnabled(true);

        server_progress_llayou = (LinearLayout) mRootView.findViewById(R.id.server_progress_llayou);
        server_connect_time_out_llayout = (LinearLayout) mRootView.findViewById(R.id.server_connect_time_out_llayout);
        server_reconnect_desc = (TextView) mRootView.findViewById(R.id.server_reconnect_desc);
        server_reconnect_btn = (Button) mRootView.findViewById(R.id.server_reconnect_btn);
        // The fragment itself handles the reconnect click in onClick.
        server_reconnect_btn.setOnClickListener(this);
        return mRootView;
    }

    /**
     * 只在第一次调用时加载页面
     */
    public void loadUrlFrist() {
        if (isFirst) {
            isFirst = false;
            // Error state and the reconnect layout are reset before loading, so a leftover error
            // does not keep the web view hidden in onPageFinished.
            server_progress_llayou.setVisibility(View.VISIBLE);
            isHasError = false;
            server_connect_time_out_llayout.setVisibility(View.GONE);
            dwCookiesTest();
            server_web.loadUrl("http://m.portal.example");
        }
    }

    /**
     * Example: the home page finishes and isLoadFinish becomes true; tapping a link to page B
     * starts B, webViewUrl becomes B, the dialog shows, and onPageFinished for B dismisses it;
     * starting the home page again resets isLoadFinish.
     */
    public void checkTopMenuIcon(boolean isTopMenu) {
        if (!webViewUrl.equals("http://m.portal.example")) {
            // 非首页时显示加载对话框
            if (loadingDialog != null && isLoadFinish && isTopMenu) {
                loadingDialog.show();
            }
        } else {
            isLoadFinish = false;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.server_reconnect_btn:
                // When the network type check returns 0, only a toast is shown and no load is
                // started.
                if (NetworkUtil.getNetworkType(mActivity) == 0) {
                    toast(mActivity.getString(R.string.hint_no_connect_net));
                    return;
                }
                // isLoadFinish is cleared, so no dialog appears until the home page has finished
                // again.
                isLoadFinish = false;
                server_progress_llayou.setVisibility(View.VISIBLE);
                server_connect_time_out_llayout.setVisibility(View.GONE);
                isHasError = false;
                dwCookiesTest();
                server_web.loadUrl("http://m.portal.example");
                break;
            default:
                break;
        }
    }

    private void toast(final String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    private void dwCookiesTest() {
    }

    /**
     * 设置cookie
     * **/
    private void setCookie(String host, String cookieStr) {
        CookieManager cookieManager = CookieManager.getInstance();
        CookieSyncManager cookieSyncManager=CookieSyncManager.createInstance(mActivity);
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(host, cookieStr);
        if(Build.VERSION.SDK_INT>=21){
            cookieManager.setCookie(host,cookieStr, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean aBoolean) {
                    Logger2.error("[setCookie]"+aBoolean);
                }
            });
        }
        if(Build.VERSION.SDK_INT>21){
            cookieManager.flush();
        }else{
            //低版本sdk
            cookieSyncManager.sync();
        }

    }

    /**
     * Unlike the reconnect button, this leaves isLoadFinish and the progress layout as they are,
     * and it marks the history to be cleared once the reload is recorded.
     */
    public void refreshPager() {
        ToastUtil.showToast(R.string.hint_refreshing);
        needClearHistory = true;
        isHasError = false;

        server_connect_time_out_llayout.setVisibility(View.GONE);

        dwCookiesTest();
        server_web.loadUrl("http://m.portal.example");
    }

    public void setOnCanGoBackListener(OnCanGoBackListener onCanGoBackListener) {
        this.mOnCanGoBackListener = onCanGoBackListener;
    }

    /**
     * WebView返回上一页
     */
    public void webViewGoBack() {
        // The flag is set before goBack so that redirects fired during the back navigation step
        // further back instead of loading forward.
        if (server_web.canGoBack()) {
            isGoBackDoNotReLoad = true;
            server_web.goBack();
        }
    }

    /**
     * Hides the page, shows the reconnect layout and clears the back flag, so the next navigation
     * after a failure loads normally.
     */
    final void errorLoad() {
        isGoBackDoNotReLoad = false;
        isHasError = true;
        server_web.setVisibility(View.GONE);
        server_connect_time_out_llayout.setVisibility(View.VISIBLE);
    }
}
