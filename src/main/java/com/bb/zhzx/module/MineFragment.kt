/*
 * Shows the signed-in user's profile screen: a toolbar, the user's name and a row of tabs that
 * each open another screen, a web page or a dialog. The name label is filled by onRefresh, which
 * runs when the view is set up, when the fragment is shown again while logged in, and when a
 * "Bus_Refresh_Main" bus event arrives. initEvent points every clickable label at onClick, which
 * picks the action by comparing the clicked view with each label. Logging out clears the stored
 * user and posts that same bus event, so subscribers such as this fragment redraw their logged-out
 * state.
 */
package com.bb.zhzx.module

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.alibaba.android.arouter.launcher.ARouter
import com.bb.zhzx.DataCtrlClass
import com.bb.zhzx.R
import com.bb.zhzx.app.MyApplication
import com.bb.zhzx.base.MyBaseFragment
import com.bb.zhzx.bean.User
import com.bb.zhzx.config.PreferencesService
import com.bb.zhzx.config.Urls
import com.bb.zhzx.module.group.StartGBActivity
import com.bb.zhzx.utils.SZWUtils
import com.bb.zhzx.utils.StatusBarUtil
import com.bb.zhzx.widget.MyWebActivity
import com.blankj.utilcode.util.SizeUtils
import com.flyco.roundview.RoundTextView
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class MineFragment : MyBaseFragment(), OnRefreshListener, View.OnClickListener {

    companion object {
        /**
         * The bundle is empty, so the fragment needs no arguments.
         */
        fun newInstance(): MineFragment {
            val fragment = MineFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only refreshes when the fragment becomes visible and a user is logged in; a logged-out
        // return leaves the label as it was until the bus event or another refresh clears it.
        if (hidden == false && MyApplication.checkUserLogin()) {
            onRefresh(null)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_mine, container, false)
        // The base class holds the inflated view, and the returned rootView is that stored view.
        setRootView(view)
        return rootView
    }

    /**
     * Every lookup here goes through requireView(), which throws if the view has not been created
     * yet, so this must run after onCreateView.
     */
    override fun initView() {
        initBar()
        onRefresh(null)
    }

    /**
     * All eight labels share this fragment as their listener; onClick tells them apart by view
     * identity.
     */
    override fun initEvent() {
        this.requireView().findViewById<AppCompatTextView>(R.id.tv_phone).setOnClickListener(this)
        this.requireView().findViewById<AppCompatTextView>(R.id.tv_tab_1).setOnClickListener(this)
        this.requireView().findViewById<AppCompatTextView>(R.id.tv_tab_2).setOnClickListener(this)
        this.requireView().findViewById<AppCompatTextView>(R.id.tv_tab_3).setOnClickListener(this)
        this.requireView().findViewById<AppCompatTextView>(R.id.tv_tab_4).setOnClickListener(this)
        this.requireView().findViewById<AppCompatTextView>(R.id.tv_tab_5).setOnClickListener(this)
        this.requireView().findViewById<AppCompatTextView>(R.id.tv_tab_6).setOnClickListener(this)
        this.requireView().findViewById<AppCompatTextView>(R.id.tv_tab_exit).setOnClickListener(this)
    }

    private fun initBar() {
        // Each line looks the toolbar up again; all of them act on the same view.
        this.requireView().findViewById<Toolbar>(R.id.toolbar).navigationIcon = null
        this.requireView().findViewById<Toolbar>(R.id.toolbar).setLogo(R.mipmap.icon_logo_main)
        this.requireView().findViewById<Toolbar>(R.id.toolbar).title = "个人中心"
        // The content inset is 20dp at the start, and the title sits a further 35dp in, leaving
        // room for the logo set above.
        this.requireView().findViewById<Toolbar>(R.id.toolbar).setContentInsetsRelative(SizeUtils.dp2px(20f), 0)
        this.requireView().findViewById<Toolbar>(R.id.toolbar).setTitleMargin(SizeUtils.dp2px(35f), 0, 0, 0)
        StatusBarUtil.setPaddingSmart(this.requireActivity(), this.requireView().findViewById<Toolbar>(R.id.toolbar))
    }

    /**
     * The refreshLayout argument is never read, so callers pass null.
     */
    override fun onRefresh(refreshLayout: RefreshLayout?) {
        if (MyApplication.checkUserLogin()) {
            // A logged-in user whose name is null shows an empty label rather than the text
            // "null".
            this.requireView().findViewById<AppCompatTextView>(R.id.tv_phone).text = (MyApplication.user as User).name ?: ""
        } else {
            // Logged out: the last user's name is cleared.
            this.requireView().findViewById<AppCompatTextView>(R.id.tv_phone).text = ""
        }
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view against a fresh findViewById result; a view not
        // matched by any branch does nothing.
        if (v == this.requireView().findViewById<AppCompatTextView>(R.id.tv_phone)) {
            ARouter.getInstance().build("/com/EditPersonInfoActivity").navigation()
        } else if (v == this.requireView().findViewById<AppCompatTextView>(R.id.tv_tab_1)) {
            ARouter.getInstance().build("/com/OrderListActivity").navigation()
        } else if (v == this.requireView().findViewById<AppCompatTextView>(R.id.tv_tab_2)) {
            // The record screen gets its type as the string "1".
            ARouter.getInstance().build("/com/RecordActivity").withString("type", 1.toString()).navigation()
        } else if (v == this.requireView().findViewById<AppCompatTextView>(R.id.tv_tab_3)) {
            ARouter.getInstance().build("/com/FavouriteActivity").navigation()
        } else if (v == this.requireView().findViewById<AppCompatTextView>(R.id.tv_tab_4)) {
            // Nothing happens unless the login check passes.
            if (SZWUtils.checkLogin(this.requireActivity())) {
                val user = MyApplication.user as User
                // A user whose info is not complete is sent to the profile dialog instead of
                // making the request.
                if (user.infoDone) {
                    // Sends the user's phone with type "2"; the dialog appears only when the
                    // callback gets a non-null result.
                    DataCtrlClass.apiSuggestionAction(this.requireActivity(), user.phone, 2.toString()) {
                        if (it != null) {
                            val builder = AlertDialog.Builder(this.requireActivity())
                            val contentView = View.inflate(this@MineFragment.requireActivity(), R.layout.layout_dialog_bottom, null)
                            // show() both builds and displays the dialog, so the button listeners
                            // below are attached after it is already visible.
                            val alertDialog = builder.setView(contentView)
                                    .setTitle("我们已收到你的反馈")
                                    .setMessage("课程顾问会在1小时内联系您，请保\n持电话畅通")
                                    .show()

                            // The shared bottom layout's confirm text is replaced, and both
                            // buttons only dismiss the dialog.
                            contentView.findViewById<RoundTextView>(R.id.bt_confirm).text = "继续逛逛"
                            contentView.findViewById<TextView>(R.id.bt_cancel).setOnClickListener { alertDialog?.dismiss() }
                            contentView.findViewById<RoundTextView>(R.id.bt_confirm).setOnClickListener {
                                alertDialog?.dismiss()
                            }
                        }
                    }
                } else {
                    StartGBActivity.showPersonInfoDialog(this.requireActivity())
                }
            }
        } else if (v == this.requireView().findViewById<AppCompatTextView>(R.id.tv_tab_5)) {
            // Help and about (next branch) open the same web screen with different query paths
            // appended to the base URL.
            ARouter.getInstance().build("/com/MyWebActivity")
                    .withString(MyWebActivity.intent_WebUrl, Urls.url + "/apiHomeAction.do?method=help")
                    .withString(MyWebActivity.intent_WebTitle, "帮助中心")
                    .navigation()
        } else if (v == this.requireView().findViewById<AppCompatTextView>(R.id.tv_tab_6)) {
            ARouter.getInstance().build("/com/MyWebActivity")
                    .withString(MyWebActivity.intent_WebUrl, Urls.url + "/apiHomeAction.do?method=about")
                    .withString(MyWebActivity.intent_WebTitle, "关于乐学")
                    .navigation()
        } else if (v == this.requireView().findViewById<AppCompatTextView>(R.id.tv_tab_exit)) {
            // Reuses the bottom layout as a confirm dialog; cancel only dismisses it.
            val builder = AlertDialog.Builder(this.requireActivity())
            val contentView = View.inflate(this@MineFragment.requireActivity(), R.layout.layout_dialog_bottom, null)
            val alertDialog = builder.setView(contentView)
                    .setTitle("提示")
                    .setMessage("确定要退出登录吗？")
                    .show()

            contentView.findViewById<RoundTextView>(R.id.bt_confirm).text = "退出"
            contentView.findViewById<TextView>(R.id.bt_cancel).setOnClickListener { alertDialog?.dismiss() }
            contentView.findViewById<RoundTextView>(R.id.bt_confirm).setOnClickListener {
                // Log out: revoke WeChat auth, keep the account name but clear the password, drop the user
                UMShareAPI.get(this@MineFragment.requireActivity()).deleteOauth(this@MineFragment.requireActivity(), SHARE_MEDIA.WEIXIN, null)
                // A missing account key is saved as an empty string.
                PreferencesService.saveAccount(this@MineFragment.requireActivity(), PreferencesService.getAccountKey(this@MineFragment.requireActivity()) ?: "", "")
                // The user is cleared before the login check and the bus post, so both see the
                // logged-out state.
                MyApplication.user = null
                SZWUtils.checkLogin(this@MineFragment.requireActivity())
                // Subscribers to this tag, such as refresh below, run onRefresh and show the
                // logged-out label.
                RxBus.get().post("Bus_Refresh_Main", "Bus_Refresh_Main")
                alertDialog?.dismiss()
            }
        }
    }

    /**
     * Delivered on the main thread, so onRefresh can touch views directly; the posted string is
     * ignored.
     */
    @Subscribe(tags = [Tag("Bus_Refresh_Main")], thread = EventThread.MAIN_THREAD)
    fun refresh(str: String) {
        onRefresh(null)
    }
}
