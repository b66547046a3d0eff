/*
 * Gives the play screens shared helpers: messages as toasts, a loading state that hides the replay
 * tip, and an error state that stops the progress dialog and shows the tip with text. Subclasses
 * must supply the views, because mProgressDialog and mReplayTip are never assigned here. They
 * react to rotation by overriding resetViews.
 */
package com.lorreno.demo.mediaplay.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorreno.demo.common.ProgressDialog;
import com.lorreno.opensdk.listener.LCOpenSDK_EventListener;
import com.lorreno.opensdk.media.LCOpenSDK_PlayWindow;

/** Base of the camera play screens: the SDK's play window, the loading text and the replay tip. */
public class MediaPlayFragment extends Fragment {
    /**
     * Each fragment instance gets its own play window.
     */
    protected LCOpenSDK_PlayWindow mPlayWin = new LCOpenSDK_PlayWindow();
    protected Handler mHander;
    protected ProgressDialog mProgressDialog;
    protected TextView mReplayTip;
    protected ViewGroup mSurfaceParentView;
    protected LCOpenSDK_EventListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mHander exists from onCreate to onDestroy and is null outside that span, so posting code
        // must check it.
        mHander = new Handler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHander = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resetViews(newConfig);
    }

    /**
     * Empty here; called with the new configuration on each configuration change.
     */
    protected void resetViews(Configuration newConfig) {
    }

    public void toast(int resId) {
        toast(getString(resId));
    }

    public void toast(String text) {
        // No toast is shown while the fragment is detached, since there is no activity to show it
        // in.
        if (getActivity() != null) Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void showLoading(int resId) {
        mReplayTip.setVisibility(View.GONE);
        mProgressDialog.setStart(getString(resId));
    }

    public void showErrorTip(int resId) {
        showErrorTip(getString(resId));
    }

    public void showErrorTip(String text) {
        mProgressDialog.dismiss();
        mReplayTip.setVisibility(View.VISIBLE);
        mReplayTip.setText(text);
    }
}
