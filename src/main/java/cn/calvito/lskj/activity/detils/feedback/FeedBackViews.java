/*
 * Holds the feedback screen's widgets, looked up from the content view in onContentReady so
 * FeedBackActivity can read the three inputs, update the size counter and attach the send handler.
 * The fields stay null until onContentReady has run.
 */
package cn.calvito.lskj.activity.detils.feedback;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.calvito.lskj.activity.detail.BaseDetailActivity;

import com.deng.zndj.R;

public class FeedBackViews extends BaseDetailActivity {
    protected EditText contentEdit;
    protected EditText phoneEdit;
    protected EditText emailEdit;
    protected TextView sizeText;
    protected Button sendButton;

    @Override
    protected void onContentReady(View view) {
        contentEdit = view.findViewById(R.id.et_feed_back_content);
        phoneEdit = view.findViewById(R.id.et_feed_back_phone);
        emailEdit = view.findViewById(R.id.et_feed_back_email);
        sizeText = view.findViewById(R.id.tv_feed_back_content_size);
        sendButton = view.findViewById(R.id.btn_feed_back_send);
    }
}
