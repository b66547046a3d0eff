/*
 * Pages through a list of ActivityView items whose views are already built. Each view is added to
 * the pager when its page is created and removed when the page is destroyed. The list is kept by
 * reference, not copied.
 */
package cn.calvito.bpmodule.adapter2;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.calvito.bpmodule.bean.ActivityView;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {

    private ArrayList<ActivityView> items;

    public BannerPagerAdapter(ArrayList<ActivityView> items) {
        this.items = items;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached; it stays in the list and is re-added if the page comes back.
        container.removeView(items.get(position).view);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself serves as the page key, which is why isViewFromObject compares by
        // identity.
        ActivityView item = items.get(position);
        container.addView(item.view);
        return item.view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
