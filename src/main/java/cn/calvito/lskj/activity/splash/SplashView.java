/*
 * Supplies the splash layout and binds its background image into a public field, so the presenter
 * using this delegate can reach that image.
 */
package cn.calvito.lskj.activity.splash;

import android.content.Context;
import android.widget.ImageView;

import cn.calvito.lskj.presenter.delegate.BaseDelegate;

import com.deng.zndj.R;

public class SplashView extends BaseDelegate {
    public ImageView splashBackground;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void bindViews(Context context) {
        super.bindViews(context);
        findView(R.id.iv_splash_bg);
        splashBackground = (ImageView) findView(R.id.iv_splash_bg);
    }
}
