/*
 * Hosts the home screen: a toolbar, a pager of banner pages, a bottom navigation bar and a
 * floating action menu whose buttons come from lists on BpModuleSdk. As an Observer of
 * EventNotifier, update() turns device-change events into throttled refresh() calls, shows or
 * hides the action menu by group count, finishes on a sign-out label and shows or clears an error
 * bar for TaskBase values. refresh() and RefreshHandler form a loop on message 1 that defers
 * repeated calls until 200 ms have passed. Lifecycle callbacks keep the stopped and firstResume
 * flags that gate event handling and data reloads, while small nested Runnable and listener
 * classes hold the activity and act on its views.
 */
package cn.calvito.bpmodule.activity.home

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.design.widget.BottomNavigationView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import cn.calvito.bpmodule.BpModuleSdk
import cn.calvito.bpmodule.LeftMenuChangeListener
import cn.calvito.bpmodule.R
import cn.calvito.bpmodule.activity.home.banner.HomeBannerPage
import cn.calvito.bpmodule.activity.home.banner.HomeDeviceFragment
import cn.calvito.bpmodule.activity.home.banner.SceneFragment
import cn.calvito.bpmodule.adapter2.BannerPagerAdapter
import cn.calvito.bpmodule.bean.ActivityView
import cn.calvito.bpmodule.model.LabelHolder
import cn.calvito.bpmodule.model.ModelItem
import cn.calvito.bpmodule.model.ValueHolder
import cn.calvito.bpmodule.task.TaskBase
import cn.calvito.bpmodule.sdk.DeviceManager2
import cn.calvito.le_android_sdk.common.SdkApplication
import cn.calvito.le_android_sdk.protocol.Logger2
import cn.calvito.theme.view.MyViewPager
import cn.calvito.tools.ThemeUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.getbase.floatingactionbutton.FloatingActionsMenu

import com.calvito.lskj_base.event.EventNotifier

import java.util.Observable
import java.util.Observer

/**
 * 首页
 */
class HomeActivity : AppCompatActivity(), Observer {

    /**
     * Time of the last refresh that actually released pages; starting at 0 lets the first
     * refresh() call run at once.
     */
    private var lastRefreshTime: Long = 0
    /**
     * Assigned in onCreate before the observer is registered, because refresh() uses it and
     * update() can call refresh().
     */
    lateinit var handler: Handler
    /**
     * Pointer position recorded on ACTION_DOWN; downY is the baseline for the vertical drag offset
     * in dispatchTouchEvent.
     */
    private var downX: Float = 0f
    private var downY: Float = 0f

    /**
     * Pages backing the home pager; filled by initPageList before the adapter takes the list, and
     * released on each executed refresh.
     */
    private var pageList: ArrayList<ActivityView>? = null
    var addMenuItem: MenuItem? = null

    /**
     * True between onStop and the next onResume; update() drops ModelItem events while it is set.
     */
    private var stopped = false
    private var progressDialog: MaterialDialog? = null
    /**
     * Lets onResume skip the reload on the first resume, right after onCreate has set everything
     * up.
     */
    private var firstResume = true

    /**
     * Throttles refreshes: a call more than 200 ms after the last executed one releases every page
     * at once, while an earlier call posts message 1 in 50 ms, which RefreshHandler turns back
     * into refresh(). Example: last run at t=1000 and a call at t=1100 retries at 1150, again at
     * 1200 (exactly 200, not more) and runs at 1250.
     */
    private fun refresh() {
        if (System.currentTimeMillis() - lastRefreshTime > 200) {
            Logger2.error("======================= 我刷新了1 =============================")
            pageList?.forEach {
                it.release()
            }

            lastRefreshTime = System.currentTimeMillis()
            // Drops any retry still queued, so a pending retry does not release the pages a second
            // time.
            handler.removeMessages(1)
            return
        }
        Logger2.error("======================= 我刷新了2 =============================")
        // Removing before sending keeps at most one retry queued, however many calls arrive.
        handler.removeMessages(1)
        handler.sendEmptyMessageDelayed(1, 50)
    }

    private fun createPageItem(): ActivityView {
        return HomeBannerPage(this)
    }

    /**
     * Initializes the SDK with the application singleton; onCreate does this before building pages
     * and wiring SDK listeners.
     */
    private fun initSdk() {
        BpModuleSdk.getInstance().init(SdkApplication.getInstance())
    }

