/*
 * Looks up and exposes the title text, content text and image views of the question layout, which
 * ShowQuestionActivity fills after inflateContent.
 */
package cn.calvito.lskj.activity.leftmenu.help;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvito.lskj.activity.detail.BaseDetailActivity;

import com.deng.zndj.R;

public class ShowQuestionView extends BaseDetailActivity {
    public TextView titleView2;
    public TextView contentView2;
    public ImageView imageView;

    @Override
    protected void onContentReady(View rootView) {
        // These fields stay null until onContentReady runs, so callers must inflate the content
        // before touching them.
        titleView2 = ((TextView) rootView.findViewById(R.id.help_title));
        contentView2 = ((TextView) rootView.findViewById(R.id.help_show_content));
        imageView= ((ImageView) rootView.findViewById(R.id.help_show_img));
    }
}
