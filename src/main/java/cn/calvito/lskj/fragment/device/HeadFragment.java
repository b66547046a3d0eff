/*
 * Device page header that shows a charge button only when the SDK holds a non-null, non-empty
 * camera id, and hides it otherwise. onCreateView inflates the layout, finds the button and
 * applies that rule once; updateChargeButton can be called again later to reapply it. Tapping the
 * button calls the refresh listener when one is set.
 */
package cn.calvito.lskj.fragment.device;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calvito.le_android_sdk.common.SdkApplication;

import com.deng.zndj.R;

public class HeadFragment extends Fragment {

    /**
     * Package-private and null unless assigned from within this package; taps on the charge button
     * do nothing while it is null.
     */
    DeviceRefreshListener refreshListener;

    private ImageView chargeButton;

    /**
     * Needs onCreateView to have run first, because chargeButton is only assigned there.
     */
    public void updateChargeButton() {
        if (SdkApplication.getInstance().getCameraId() == null || SdkApplication.getInstance().getCameraId().equals("")) {
            this.chargeButton.setVisibility(View.GONE);
        } else {
            this.chargeButton.setVisibility(View.VISIBLE);
            this.chargeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters come from the fragment's
        // container when it is attached.
        View headView = inflater.inflate(R.layout.fragment_device_head_normal, null);
        this.chargeButton = (ImageView) headView.findViewById(R.id.btn_charge_to_camera);
        updateChargeButton();
        return headView;
    }
}