    /**
     * When the menu opens and the current page has exactly one button, that button is clicked
     * directly and the menu collapsed, so a single action needs no extra tap; with more buttons
     * the menu stays open.
     */
    private fun setupActionButton() {
        Logger2.error("initActionButton")
        val actionMenu = this.findViewById<FloatingActionsMenu>(R.id.multiple_actions_down)
        actionMenu.setOnFloatingActionsMenuUpdateListener(object : FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {
            override fun onMenuExpanded() {

                // The current pager index picks which SDK button list decides.
                when (findViewById<MyViewPager>(R.id.vp_home).currentItem) {
                    0 -> {
                        //设备页面
                        //说明没有扩展的按钮
                        if (BpModuleSdk.deviceButtonList.size == 1) {
                            BpModuleSdk.deviceButtonList.get(0).onClick(actionMenu)
                            actionMenu.collapse()
                            return
                        }

                        // With no device buttons, the device page falls back to a sole group
                        // button.
                        if (BpModuleSdk.deviceButtonList.size == 0) {
                            if (BpModuleSdk.groupButtonList.size == 1) {
                                BpModuleSdk.groupButtonList.get(0).onClick(actionMenu)
                                actionMenu.collapse()
                                return
                            }
                        }


                    }
                    1 -> {
                        //group 页面
                        //说明没有扩展的按钮
                        if (BpModuleSdk.groupButtonList.size == 1) {
                            BpModuleSdk.groupButtonList.get(0).onClick(actionMenu)
                            actionMenu.collapse()
                            return
                        }
                    }
                    2 -> {
                        //场景按钮
                        if (BpModuleSdk.sceneButtonList.size == 1) {
                            BpModuleSdk.sceneButtonList.get(0).onClick(actionMenu)
                            actionMenu.collapse()
                            return
                        }
                    }
                }


            }

            override fun onMenuCollapsed() {

            }
        })
    }

    private fun onLeftMenuChanged() {
    }

    /**
     * Restarts DeviceManager2; onResume calls this on every resume after the first.
     */
    fun refreshData() {
        DeviceManager2.getInstance().onStart()
    }

    /**
     * Replaces any previous list with a fresh one holding a single HomeBannerPage.
     */
    private fun initPageList() {
        pageList = arrayListOf()

        pageList?.add(createPageItem())
    }


    /**
     * Tracks a vertical drag on every touch before children see it: the three class flags are
     * cleared on down and up, and during a move are true only while the pointer sits more than 200
     * pixels below the down point. Example: down at rawY 300 and a move to 550 gives an offset of
     * 250, so all three are set.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                HomeDeviceFragment.setRefreshing(false)
                HomeBannerPage.setInitialized(false)
                SceneFragment.setRefreshing(false)
                downX = ev!!.rawX
                downY = ev.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                var offset = ev!!.rawY - downY
                HomeDeviceFragment.setRefreshing(offset > 200)
                HomeBannerPage.setInitialized(offset > 200)
                SceneFragment.setRefreshing(offset > 200)
            }
            MotionEvent.ACTION_UP -> {
                HomeDeviceFragment.setRefreshing(false)
                HomeBannerPage.setInitialized(false)
                SceneFragment.setRefreshing(false)
            }

        }
        // The event is always passed on, so this tracking never consumes touches.
        return super.dispatchTouchEvent(ev)
    }

    override fun finish() {
        super.finish()

    }

    /**
     * Order matters here: the handler exists before initSdk and observer registration, and
     * pageList is filled before the pager adapter takes it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ThemeUtil.setThemeStatusBar(this, R.color.status_bar)
        setContentView(R.layout.bp_activity_home)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        Logger2.enabled = false
        this.supportActionBar?.setDisplayShowTitleEnabled(false)
        this.supportActionBar?.setHomeButtonEnabled(true)
        this.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        handler = RefreshHandler(this)
        initSdk()

        initPageList()
        onLeftMenuChanged()
        setupActionButton()
        BpModuleSdk.getInstance().setOnLeftMenuChangeListener(LeftMenuListener(this))

        val myViewPager = findViewById<MyViewPager>(R.id.vp_home)
        myViewPager.adapter = BannerPagerAdapter(pageList)
        //底部导航监听
        findViewById<BottomNavigationView>(R.id.navigation).setOnNavigationItemSelectedListener(navListener)

        //注册事件监听
        EventNotifier.getInstance().addObserver(this)

        // Indeterminate progress dialog; DismissDialogTask closes it 1600 ms later if it is still
        // showing.
        progressDialog = MaterialDialog.Builder(this).progress(true, 0).content(getString(R.string.loading)).build()
        progressDialog!!.show()
        handler.postDelayed(DismissDialogTask(this), 1600)

        val titleStr = this.findViewById<TextView>(R.id.tv_home_title)
        titleStr.text = getString(R.string.device)

    }

    /**
     * The menu resource id comes from the SDK's base action bean; without a bean only the default
     * menu is built.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val baseActionEventBean = BpModuleSdk.getInstance().getBaseActionEventBean()
        if (baseActionEventBean != null) {
            menuInflater.inflate(baseActionEventBean.id, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The toolbar home button finishes the activity; every other item is forwarded to the base
     * action bean when one is set.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item?.itemId == android.R.id.home) {
            finish()
        } else {
            val baseActionEventBean = BpModuleSdk.getInstance().getBaseActionEventBean()
            if (baseActionEventBean != null) {
                if (item != null) {
                    baseActionEventBean.onSelected(item)
                }
            }
        }

        return super.onOptionsItemSelected(item)

    }

    /**
     * Runs refresh() for message 1, the delayed retry posted by refresh(); other codes are
     * ignored. Handler() binds to the looper of the creating thread, here the main thread from
     * onCreate.
     */
    class RefreshHandler(private val activity: HomeActivity) : Handler() {

