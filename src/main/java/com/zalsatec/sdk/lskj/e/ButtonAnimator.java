/*
 * Makes a pressed control blink by swapping its background between two drawables looked up by the
 * view's tag, and puts its original drawable back on stop. Only one view animates at a time: start
 * is ignored while running, and stop acts on the view saved by the last start.
 */
package com.zalsatec.sdk.lskj.e;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.calvirio.sdk.utils.ResourceManager;
import com.calvirio.sdk.utils.Utility;

@SuppressLint("NewApi")
public class ButtonAnimator {

    private AnimationDrawable animation;
    private Drawable originalBackground;
    private String tag;
    private boolean running = false;
    private View view;
    private Context context;

    public ButtonAnimator(Context con) {
        this.context = con;
    }

    public void stop(int pos) {
        if (!Utility.isEmpty(view)) {
            animation.stop();

            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(originalBackground);
            } else {
                view.setBackground(originalBackground);
            }

            running = false;
        }
    }

    public void start(View view_) {
        if (!running) {
            view = view_;
            tag = (String) view_.getTag();
            // For an ImageView the saved drawable is its image, otherwise its background, and stop
            // restores it to the same place.
            originalBackground = (view_ instanceof ImageView) ? ((ImageView) view_).getDrawable() : view_.getBackground();

            animation = new AnimationDrawable();
            animation.setOneShot(false);

            try {
                // Two frames of 300 ms each, so one loop takes 600 ms: first "yk_ctrl_unselected_"
                // plus the tag, then the drawable named by the tag itself.
                animation.addFrame(context.getResources().getDrawable(ResourceManager.getIdByName(context, ResourceManager.drawable, "yk_ctrl_unselected_" + tag)), 300);
                animation.addFrame(context.getResources().getDrawable(ResourceManager.getIdByName(context, ResourceManager.drawable, tag + "")), 300);

                view_.setBackground(animation);
                animation.start();
                running = true;
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
