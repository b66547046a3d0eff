/*
 * Banner page holder that shows one drawable per page. createView builds a stretched ImageView and
 * keeps it, and UpdateUI casts the page data to an Integer resource ID and sets it on that view,
 * so createView must run before UpdateUI.
 */
package cn.calvito.lskj.activity.guide;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;

class GuideBannerHolder implements Holder {
    private ImageView imageView;

    GuideBannerHolder() {
    }

    public void UpdateUI(Context context, int position, Object data) {
        showImage(context, position, (Integer) data);
    }

    public void showImage(Context context, int position, Integer url) {
        imageView.setImageResource(url);
    }

    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}