        override fun handleMessage(msg: Message) {
            when (msg?.what) {
                1 -> {
                    activity.refresh()
                }
            }
        }

    }

    /**
     * Coming back from stopped always goes through the refresh throttle.
     */
    override fun onRestart() {
        super.onRestart()
        refresh()
    }


    override fun onResume() {
        super.onResume()
        stopped = false
        // The first resume skips the data reload. Every later resume restarts DeviceManager2.
        if (firstResume) {
            firstResume = false
        } else {
            refreshData()
        }

        // Reported on every resume, including the first.
        BpModuleSdk.getInstance().tellActivityStart(this)
    }

    override fun onStop() {
        super.onStop()
        stopped = true
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so EventNotifier stops delivering update() calls to
        // this activity.
        EventNotifier.getInstance().deleteObserver(this)
        super.onDestroy()
    }

    /**
     * Posted from onCreate after progressDialog is built, which is why the non-null assertion
     * holds here.
     */
    internal class DismissDialogTask(private val activity: HomeActivity) : Runnable {
        override fun run() {
            if(  activity.progressDialog!!.isShowing){
                activity.progressDialog?.dismiss()
            }
        }
    }

    /**
     * Forwards SDK left-menu changes to onLeftMenuChanged.
     */
    class LeftMenuListener(private val activity: HomeActivity) : LeftMenuChangeListener {
        override fun onLeftMenuChange() {
            activity.onLeftMenuChanged()
        }
    }

    /**
     * Receives EventNotifier broadcasts and dispatches on the payload type: ModelItem events
     * change menu visibility and may refresh, a LabelHolder can finish the activity, and
     * ValueHolder keys show or clear the error bar.
     */
    override fun update(observable: Observable?, data: Any?) {
        if (data is ModelItem) {
            if (stopped) {
                return
            }
            //更新按钮隐藏
            runOnUiThread(
                    if (DeviceManager2.getInstance().getGroups().size() == 16) {
                        // Exactly 16 groups hides the floating menu and any other count shows it;
                        // the count is read on the calling thread, the view change runs on the UI
                        // thread.
                        HideMenuTask(this)
                    } else {
                        ShowMenuTask(this)
                    }
            )
            // Only these four names trigger a refresh; other ModelItem events just update menu
            // visibility.
            if (data.name == "DEVICE_UPDATE" || data.name == "DEVICE_ADD"
                    || data.name == "DEVICE_DEL" || data.name == "device_refresh") {
                refresh()
            }
        } else if (data is LabelHolder) {
            // Finishing is posted with runOnUiThread, so it runs on the UI thread wherever
            // update() was called.
            if (data.text == "SING_OUT_INTENT") {
                runOnUiThread(FinishTask(this))
            }
        } else if (data is ValueHolder) {
            when (data.key) {
                "error" -> {
                    if (data.value != null) {
                        // The value must be an TaskBase, or this cast throws
                        // ClassCastException.
                        val message = data.value as TaskBase
                        //显示提示
                        val view = findViewById<LinearLayout>(R.id.bp_error_llayout)
                        // The bar shows the task's name, and clear_error later matches on that
                        // same text.
                        view.visibility = View.VISIBLE

                        val textView = findViewById<TextView>(R.id.bp_error_msg)
                        textView.text = message.name

                        // An inactive task hides the button with INVISIBLE, which keeps its layout
                        // space, and never schedules an auto-hide.
                        if (!message.isActive) {
                            val btAction = findViewById<Button>(R.id.bp_error_action)
                            btAction.visibility = View.INVISIBLE
                        } else {
                            val btAction = findViewById<Button>(R.id.bp_error_action)
                            btAction.visibility = View.VISIBLE
                            btAction.text = message.description
                            btAction.setOnClickListener(ErrorActionListener(this, message))

                            // A positive interval hides the bar after that many milliseconds; 0 or
                            // less leaves it until a clear_error arrives.
                            if (message.interval > 0L) {
                                handler.postDelayed(HideErrorTask(this), message.interval)
                            }
                        }
                    }
                }

                "clear_error" -> {
                    if (data.value != null) {
                        val message = data.value as TaskBase
                        //隐藏提示
                        val view = findViewById<LinearLayout>(R.id.bp_error_llayout)
                        if (view.visibility == View.VISIBLE) {
                            //判断名字是否相同
                            val text = message.name
                            val textView = findViewById<TextView>(R.id.bp_error_msg)
                            // Compared with equals, so a clear for a different task's name leaves
                            // the current error shown.
                            if (text == textView.text) {
                                view.visibility = View.GONE
                            }
                        }
                    }

                }
            }
        }

    }

