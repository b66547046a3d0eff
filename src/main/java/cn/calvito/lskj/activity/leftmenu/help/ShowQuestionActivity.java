/*
 * Shows one help question: its title comes from the "title" extra, and the body is either the
 * "content" text or, when that text is empty, a fixed image. The text view and the image view are
 * toggled as a pair, so exactly one of them is visible.
 */
package cn.calvito.lskj.activity.leftmenu.help;

import android.content.Intent;
import android.view.View;

import cn.calvito.lskj.presenter.AppCompatActivityPresenter;

import com.deng.zndj.R;

public class ShowQuestionActivity extends AppCompatActivityPresenter<ShowQuestionView> {

    @Override
    protected Class<ShowQuestionView> getDelegateClass() {
        return ShowQuestionView.class;
    }

    @Override
    protected void initViews() {
        delegate.inflateContent(R.layout.activity_help_show_question);
        Intent intent = getIntent();
        delegate.setTitle(getString(R.string.activity_help_title));
        String title = intent.getStringExtra("title");
        delegate.titleView2.setText(title);
        String content = intent.getStringExtra("content");
        // The content extra must be present; a non-empty string shows the text and hides the
        // image, while "" shows the image instead.
        if (content.length() > 0) {
            delegate.imageView.setVisibility(View.GONE);
            delegate.contentView2.setVisibility(View.VISIBLE);
            delegate.contentView2.setText(content);
        } else {
            delegate.imageView.setVisibility(View.VISIBLE);
            delegate.contentView2.setVisibility(View.GONE);
        }
    }
}
