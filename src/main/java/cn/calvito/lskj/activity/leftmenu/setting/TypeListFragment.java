/*
 * Binds the type list view from the content root into a public field, which stays null until
 * onContentReady runs.
 */
package cn.calvito.lskj.activity.leftmenu.setting;

import android.view.View;
import android.widget.ListView;

import cn.calvito.lskj.activity.detail.BaseDetailActivity;

import com.deng.zndj.R;

public class TypeListFragment extends BaseDetailActivity {
    public ListView typeList;

    @Override
    protected void onContentReady(View root) {
        typeList = (ListView) root.findViewById(R.id.type_lv);
    }
}
