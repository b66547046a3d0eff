/*
 * Holds the expandable list that PreManageActivity fills; preList is bound when content is ready
 * and is null before then.
 */
package cn.calvito.lskj.activity.detils.premanage;

import android.view.View;
import android.widget.ExpandableListView;

import cn.calvito.lskj.activity.detail.BaseDetailActivity;

import com.deng.zndj.R;

public class PreManageView extends BaseDetailActivity {
    public ExpandableListView preList;

    @Override
    protected void onContentReady(View customContent) {
        preList = customContent.findViewById(R.id.pre_manage_exlv);
    }
}
