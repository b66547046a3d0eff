/*
 * Builds the scenes page: a pull-to-refresh frame around a list of the scenes held by
 * DeviceManager2. createView only inflates the layout and installs the refresh handler; the list
 * is filled in init, and release posts SceneLoadTask to the UI thread to reload it. A pull is
 * accepted only while this class's own refreshing flag is on and the list is at its top, and each
 * pull closes its spinner after 3000 ms.
 */
package cn.calvito.bpmodule.activity.home.banner

import android.os.Handler
import android.view.View
import android.widget.ListView
import cn.calvito.bpmodule.R
import cn.calvito.bpmodule.bean.ActivityView
import cn.calvito.bpmodule.bean.BaseScene
import cn.calvito.bpmodule.sdk.DeviceManager2
import cn.calvito.bpmodule.adapter.ItemAdapter
import cn.calvito.le_android_sdk.protocol.Logger2
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class SceneFragment protected constructor() : ActivityView(null) {

    /**
     * Null until init runs; SceneLoadTask checks this to choose between updating the adapter and
     * building the list from scratch.
     */
    private var adapter: ItemAdapter? = null

    private fun initRefresh() {
        view.findViewById<PtrClassicFrameLayout>(R.id.ptr_frame_layout)
            .setPtrHandler(SceneRefreshHandler(this))
        view.findViewById<PtrClassicFrameLayout>(R.id.ptr_frame_layout)
            .setLastUpdateTimeRelateObject(this)
    }

    override fun createView(): View {
        view = View.inflate(activity, R.layout.pager_scene, null)
        initRefresh()
        return view
    }

    private class SceneRefreshHandler(private val fragment: SceneFragment) : PtrHandler {
        // Pulling down is only allowed while the flag is set and the list is scrolled to its top
        override fun checkCanDoRefresh(
            frame: PtrFrameLayout,
            content: View,
            header: View,
        ): Boolean {
            return if (isRefreshing()) {
                val listView = fragment.view.findViewById<ListView>(R.id.lv_scene_pager)
                if (listView.firstVisiblePosition != 0) {
                    false
                } else {
                    PtrDefaultHandler.checkContentCanBePulledDown(
                        frame,
                        fragment.view.findViewById<ListView>(R.id.lv_scene_pager),
                        header
                    )
                }
            } else {
                false
            }
        }

        override fun onRefreshBegin(frame: PtrFrameLayout) {
            // Unlike the device page, this refresh calls DeviceManager2.onDestroy(), then closes the
            // spinner after a fixed 3000 ms.
            DeviceManager2.getInstance().onDestroy()
            Handler().postDelayed(SceneStopRefreshTask(this), 3000)
        }

        private class SceneStopRefreshTask(private val handler: SceneRefreshHandler) : Runnable {
            override fun run() {
                // Looks the frame up through the fragment when the delay ends, so the fragment's
                // view must still be set at that time; unlike the home page, no fragment method is
                // used here.
                handler.fragment.view.findViewById<PtrClassicFrameLayout>(R.id.ptr_frame_layout)
                    .refreshComplete()
            }
        }
    }




    /**
     * Builds a new ItemAdapter over the manager's current scene list and attaches it each time it
     * runs, replacing any adapter already set.
     */
    override fun init() {
        val manager = DeviceManager2.getInstance()
        val scenes: ArrayList<BaseScene> = manager.sceneList
        if (scenes.size >= 0) {
            adapter = ItemAdapter(activity, scenes)
            view.findViewById<ListView>(R.id.lv_scene_pager)
                .adapter = adapter
        }
    }

    /**
     * An existing adapter gets the new list through replaceData, and only a false result creates
     * and attaches a new adapter; with no adapter yet the task falls back to init.
     */
    private class SceneLoadTask(private val fragment: SceneFragment) : Runnable {
        override fun run() {
            val manager = DeviceManager2.getInstance()
            val scenes: ArrayList<BaseScene> = manager.sceneList
            if (scenes.size >= 0) {
                if (fragment.adapter != null) {
                    if (!fragment.adapter!!.replaceData(scenes)) {
                        fragment.adapter = ItemAdapter(fragment.activity, scenes)
                        fragment.view.findViewById<ListView>(R.id.lv_scene_pager).adapter = fragment.adapter
                    }
                } else {
                    fragment.init()
                }
            }
        }
    }

    override fun release() {
        // Logs at error level before posting, so each reload request shows in the log.
        Logger2.error("reFreshPager scene")
        activity.runOnUiThread(SceneLoadTask(this))
    }

    companion object SceneFragmentCompanion {
        /**
         * Separate from the home page's flag; it starts false, so pulls on this page are refused
         * until setRefreshing(true) is called here.
         */
        private var refreshing = false
        fun setRefreshing(refreshing: Boolean) {
            SceneFragmentCompanion.refreshing = refreshing
        }

        fun isRefreshing(): Boolean {
            return refreshing
        }
    }
}
