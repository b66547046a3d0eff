/*
 * Holds the views of the area selection screen: once content is inflated it looks up the
 * select-all row, its check icon, the area list and the title text that SelectAreaActivity wires
 * to click handlers.
 */
package cn.calvito.lskj.activity.detils.selectarea;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.calvito.lskj.activity.detail.BaseDetailActivity;

import com.deng.zndj.R;

public class AreaViews extends BaseDetailActivity {
    public FrameLayout selectAllLayout;
    public ImageView selectIcon;

    public ListView listView;

    public TextView titleText;

    @Override
    protected void onContentReady(View view) {
        selectAllLayout = (FrameLayout) view.findViewById(R.id.include_all_area_flayout);
        selectIcon = (ImageView) view.findViewById(R.id.include_all_select_iv);
        listView = (ListView) view.findViewById(R.id.select_area_listView);
        titleText = (TextView) view.findViewById(R.id.select_area_txt);
    }
}
