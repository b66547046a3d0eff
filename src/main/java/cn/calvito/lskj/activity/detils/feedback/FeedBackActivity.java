/*
 * Collects feedback text with an optional phone and email, and sends it as one GET request whose
 * query string carries the content, an app tag with the version, and details of the current
 * gateway. initViews sets the title and inflates the layout into the FeedBackViews delegate.
 * initData then wires a live remaining-character counter and the send button. onClick checks the
 * content before calling sendFeedback, which builds the URL and queues the request with
 * RequestManager; each outcome is shown in an AlertDialog kept in the dialog field, so finish can
 * dismiss whichever one is still up.
 */
package cn.calvito.lskj.activity.detils.feedback;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import cn.calvito.le_android_sdk.NET.http.RequestManager;
import cn.calvito.le_android_sdk.NET.http.callback.StringCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.NET.http.entity.Request;
import cn.calvito.lskj.MyApplication;
import cn.calvito.lskj.config.ServerUrls;
import cn.calvito.lskj.presenter.AppCompatActivityPresenter;
import cn.calvito.tools.PrefsUtil;

import com.deng.zndj.R;
import com.calvito.lskj_base.helper.ToastUtil;

public class FeedBackActivity extends AppCompatActivityPresenter<FeedBackViews> implements View.OnClickListener {

    /**
     * Holds the most recently shown dialog; each new dialog overwrites it, and finish dismisses it
     * only while it is still showing.
     */
    protected AlertDialog dialog;

    @Override
    protected Class<FeedBackViews> getDelegateClass() {
        return FeedBackViews.class;
    }

    @Override
    protected void initViews() {
        super.initViews();
        delegate.setTitle(getString(R.string.feedback_txt));
        // Supplies the layout whose widgets the delegate exposes as contentEdit, sizeText,
        // sendButton and the other fields that initData and onClick read.
        delegate.inflateContent(R.layout.activity_feed_back);
    }

    @Override
    protected void initData() {
        // The counter starts at the full 400-character allowance; app_feedback_2 is a format
        // string that takes the remaining count.
        delegate.sizeText.setText(String.format(getString(R.string.app_feedback_2), 400));
        delegate.sendButton.setOnClickListener(this);
        delegate.contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the change arguments, so the count stays right
                // after pastes and deletions; for example, 37 characters typed shows 363.
                int length = delegate.contentEdit.getText().toString().length();
                delegate.sizeText.setText(String.format(getString(R.string.app_feedback_2), 400 - length));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Values go into the query string URL-encoded. Phone falls back to the saved login user name,
     * but only while a token exists. An email without "@" stops the whole submission with a toast,
     * so nothing is sent.
     */
    private void sendFeedback(String as_text, String as_phone, String as_email) {
        StringBuilder urlBuffer = new StringBuilder();
        // The vendor web service; the setting vendor.url points it elsewhere (this machine in tests).
        urlBuffer.append(System.getProperty("vendor.url", "http://service.example/") + "native/app/feedback/feedback.php?");
        urlBuffer.append("content=" + Uri.encode(as_text));
        // software is appTag, an underscore, then versionName; when the package lookup fails it
        // ends with a bare underscore.
        urlBuffer.append("&software=" + ServerUrls.appTag + "_" + getAppVersion());
        // With neither a typed phone nor a token, the phone parameter is left out altogether.
        if (!TextUtils.isEmpty(as_phone)) {
            urlBuffer.append("&phone=" + Uri.encode(as_phone));
        } else if (!TextUtils.isEmpty(MyApplication.getInstance().getToken())) {
            urlBuffer.append("&phone=" + Uri.encode(PrefsUtil.getInstance().getString("login_user_name")));
        }
        if (!TextUtils.isEmpty(as_email)) {
            // Only the presence of '@' is checked; content and phone are already appended by now,
            // but the early return drops the partial URL.
            if (!as_email.contains("@")) {
                ToastUtil.showText("邮箱格式错误");
                return;
            }
            urlBuffer.append("&email=" + Uri.encode(as_email));
        }

        // other is the gateway's ver and id joined by an underscore, appended without encoding,
        // and omitted when no gateway is selected.
        if (MyApplication.getInstance().currentGateway != null) {
            urlBuffer.append("&other=" + MyApplication.getInstance().currentGateway.getVer() + "_" + MyApplication.getInstance().currentGateway.getId());
        }

        Request request = new Request(urlBuffer.toString(), Request.RequestMethod.GET);
        request.setCallback(new StringCallback() {
            @Override
            public void onError(AppException e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FeedBackActivity.this);
                builder.setMessage("提交失败，请稍候再试:\n" + e.getMessage());
                // The error dialog shows the exception message and leaves the screen open, so the
                // user can send again.
                dialog = builder.show();
            }

            @Override
            public void onSuccess(String s) {
                try {
                    // Success is judged by the reply containing the text true anywhere, not by
                    // parsing it.
                    if (s.contains("true")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(FeedBackActivity.this);
                        builder.setMessage("感谢您的意见反馈，我们会尽快处理");
                        dialog = builder.show();
                        // Closing the thanks dialog in any way finishes the activity.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(FeedBackActivity.this);
                        builder.setMessage("提交失败，请稍候再试");
                        // A reply without true gets the same retry message as a network error, but
                        // without any detail.
                        dialog = builder.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Queued, not run inline; the callbacks above set dialog later, once the reply or error
        // arrives.
        RequestManager.getInstance().addRequest(request);
    }

    /**
     * Returns the installed versionName, or an empty string when the own package cannot be found.
     */
    private String getAppVersion() {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            return pi.versionName;

        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    @Override
    public void finish() {
        // Dismissing first keeps a dialog from staying attached to the window of an activity that
        // is closing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_feed_back_send) {
            String content = delegate.contentEdit.getText().toString();
            // Empty content gets a dialog rather than a toast and stops before any URL is built;
            // phone and email pass through as typed and are checked in sendFeedback.
            if (TextUtils.isEmpty(content)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FeedBackActivity.this);
                builder.setMessage("反馈内容不能为空");
                dialog = builder.show();
                return;
            }
            sendFeedback(content, delegate.phoneEdit.getText().toString(), delegate.emailEdit.getText().toString());
        }
    }
}
