/*
 * Holds the views of the light selection screen: onContentReady looks up the confirm button, the
 * light list, the select-all row and its two icons. It keeps the list, row, light icon and check
 * icon for SelectLightsActivity.
 */
package cn.calvito.lskj.activity.detils.selectlight;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import cn.calvito.lskj.activity.detail.BaseDetailActivity;

import com.deng.zndj.R;

public class LightViews extends BaseDetailActivity {
    public FrameLayout selectAllLayout;
    public ImageView lightIcon;
    public ImageView selectIcon;
    public ListView listView;

    @Override
    protected void onContentReady(View view) {
        findView(R.id.select_lights_btn);
        findView(R.id.select_lights_lv);
        listView = (ListView) findView(R.id.select_lights_lv);
        findView(R.id.include_all_light_flayout);
        findView(R.id.include_all_light_iv);
        findView(R.id.include_all_select_iv);
        selectAllLayout = (FrameLayout) findView(R.id.include_all_light_flayout);
        lightIcon = (ImageView)findView(R.id.include_all_light_iv);
        selectIcon = (ImageView)findView(R.id.include_all_select_iv);
    }
}
