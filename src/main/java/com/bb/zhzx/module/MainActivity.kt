/*
 * Hosts the app's four main tabs as fragments that are created once and then only shown or hidden,
 * plus a bottom sheet that lists users for a chosen category. Tab changes go from the bottom
 * navigation listener through setCurrentTab, with oldPosition and targetPosition recording where
 * to return after a login prompt. RxBus events open or toggle the sheet (Bus_Bottom_Sheet) and
 * finish a login (Bus_LoginFinish). A push-message handler turns custom pushes into a dialog that
 * can open a screen named in the message. init must run before the sheet or the tabs are used,
 * because it fills fragments and mAdapter.
 */
package com.bb.zhzx.module

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bb.zhzx.DataCtrlClass
import com.bb.zhzx.R
import com.bb.zhzx.adapter.MainCategoryListAdapter
import com.bb.zhzx.base.BaseActivity
import com.bb.zhzx.bean.ApiCategoryVo
import com.bb.zhzx.bean.ApiWrapperVo
import com.bb.zhzx.bean.NotificationBean
import com.bb.zhzx.bean.User
import com.bb.zhzx.module.login.LoginActivity
import com.bb.zhzx.pop.MainTipPop
import com.bb.zhzx.utils.SZWUtils
import com.bb.zhzx.utils.StatusBarUtil
import com.blankj.utilcode.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.roundview.RoundTextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.entity.UMessage
import kotlinx.android.synthetic.main.activity_main.*

import java.util.ArrayList

