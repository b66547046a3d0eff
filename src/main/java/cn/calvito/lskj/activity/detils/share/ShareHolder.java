/*
 * Caches the image, hint text, remaining-time text and re-get button from the share content view
 * so callers can update them without looking them up again.
 */
package cn.calvito.lskj.activity.detils.share;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvito.lskj.activity.detail.BaseDetailActivity;

import com.deng.zndj.R;

public class ShareHolder extends BaseDetailActivity {
    public ImageView imageView;
    public TextView hintText;
    public TextView timeText;
    public Button reGetButton;

    /**
     * The four public fields stay null until this runs with the content view, so they must not be
     * touched before then.
     */
    @Override
    protected void onContentReady(View view) {
        this.imageView = (ImageView) view.findViewById(R.id.sharePre_activity_img);
        this.hintText = (TextView) view.findViewById(R.id.sharePre_activity_hint);
        this.timeText = (TextView) view.findViewById(R.id.tv_left_time);
        this.reGetButton = (Button) view.findViewById(R.id.btn_re_get);
    }
}
