/*
 * Holds the views of a security list screen, found once BaseDetailActivity hands over its content
 * view. The fields are public so that other code can reach the list, the pull-to-refresh frame,
 * the phone-warning checkbox and the add controls. They stay null until onContentReady has run.
 */
package cn.calvito.lskj.activity.security;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calvito.lskj.activity.detail.BaseDetailActivity;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.deng.zndj.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class SecurityListActivity2 extends BaseDetailActivity {
    public TextView addTxt;
    public TextView phoneListTxt;
    public SwipeMenuListView listView;
    public CheckBox changePhoneWarnCheckBox;
    public LinearLayout phoneWarnLayout;
    public PtrClassicFrameLayout ptrFrameLayout;
    public ImageView addDirImage;

    /**
     * Lookups go through the given view, not the activity, so each ID must exist inside that
     * content layout or its field is left null.
     */
    @Override
    protected void onContentReady(View view) {
        addTxt = view.findViewById(R.id.activity_security_add_txt);
        listView = view.findViewById(R.id.activity_security_lv);
        phoneListTxt = view.findViewById(R.id.tv_security_phone_list);
        changePhoneWarnCheckBox = view.findViewById(R.id.cb_change_phone_warn);
        phoneWarnLayout = view.findViewById(R.id.llayout_phone_warn);
        ptrFrameLayout = view.findViewById(R.id.ptr_app_security);
        addDirImage = view.findViewById(R.id.activity_security_add_dir);
    }


}
