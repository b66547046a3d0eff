/*
 * Holds the area detail screen's views as public fields, looked up by id in onContentReady once
 * the base activity's content view is ready. It adds no listeners or behaviour of its own.
 */
package cn.calvito.lskj.activity.detils.area;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvito.lskj.activity.detail.BaseDetailActivity;

import com.deng.zndj.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class AreaDetailViews extends BaseDetailActivity {
    /**
     * Each field is null until onContentReady has run, so owners can read them only after the
     * content is inflated.
     */
    public ImageView allLightIcon;

    public FrameLayout allLightLayout;

    public ListView areaList;

    public View editDirView;

    public TextView editText;

    public TextView okButton;
    /**
     * Pull-to-refresh container from the in.srain cube ptr library.
     */
    public PtrClassicFrameLayout refreshLayout;

    public TabLayout areaTabs;

    @Override
    protected void onContentReady(View rootView) {
        this.areaTabs = rootView.findViewById(R.id.tab_area);
        this.areaList =  rootView.findViewById(R.id.area_detils_lv);
        this.okButton =  rootView.findViewById(R.id.area_detils_ok_btn);
        this.editText =  rootView.findViewById(R.id.area_detils_edit_txt);
        this.allLightLayout =  rootView.findViewById(R.id.include_all_light_flayout);
        this.allLightIcon =  rootView.findViewById(R.id.include_all_light_iv);
        this.refreshLayout =  rootView.findViewById(R.id.ptr_app_area_detils);
        this.editDirView =  rootView.findViewById(R.id.area_detils_edit_dir);
    }
}
