/*
 * A RelativeLayout that hosts one camera video view chosen at runtime. createVideoView picks the
 * view by comparing the p2p type with two CameraSdkProvider constants, and for the first type also
 * by isRunsoft; it adds that view to fill the layout and passes it to the callback. createdView
 * later returns the same view from the stored choice. Pause, resume and YUV frames are passed on
 * only to the MonitorView. The callback has to be set before createVideoView, or onCreated is
 * skipped.
 */
package com.tuya.smart.camera.middleware.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tutk.IOTC.MonitorClickListener;
import com.tuya.smart.camera.camerasdk.monitor.IMonitorRegistorIOTCListener;
import com.tuya.smart.camera.camerasdk.monitor.MonitorView;
import com.tuya.smart.camera.middleware.CameraSdkProvider;
import com.tuya.tutk.view.TutkMoniterHardVideoView;
import com.tuya.tutk.view.TutkMoniterSoftVideoView;

import java.nio.ByteBuffer;

public class TuyaMonitorView extends RelativeLayout implements IMonitorRegistorIOTCListener {
    private static final String TAG = "TuyaCameraView";
    private Context mContext;

    private TutkMoniterSoftVideoView mTutkSoftMoniterView;
    private TutkMoniterHardVideoView mTutkHardMoniterView;

    private MonitorView mTuyaMoniterView;

    /**
     * Set together with mP2pType in createVideoView so that createdView can return the view that
     * was built.
     */
    private boolean mIsRunsoft;
    private int mP2pType;

    float mDistanceX = 0, mDistanceY = 0;
    private final static int SCROLL_DISTANCE = 150;

    public interface CreateVideoViewCallback<T> {
        void onCreated(T videoView);

        void videoViewClick();

        void onActionUP();
    }

    /**
     * May be null; every use checks for null first, so an unset callback just drops the events.
     */
    CreateVideoViewCallback mCallback;

    public TuyaMonitorView(Context context) {
        super(context);
        mContext = context;
    }

    public TuyaMonitorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public TuyaMonitorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Each call adds another child without removing earlier ones. A p2pType that matches neither
     * constant adds nothing and calls nothing back.
     */
    public void createVideoView(final int p2pType, boolean isRunsoft) {
        mIsRunsoft = isRunsoft;
        mP2pType = p2pType;

        // A single MATCH_PARENT params object is used for whichever view is built, so the video
        // fills this layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (CameraSdkProvider.P2P_TYPE_1 == p2pType) {
            if (isRunsoft) {
                mTutkSoftMoniterView = new TutkMoniterSoftVideoView(mContext, null);
                mTutkSoftMoniterView.setLayoutParams(params);
                this.addView(mTutkSoftMoniterView);
                if (mCallback != null) {
                    // onCreated runs before the click listener is attached.
                    mCallback.onCreated(mTutkSoftMoniterView);
                }
                // The TUTK views pass taps to videoViewClick. The MonitorView branch attaches no
                // listener, so videoViewClick fires only for the TUTK views.
                mTutkSoftMoniterView.SetOnMonitorClickListener(new MonitorClickListener() {

                    @Override
                    public void OnClick() {
                        if (mCallback != null) {
                            mCallback.videoViewClick();
                        }
                    }
                });
            } else {
                mTutkHardMoniterView = new TutkMoniterHardVideoView(mContext, null);
                mTutkHardMoniterView.setLayoutParams(params);
                this.addView(mTutkHardMoniterView);
                if (mCallback != null) {
                    mCallback.onCreated(mTutkHardMoniterView);
                }
                mTutkHardMoniterView.SetOnMonitorClickListener(new MonitorClickListener() {

                    @Override
                    public void OnClick() {
                        if (mCallback != null) {
                            mCallback.videoViewClick();
                        }
                    }
                });
            }
        } else if (CameraSdkProvider.P2P_TYPE_2 == p2pType) {
            mTuyaMoniterView = new MonitorView(mContext);
            mTuyaMoniterView.setLayoutParams(params);
            addView(mTuyaMoniterView);
            if (mCallback != null) {
                mCallback.onCreated(mTuyaMoniterView);
            }
        }
    }


    /**
     * Returns Object because the three possible views share no type here. It returns null when the
     * stored type matches neither constant, or when the matching field is still unset.
     */
    public Object createdView(){
        if (CameraSdkProvider.P2P_TYPE_1 == mP2pType) {
            if (mIsRunsoft)
               return  mTutkSoftMoniterView;
            else
               return  mTutkHardMoniterView;
        } else if (CameraSdkProvider.P2P_TYPE_2 == mP2pType) {

            return  mTuyaMoniterView;
        }
        return null;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Only the MonitorView has pause and resume handling here. The TUTK views are left alone, and
     * the call does nothing before a MonitorView exists.
     */
    public void onPause() {
        if (mTuyaMoniterView != null) {
            mTuyaMoniterView.onPause();
        }
    }

    public void onResume() {
        if (mTuyaMoniterView != null) {
            mTuyaMoniterView.onResume();
        }
    }


    public void setCameraViewCallback(CreateVideoViewCallback callback) {
        mCallback = callback;
    }

    /**
     * Frames are passed to the MonitorView unchanged and are silently dropped while it has not
     * been created.
     */
    @Override
    public void receiveFrameYUVData(int width, ByteBuffer y, ByteBuffer u, ByteBuffer v, int width_y, int height_y, Object user) {
        if (mTuyaMoniterView != null) {
            mTuyaMoniterView.receiveFrameYUVData(width, y, u, v, width_y, height_y, user);
        }
    }
}
