/*
 * Builds a page with add-camera and camera-list buttons, an animated loading image and an
 * underlined help link. Each control gets its own listener holding this pager: add-camera goes
 * through a home-id check, camera-list opens the list activity, and the link opens the help
 * activity.
 */
package cn.calvito.tuya.camera.activity.pager;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calvito.tuya.camera.DrawableIds;

import com.calvito.lskj_base.base.ContentBasePager;

public class LoadingPager extends ContentBasePager {
    private TextView helpLink;
    private ImageView loadingImage;
    private AnimationDrawable animation;

    public LoadingPager(Activity activity) {
        super(activity);
    }

    /**
     * Must follow initView, which creates the AnimationDrawable.
     */
    public void startAnimation() {
        animation.start();
    }

    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, cn.calvito.tuya.camera.LayoutIds.loadingPage,null);
        mRootView.findViewById(cn.calvito.tuya.camera.ViewIds.addCameraButton).setOnClickListener(new HomeCheckClickListener(this));
        mRootView.findViewById(cn.calvito.tuya.camera.ViewIds.cameraListButton).setOnClickListener(new OpenCameraListListener(this));
        loadingImage = mRootView.findViewById(cn.calvito.tuya.camera.ViewIds.loadingImage);
        loadingImage.setImageResource(DrawableIds.loadingAnimation);
        // The cast holds only if loadingAnimation is an animation-list drawable. The drawable is
        // kept so that startAnimation can run it later.
        animation = (AnimationDrawable) loadingImage.getDrawable();
        helpLink = mRootView.findViewById(cn.calvito.tuya.camera.ViewIds.helpLink);
        helpLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        helpLink.getPaint().setAntiAlias(true);
        helpLink.setOnClickListener(new OpenHelpListener(this));
        return mRootView;
    }


}
