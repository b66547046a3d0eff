/*
 * Shows the device name on an inflated page, with an edit icon that opens a rename dialog and a
 * next button. Both click listeners receive this pager so they can reach its activity and its name
 * view.
 */
package cn.calvito.tuya.camera.activity.pager;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.lskj_base.base.ContentBasePager;

public class DeviceNamePager extends ContentBasePager {
    TextView nameView;
    private ImageView editIcon;

    public DeviceNamePager(Activity activity) {
        super(activity);
    }

    /**
     * Works only after initView has assigned nameView; an earlier call throws
     * NullPointerException.
     */
    public void setName(String name){
        nameView.setText(name);
    }

    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, cn.calvito.tuya.camera.LayoutIds.deviceNamePage, null);
        nameView = mRootView.findViewById(cn.calvito.tuya.camera.ViewIds.deviceNameText);
        editIcon = mRootView.findViewById(cn.calvito.tuya.camera.ViewIds.editNameIcon);
        editIcon.setOnClickListener(new RenameClickListener(this));
        mRootView.findViewById(cn.calvito.tuya.camera.ViewIds.nextButton).setOnClickListener(new ScanStepClickListener(this));
        return mRootView;
    }


}