    /**
     * Hides the error bar whatever message it shows when it runs.
     */
    internal class HideErrorTask(private val activity: HomeActivity) : Runnable {

        override fun run() {
            val view = activity.findViewById<LinearLayout>(R.id.bp_error_llayout)
            view.visibility = View.GONE
        }
    }

    /**
     * Runs the task with the context of the error TextView, which is this activity.
     */
    internal class ErrorActionListener(private val activity: HomeActivity, private val message: TaskBase) : View.OnClickListener {

        override fun onClick(view: View?) {
            val textView = activity.findViewById<TextView>(R.id.bp_error_msg)
            message.execute(textView.context)

        }
    }

    internal class FinishTask(private val activity: HomeActivity) : Runnable {
        override fun run() {
            activity.finish()
        }

    }

    /**
     * Posted through runOnUiThread from update() when the group count is 16; ShowMenuTask covers
     * every other count.
     */
    internal class HideMenuTask(private val activity: HomeActivity) : Runnable {
        override fun run() {
            activity.findViewById<FloatingActionsMenu>(R.id.multiple_actions_down).visibility= View.GONE
        }
    }

    internal class ShowMenuTask(private val activity: HomeActivity) : Runnable {
        override fun run() {
            activity.findViewById<FloatingActionsMenu>(R.id.multiple_actions_down).visibility= View.VISIBLE
        }
    }

    private val refreshCallback :()->Unit  = RefreshTask(this)

    /**
     * Function-typed wrapper so refresh() can be passed where a ()->Unit is expected.
     */
    class RefreshTask(private val activity: HomeActivity):()->Unit{
        override fun invoke() {
            activity.refresh()
        }

    }

    private val navListener = NavigationListener(this)

    /**
     * Switches tabs: device shows its title, the floating menu and the device buttons only, then
     * jumps to page 0; group shows the group buttons only and jumps to page 1 without touching
     * menu visibility. Returning true marks the item selected, and unknown ids return false.
     */
    class NavigationListener(private val activity: HomeActivity) :  BottomNavigationView.OnNavigationItemSelectedListener{
         override  fun onNavigationItemSelected(item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.navigation_device -> {
                    activity.addMenuItem?.isVisible = true

                    activity.findViewById<TextView>(R.id.tv_home_title).text = activity.getString(R.string.device)

                    activity.findViewById<FloatingActionsMenu>(R.id.multiple_actions_down).visibility = View.VISIBLE
                    BpModuleSdk.deviceButtonList.forEach {
                        it.button.visibility = View.VISIBLE
                    }
                    BpModuleSdk.groupButtonList.forEach {
                        it.button.visibility = View.GONE
                    }
                    BpModuleSdk.sceneButtonList.forEach {
                        it.button.visibility = View.GONE
                    }

                    //滑动到第一页
                    activity.findViewById<MyViewPager>(R.id.vp_home).setCurrentItem(0, false)

                    return true
                }
                R.id.navigation_group -> {

                    activity.addMenuItem?.isVisible = false
                    activity.findViewById<TextView>(R.id.tv_home_title).text = activity.getString(R.string.group)
                    BpModuleSdk.deviceButtonList.forEach {
                        it.button.visibility = View.GONE
                    }
                    BpModuleSdk.groupButtonList.forEach {
                        it.button.visibility = View.VISIBLE
                    }
                    BpModuleSdk.sceneButtonList.forEach {
                        it.button.visibility = View.GONE
                    }
                    //滑动到第二页
                    activity.findViewById<MyViewPager>(R.id.vp_home).setCurrentItem(1, false)
                    return true
                }
            }
            return false
        }

    }

    /**
     * Same DeviceManager2 restart as refreshData, with a log line first.
     */
    fun startRefresh(){
        Logger2.error("开始刷新")
        DeviceManager2.getInstance().onStart()
    }
}
