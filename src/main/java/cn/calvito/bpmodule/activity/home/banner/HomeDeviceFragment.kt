/*
 * Builds the home page view: a pull-to-refresh frame, a single-image banner and a list of the
 * devices marked for the home page. createView inflates the layout, fills bannerImages, then wires
 * the refresh handler, the banner and the device list in that order. A pull is accepted only while
 * the shared refreshing flag is on; it asks HomeActivity to refresh and closes the spinner 3000 ms
 * later through stopRefresh. release posts a RefreshTask to the UI thread, which rebuilds the
 * device list from DeviceManager2.
 */
package cn.calvito.bpmodule.activity.home.banner

import android.os.Handler
import android.view.View
import android.widget.ListView
import cn.calvito.bpmodule.R
import cn.calvito.bpmodule.activity.home.HomeActivity
import cn.calvito.bpmodule.activity.home.adapter.DeviceAdapter
import cn.calvito.bpmodule.bean.ActivityView
import cn.calvito.bpmodule.bean.BaseDevice
import cn.calvito.bpmodule.sdk.DeviceManager2
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class HomeDeviceFragment protected constructor() : ActivityView(null) {


    companion object DeviceFragmentCompanion {
        /**
         * Held in the companion, so one flag is shared by every HomeDeviceFragment instance; it
         * starts as false, which blocks every pull until setRefreshing(true) is called.
         */
        private var refreshing = false
        fun setRefreshing(refreshing: Boolean) {
            DeviceFragmentCompanion.refreshing = refreshing
        }

        fun isRefreshing(): Boolean {
            return refreshing
        }
    }

    /**
     * Kept across reloads so loadDevices can hand new data to the existing adapter instead of
     * always building a new one.
     */
    private var adapter: DeviceAdapter? = null
    private var bannerImages: ArrayList<Int>? = null

    private fun initRefresh() {
        view.findViewById<PtrClassicFrameLayout>(R.id.ptr_frame_layout)
            .setPtrHandler(DeviceRefreshHandler(this))
        // Ties the header's last-update time to this fragment.
        view.findViewById<PtrClassicFrameLayout>(R.id.ptr_frame_layout)
            .setLastUpdateTimeRelateObject(this)
    }

    private class DeviceRefreshHandler(val fragment: HomeDeviceFragment) : PtrHandler {
        // Pulling down is only allowed while the flag is set and the list is scrolled to its top
        override fun checkCanDoRefresh(
            frame: PtrFrameLayout,
            content: View,
            header: View,
        ): Boolean {
            return if (isRefreshing()) {
                val listView = fragment.view.findViewById<ListView>(R.id.lv_home_pager)
                if (listView.firstVisiblePosition != 0) {
                    false
                } else {
                    PtrDefaultHandler.checkContentCanBePulledDown(
                        frame,
                        fragment.view.findViewById<ListView>(R.id.lv_home_pager),
                        header
                    )
                }
            } else {
                false
            }
        }

        override fun onRefreshBegin(frame: PtrFrameLayout) {
            (fragment.activity as HomeActivity).refreshData()
            // Handler() binds to the calling thread's looper; the spinner is closed after a fixed
            // 3000 ms without waiting on any signal from refreshData.
            Handler().postDelayed(StopRefreshTask(this), 3000)
        }

        private class StopRefreshTask(private val handler: DeviceRefreshHandler) : Runnable {
            override fun run() {
                handler.fragment.stopRefresh()
            }
        }
    }

    private class RefreshTask(private val fragment: HomeDeviceFragment) : Runnable {
        override fun run() {
            fragment.loadDevices()
        }
    }

    /**
     * Creates a fresh ImageHolder for every banner page; the type parameter is met only by an
     * unchecked cast, so instance is shared as ImageHolderCreator<Any> and recast in initBanner.
     */
    private class ImageHolderCreator<Holder> : CBViewHolderCreator<Holder>{
        companion object{
            val instance = ImageHolderCreator<Any>()
        }

        override fun createHolder(): Holder {
            return newHolder() as Holder
        }
        private fun newHolder(): ImageHolder {
            return ImageHolder()
        }
    }

    /**
     * Keeps only devices with isShowInHomePager set and writes that result back into the list
     * object returned by deviceList before showing it; for example 5 devices with 2 flagged leave
     * a 2-item list.
     */
    private fun loadDevices() {
        val deviceManager2 = DeviceManager2.getInstance()
        val devices: ArrayList<BaseDevice> = deviceManager2.deviceList
        val showefices: ArrayList<BaseDevice> = ArrayList<BaseDevice>()
        if (devices.size >= 0) {
            for (baseDevice in devices) {
                if (baseDevice.isShowInHomePager) {
                    showefices.add(baseDevice)
                }
            }
            devices.clear()
            devices.addAll(showefices)


            if (adapter != null) {
                // When the existing adapter accepts the new list the method returns before
                // touching the ListView; only a false result builds a new adapter, which is then
                // attached below.
                if (!adapter!!.replaceDevices(devices)) {
                    adapter = DeviceAdapter(activity, devices)
                } else {
                    return
                }
            } else {
                adapter = DeviceAdapter(activity, devices)
            }
            view.findViewById<ListView>(R.id.lv_home_pager)
                .adapter = adapter
        }
    }

    private fun initBanner() {
        val mConvenientBanner =
            view.findViewById<View>(R.id.convenient_banner) as ConvenientBanner<Int>

        mConvenientBanner.setPages(
            ImageHolderCreator.instance as CBViewHolderCreator<Any>?, bannerImages)
            .setPageIndicator(intArrayOf(R.drawable.indicator_unselected, R.drawable.indicator_selected))
            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
        // Looping is off and createView adds only one image, so the turning started below has a
        // single page; startTurning takes its interval in milliseconds.
        mConvenientBanner.setCanLoop(false)
        //开启轮播
        mConvenientBanner.startTurning(3000)
    }

    override fun createView(): View {
        // Order matters: the helpers below look up views in view, and initBanner reads
        // bannerImages, so both must be set first.
        view = View.inflate(activity, R.layout.pager_home, null)
        bannerImages = ArrayList()
        bannerImages?.add(R.drawable.banner_home)
        initRefresh()
        initBanner()
        loadDevices()
        return view
    }


    /**
     * Reloads the device list; the work is posted to the UI thread because loadDevices sets the
     * ListView's adapter.
     */
    override fun release() {
        activity.runOnUiThread(RefreshTask(this))
    }

    /**
     * Ends the pull-to-refresh animation; StopRefreshTask calls this once its 3000 ms delay
     * passes.
     */
    fun stopRefresh() {
        view.findViewById<PtrClassicFrameLayout>(R.id.ptr_frame_layout)
            .refreshComplete()
    }

}
