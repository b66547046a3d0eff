/*
 * Exit-animation listener that NoticeManager attaches in animateOut. When the animation ends, a
 * notice built from an inflated layout has its view removed from the parent, and any other notice
 * is only set to GONE, so isShowing reports false either way.
 */
package com.a.notice;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

class RemoveOnEndListener implements Animation.AnimationListener {
    private final Notice notice;

    RemoveOnEndListener(Notice notice) {
        this.notice = notice;
    }

    @Override
    public void onAnimationStart(Animation anim) {
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        final View view = notice.getView();
        if(notice.isCustomView()){
            final ViewGroup parent = (ViewGroup) view.getParent();
            if(parent != null){
                // Removal is posted to the parent's queue, so it runs after this callback returns
                // rather than inside it.
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(view);
                    }
                });
            }
        }else{
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