@Route(path = "/com/MainActivity")
class MainActivity : BaseActivity(), OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Index order here matches the positions used by getCurrentId and setCurrentTab: 0 main, 1
     * second, 2 category, 3 mine.
     */
    private var fragments = ArrayList<Fragment>()
    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private var isHotCategory: Boolean = false
    private var currentPage = 1
    private var refreshState: Int = 0//0刷新或者第一次 1加载
    private var categoryId: String = ""
    private var apiWrapperVo: ApiWrapperVo? = null

    //栈顶回退
    private var oldPosition = 0
    private var targetPosition = 0

    /**
     * Assigned in initBottomSheet, so any bus event or refresh that reaches it before init would
     * throw.
     */
    private lateinit var mAdapter: MainCategoryListAdapter<User>

    lateinit var mainTipPop: MainTipPop

    override fun initToolbar() {
        StatusBarUtil.darkMode(this)
    }

    override fun setInflateId(): Int {
        return R.layout.activity_main

    }

    /**
     * All four fragments are added in a single transaction and three are hidden at once, so later
     * tab switches only toggle visibility and each fragment keeps its views and state.
     */
    override fun init() {
        //初始化4个Fragment添加到队列中
        var ts = supportFragmentManager.beginTransaction()
        fragments.add(MainFragment.newInstance())
        fragments.add(SecondFragment.newInstance())
        fragments.add(CategoryFragment.newInstance())
        fragments.add(MineFragment.newInstance())
        ts.add(R.id.frameLayout, fragments[0])
        ts.add(R.id.frameLayout, fragments[1])
        ts.add(R.id.frameLayout, fragments[2])
        ts.add(R.id.frameLayout, fragments[3])
        ts.hide(fragments[1])
        ts.hide(fragments[2])
        ts.hide(fragments[3])
        ts.commit()

        // Returning true marks the item as selected even for tab 3 when login fails, which is why
        // onActivityResult reselects the previous item afterwards.
        bottom_navigation.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                getCurrentId(0) -> {
                    oldPosition = 0
                    targetPosition = 0
                    setCurrentTab(0)
                }
                getCurrentId(1) -> {
                    oldPosition = 1
                    targetPosition = 1
                    setCurrentTab(1)
                }
                getCurrentId(2) -> {
                    oldPosition = 2
                    targetPosition = 2
                    setCurrentTab(2)
                }
                // oldPosition is deliberately left unchanged here, so a cancelled login can return
                // to the last tab that was actually shown.
                getCurrentId(3) -> {
                    targetPosition = 3
                    if (SZWUtils.checkLogin(this)) {
                        setCurrentTab(3)
                    }
                }
            }
            true
        }

        SZWUtils.disableShiftMode(bottom_navigation)

        initBottomSheet()
        initSpeedDial(false)
        initPush()
        initTip()
    }

    //主页面提示
    private fun initTip() {
        mainTipPop = MainTipPop(this)

    }

    private fun initPush() {
        // Custom messages are expected to carry JSON matching NotificationBean in their custom
        // field; the UI work is posted to the main thread because the handler is not called on it.
        val messageHandler = object : UmengMessageHandler() {
            override fun dealWithCustomMessage(context: Context?, msg: UMessage?) {
                this@MainActivity.runOnUiThread {
                    // Any failure while parsing the message or building the dialog is only
                    // printed, and the message is dropped.
                    try {
                        val gson = Gson()
                        val notificationBean = gson.fromJson(msg?.custom, NotificationBean::class.java)
                        val builder = AlertDialog.Builder(this@MainActivity)
                        val dialogView = View.inflate(this@MainActivity,
                                R.layout.layout_dialog_bottom, null)
                        val alertDialog = builder.setView(dialogView)
                                .setTitle(notificationBean.title)//标题
                                .setMessage(notificationBean.text)//内容

                                .show()
                        dialogView.findViewById<RoundTextView>(R.id.bt_confirm).text = "去查看"
                        dialogView.findViewById<TextView>(R.id.bt_cancel).text = "忽略"
                        dialogView.findViewById<TextView>(R.id.bt_cancel).setOnClickListener {
                            alertDialog?.dismiss()
                        }
                        // Opens whatever activity class the message names; each extra is attached
                        // only when its string is non-empty, and orderId is sent as a Long rather
                        // than a string.
                        dialogView.findViewById<RoundTextView>(R.id.bt_confirm).setOnClickListener {
                            val intent = Intent()
                            intent.setClassName(this@MainActivity, notificationBean.activityUrl)
                            if (notificationBean.orderId.isNotEmpty())
                                intent.putExtra("orderId", notificationBean.orderId.toLong())
                            if (notificationBean.courseId.isNotEmpty())
                                intent.putExtra("courseId", notificationBean.courseId)
                            if (notificationBean.type.isNotEmpty())
                                intent.putExtra("courseType", notificationBean.type)
                            if (notificationBean.secretId.isNotEmpty())
                                intent.putExtra("secretId", notificationBean.secretId)
                            startActivity(intent)
                            alertDialog?.dismiss()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }

        val mPushAgent = PushAgent.getInstance(this@MainActivity)
        mPushAgent.messageHandler = messageHandler
    }

    override fun onDestroy() {
        // The process-wide push agent gets a plain handler, so it no longer holds this activity.
        PushAgent.getInstance(this).messageHandler = UmengMessageHandler()
        super.onDestroy()
    }

    private fun initSpeedDial(addActionItems: Boolean) {
        bt_speedDial.setOnClickListener {
            when (it) {
                bt_speedDial -> {
                    ARouter.getInstance().build("/com/GroupPwdActivity")
                            .withBoolean("isShowSoft", true).navigation()
                }
            }
        }
    }


    /**
     * Commits with state loss allowed, because this can be reached from delayed posts after login
     * or from onActivityResult, when the activity state may already be saved. Positions outside
     * 0..3 commit an empty transaction.
     */
    private fun setCurrentTab(position: Int) {
        var ts = supportFragmentManager.beginTransaction()
        when (position) {
            0 -> {
                bt_speedDial.show()
                ts.show(fragments[0])
                ts.hide(fragments[1])
                ts.hide(fragments[2])
                ts.hide(fragments[3])
            }
            1 -> {
                bt_speedDial.hide()
                ts.hide(fragments[0])
                ts.show(fragments[1])
                ts.hide(fragments[2])
                ts.hide(fragments[3])
            }
            2 -> {
                bt_speedDial.hide()
                ts.hide(fragments[0])
                ts.hide(fragments[1])
                ts.show(fragments[2])
                ts.hide(fragments[3])
            }
            3 -> {
                bt_speedDial.show()
                ts.hide(fragments[0])
                ts.hide(fragments[1])
                ts.hide(fragments[2])
                ts.show(fragments[3])
            }
        }
        ts.commitAllowingStateLoss()
    }

    //主页面登录回退重新定位
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 200 and the cancel result together mean the login screen opened for the
        // mine tab was backed out of; setting selectedItemId runs the navigation listener again
        // for oldPosition. Example: on tab 1, tap mine, cancel login, and tab 1 is selected again.
        if (resultCode == LoginActivity.RESULT_LOGIN_CANCELED && requestCode == 200) {
            bottom_navigation.selectedItemId = getCurrentId(oldPosition)
        }
    }

    /**
     * Maps a tab index to its menu item id; any other index gives 0, which matches no menu item.
     */
    private fun getCurrentId(position: Int): Int {
        return when (position) {
            0 -> R.id.action_msg
            1 -> R.id.action_contact
            2 -> R.id.action_type
            3 -> R.id.action_my
            else -> 0
        }
    }

    @Subscribe(tags = [Tag("Bus_Bottom_Sheet")], thread = EventThread.MAIN_THREAD)
    fun bottomSheet(categoryVo: ApiCategoryVo) {
        if (bottomSheetBehavior != null && bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        } else {
            val bottomSheetTextView = findViewById<TextView>(R.id.bt_bottom_dismiss)
            bottomSheetTextView.setText(categoryVo.name)
            mAdapter.setNewData(ArrayList())
            initBottomSheetData(categoryVo)

        }
    }


    //请求数据显示BottomSheet
    private fun initBottomSheetData(categoryVo: ApiCategoryVo) {
        // type 2 marks the hot category, which getList3 receives as a separate flag next to the
        // id.
        categoryId = categoryVo.id
        isHotCategory = categoryVo.type == 2//如果是热门则type=2
        // The sheet is expanded right away while the request is still running, so it opens on the
        // empty list cleared by bottomSheet.
        onRefresh(null)
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED

    }

    private fun initBottomSheet() {
        StatusBarUtil.setMargin(this, findViewById(R.id.layout_bottom))
        SZWUtils.setMargin(findViewById<ConstraintLayout>(R.id.layout_bottom), 8.0f)
        // The behavior is taken from the bottomSheet view; every expand, collapse and back-key
        // check later goes through this reference.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById<CoordinatorLayout>(R.id.bottomSheet))
        mAdapter = MainCategoryListAdapter<User>()
        mBottomSheetRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter.bindToRecyclerView(mBottomSheetRecyclerView)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        bt_cancel.setOnClickListener(this)
        bt_bottom_dismiss.setOnClickListener(this)

        mAdapter.setOnItemClickListener { adapter, view, position ->
            ARouter.getInstance().build("/com/TeacherDetailActivity")
                    .withString("teacherId", mAdapter.data[position].userId).navigation()
        }
        // y sums every vertical scroll delta, and the header elevation follows it up to a cap of
        // 10. Example: after scrolling 4 px the elevation is 4, and after 25 px it stays at 10.
        mBottomSheetRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var y = 0
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                y += dy
                layout_top.elevation = if (y >= 10) 10f else y.toFloat()
            }
        })
    }


    /**
     * The clicked view is compared against freshly looked-up views, so only the dismiss text and
     * the cancel image collapse the sheet.
     */
    override fun onClick(r: View?) {
        when (r) {
            findViewById<TextView>(R.id.bt_bottom_dismiss), findViewById<ImageView>(R.id.bt_cancel) ->
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * The callback stops the refresh animation on every reply, but only replaces the list when
     * data arrives; a null result leaves the current rows in place.
     */
    private fun iniData() {
        DataCtrlClass.getList3(isHotCategory, categoryId) { categoryVo ->
            findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            if (categoryVo != null) {
                mAdapter.setNewData(categoryVo)
            }
        }
    }

    /**
     * Resets paging to the first page before loading; the refresh layout passes itself in, and
     * internal callers pass null.
     */
    override fun onRefresh(refreshLayout: RefreshLayout?) {
        apiWrapperVo = null
        refreshState = 0
        currentPage = 1
        iniData()
    }

    override fun onLoadMoreRequested() {
        refreshState = 1
        iniData()
    }

    /**
     * 登录成功处理
     * 1.设置栈顶页面回退重新selectItem
     * 2.缓存提示是否已经在本页面首次出现
     */
    @Subscribe(tags = [Tag("Bus_LoginFinish")], thread = EventThread.MAIN_THREAD)
    fun loginFinish(data: String) {
        // The 200 ms delay gives the login screen time to close before the navigation switches;
        // setting selectedItemId runs the listener, which now reaches setCurrentTab for the tab
        // the user asked for.
        bottom_navigation.postDelayed({
            bottom_navigation.selectedItemId = getCurrentId(targetPosition)
        }, 200)

        showTip()
    }

    /**
     * The tip is shown once per app version: the last version that showed it is kept under
     * MainTip, default 0. Example: stored 5 and running version 6 shows the tip and stores 6, so
     * the next login with version 6 skips it.
     */
    private fun showTip() {
        var flag = false
        val mSharePreferences = getSharedPreferences(this@MainActivity.packageName, Context.MODE_PRIVATE)
        val preVersionCode = mSharePreferences.getInt("MainTip", 0)
        if (AppUtils.getAppVersionCode() > preVersionCode) {
            //显示提示
            flag = true
        }
        if (flag) {
            val editor = mSharePreferences.edit()
            editor.putInt("MainTip", AppUtils.getAppVersionCode())
            editor.apply()
            // Posted with a delay so the anchor button is laid out and visible before the popup is
            // attached to it.
            frameLayout.postDelayed({
                mainTipPop.showPopupWindow(bt_speedDial, "点击 “+”按钮，可输入开团密码加入团购课程")
            }, 300)
        }
    }

    /**
     * Back always gets consumed here: it collapses an expanded sheet, and otherwise sends the user
     * to the home screen, so the activity is not finished by back.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bottomSheetBehavior != null && bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            } else {
                val intent = Intent(Intent.ACTION_MAIN)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.addCategory(Intent.CATEGORY_HOME)
                startActivity(intent)
            }

            return true
        }
        return super.onKeyDown(keyCode, event)
    }


}
