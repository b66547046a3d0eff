/*
 * ViewPager adapter that uses each fragment's mRootView directly as a page, adding it to the
 * container on instantiate and removing it on destroy, with no fragment transaction. The page
 * count follows the size of the list passed in.
 */
package cn.calvito.lskj.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import cn.calvito.lskj.fragment.BasePageFragment;

public class RootViewPagerAdapter extends PagerAdapter{
    //    数据源
    private ArrayList<BasePageFragment> fragments;

    public RootViewPagerAdapter(ArrayList<BasePageFragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the root view itself as the
        // page key.
        return view==object;
    }

    /**
     * 创建要展示的View
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
//        找到要显示的fragment
        BasePageFragment fragment=fragments.get(position);
        // mRootView must already exist and have no parent, or addView throws.
        container.addView(fragment.mRootView);
        return fragment.mRootView;
    }

    /**
     * 销毁指定页面的View
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        BasePageFragment fragment=fragments.get(position);
        container.removeView(fragment.mRootView);
    }
}
