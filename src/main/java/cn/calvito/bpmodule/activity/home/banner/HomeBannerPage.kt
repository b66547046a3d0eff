/*
 * Builds the home page: a three-image banner above a grid of device groups, wrapped in a
 * pull-to-refresh layout. init loads the groups from DeviceManager2 into a GroupAdapter. release
 * posts a task to the UI thread that reloads them, reusing the adapter when it can and replacing
 * it otherwise. Pulling down is allowed only after the shared initialized flag is set and while
 * the grid is at its top; a refresh stops the manager and hides the spinner three seconds later.
 */
package cn.calvito.bpmodule.activity.home.banner

import android.app.Activity
import android.os.Handler
import android.view.View
import android.widget.GridView
import cn.calvito.bpmodule.R
import cn.calvito.bpmodule.activity.home.adapter.GroupAdapter
import cn.calvito.bpmodule.bean.ActivityView
import cn.calvito.bpmodule.sdk.DeviceManager2
import cn.calvito.le_android_sdk.protocol.Logger2
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class HomeBannerPage(activity: Activity?) : ActivityView(activity) {

  companion object HomeBannerControl {
    fun getGroupAdapter(page: HomeBannerPage): GroupAdapter? {
      return page.groupAdapter
    }

    fun setGroupAdapter(page: HomeBannerPage, adapter: GroupAdapter?) {
      page.groupAdapter = adapter
    }

    /**
     * This flag lives in the companion, so one value is shared by every HomeBannerPage, and
     * pull-to-refresh stays disabled until some caller sets it.
     */
    private var initialized = false

    fun setInitialized(initialized: Boolean) {
      HomeBannerControl.initialized = initialized
    }

    fun isInitialized(): Boolean {
      return initialized
    }
  }

  private var groupAdapter: GroupAdapter? = null
  override fun createView(): View {
    // The view must be inflated first, since setupPullRefresh and setupBanner both look up
    // children in it.
    view = View.inflate(activity, R.layout.b_home_group_pager, null)
    setupPullRefresh()
    bannerImages = ArrayList()
    bannerImages.add(R.mipmap.b_index_banner_1)
    bannerImages.add(R.mipmap.b_index_banner_2)
    bannerImages.add(R.mipmap.b_index_banner_3)
    setupBanner()
    return view
  }

  private var bannerImages: ArrayList<Int> = ArrayList()

  class HolderCreator {
    companion object : CBViewHolderCreator<Any> {
      override fun createHolder(): Holder<*> {
        return BannerImageHolder()
      }
    }
  }

  private fun setupBanner() {
    val banner = view.findViewById<ConvenientBanner<Int>>(R.id.home_group_banner)
    banner.setPages(HolderCreator, bannerImages)
      .setPageIndicator(intArrayOf(R.mipmap.b_yuandian, R.mipmap.b_yuandian1))
      .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
    //设置viewpager不能循环滑动
    banner.setCanLoop(false)
    //设置banner页面切换时间(毫秒)
    banner.startTurning(3000)
  }

  private fun setupPullRefresh() {
    view.findViewById<PtrClassicFrameLayout>(R.id.home_group_fresh).setPtrHandler(
        PullRefreshHandler(this))
    view.findViewById<PtrClassicFrameLayout>(R.id.home_group_fresh).setLastUpdateTimeRelateObject(
        this)
  }

  class PullRefreshHandler(private val page: HomeBannerPage) : PtrHandler {
    override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
      if (HomeBannerControl.isInitialized()) {
        val view = page.view.findViewById<GridView>(R.id.lv_group_pager)
        // The library's default check decides only when the first grid cell is showing; otherwise
        // pulling down cannot start a refresh.
        return if (view.firstVisiblePosition == 0) {
          PtrDefaultHandler.checkContentCanBePulledDown(frame,
              page.view.findViewById<GridView>(R.id.lv_group_pager), header)
        } else {
          false
        }
      }
      return false
    }

    override fun onRefreshBegin(frame: PtrFrameLayout) {
      DeviceManager2.getInstance().onStop()
      // The spinner is dismissed by a timer 3000 ms after the start, not by any completion signal
      // from the manager.
      Handler().postDelayed(RefreshCompleteTask(this), 3000)
    }

    class RefreshCompleteTask(private val handler: PullRefreshHandler) : Runnable {
      override fun run() {
        handler.page.view.findViewById<PtrClassicFrameLayout>(R.id.home_group_fresh)
            .refreshComplete()
      }
    }
  }

  /**
   * 初始化
   */
  override fun init() {
    val manager = DeviceManager2.getInstance()
    val mData = manager.groupList
    if (mData.size >= 0) {
      // The adapter is kept in groupAdapter so GroupRefreshTask can later update it in place.
      groupAdapter = GroupAdapter(activity, mData)
      val gridView = view.findViewById<GridView>(R.id.lv_group_pager)
      gridView.adapter = groupAdapter
    }
  }

  /**
   * 刷新群组
   */
  class GroupRefreshTask(private val page: HomeBannerPage) : Runnable {
    override fun run() {
      Logger2.error("reFreshPager group")
      val manager = DeviceManager2.getInstance()
      val deviceList = manager.groupList
      if (deviceList.size >= 0) {
        if (HomeBannerControl.getGroupAdapter(page) != null) {
          val adapter = HomeBannerControl.getGroupAdapter(page)!!
          // replaceGroups returns false when a group brings a layout not seen before. An attached
          // grid reads the view type count only when its adapter is set, so a new adapter is built
          // and set here.
          if (!adapter.replaceGroups(deviceList)) {
            Logger2.error("reFreshPager group ====== ")
            HomeBannerControl.setGroupAdapter(page, GroupAdapter(page.activity, deviceList))
            val view = page.view.findViewById<GridView>(R.id.lv_group_pager)
            view.adapter = HomeBannerControl.getGroupAdapter(page)
          }

        } else {
          // With no adapter yet, the grid is set up from scratch through init.
          page.init()
        }
      }
    }
  }

  /**
   * 在界面线程刷新群组
   */
  override fun release() {
    // Adapter changes must happen on the main thread, so the refresh is posted there.
    activity.runOnUiThread(GroupRefreshTask(this))
  }
}
