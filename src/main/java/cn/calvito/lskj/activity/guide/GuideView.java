/*
 * Delegate for the guide layout that fills a ConvenientBanner with the drawable IDs from
 * AppConfig.getDefaultIcons. Each page is drawn by a GuideBannerHolder, with a centered two-state
 * page indicator.
 */
package cn.calvito.lskj.activity.guide;

import android.content.Context;

import cn.calvito.lskj.presenter.delegate.BaseDelegate;
import cn.calvito.lskj.utils.AppConfig;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.deng.zndj.R;

import java.util.List;

public class GuideView extends BaseDelegate {
    private List<Integer> pageImages;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void bindViews(Context activity) {
        super.bindViews(activity);
        findView(R.id.guide_vp);
        findView(R.id.guide_sign_up_btn);
        findView(R.id.guide_login_btn);
        pageImages = AppConfig.getDefaultIcons();
        ConvenientBanner convenientBanner = (ConvenientBanner) findView(R.id.guide_vp);
        // With a single page, looping and the banner are disabled; with more pages, the banner
        // turns automatically every 3000 ms.
        if (pageImages.size() == 1) {
            convenientBanner.setCanLoop(false);
            convenientBanner.setEnabled(false);
        } else {
            convenientBanner.startTurning(3000);
        }
        convenientBanner.setPages(new CBViewHolderCreator() {
            public GuideBannerHolder newHolder() {
                return new GuideBannerHolder();
            }

            // Returns a fresh holder on each call by delegating to newHolder.
            public Object createHolder() {
                return newHolder();
            }
        }, pageImages).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        convenientBanner.setCanLoop(true);
    }
}
