/*
 * Shows the main list of lecture sections. It sets up a toolbar with a search menu item and a
 * RecyclerView whose adapter may carry a header asking the user to finish their profile, then
 * pulls data through DataCtrlClass.home. initView must run first because it creates mAdapter,
 * which every later callback uses. Pull-to-refresh, load-more and a "Bus_Refresh_Main" bus event
 * all lead into iniData. refreshState, set just before each call, decides whether the callback's
 * result is shown.
 */
package com.bb.zhzx.module

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bb.zhzx.DataCtrlClass
import com.bb.zhzx.R
import com.bb.zhzx.adapter.MainSectionAdapter
import com.bb.zhzx.app.MyApplication
import com.bb.zhzx.base.MyBaseFragment
import com.bb.zhzx.bean.ApiWrapperVo
import com.bb.zhzx.bean.User
import com.bb.zhzx.utils.RecycleViewDivider
import com.bb.zhzx.utils.StatusBarUtil
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.roundview.RoundTextView
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_main.*

@Route(path = "/com/MainFragment")
class MainFragment : MyBaseFragment(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private lateinit var mAdapter: MainSectionAdapter<ApiWrapperVo>
    // 0 marks a full refresh and 1 a load-more request. iniData reads it only when its callback
    // returns, so the last caller to set it wins.
    private var refreshState = 0
    private var currentPage = 1
    override fun initView() {
        initBar()
        initRecycler()
        // Loads the first page straight away. This must follow initRecycler because iniData writes
        // into mAdapter.
        onRefresh(null)

    }

    override fun initEvent() {
        refreshLayout.setOnRefreshListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_main, container, false)
        return rootView
    }

    private fun initBar() {
        toolbar.navigationIcon = null
        toolbar.setLogo(R.mipmap.icon_logo_main)
        toolbar.title = "线下讲座"
        toolbar.setContentInsetsRelative(SizeUtils.dp2px(20f), 0)
        toolbar.setTitleMargin(SizeUtils.dp2px(35f), 0, 0, 0)
        toolbar.inflateMenu(R.menu.menu_main_search)
        StatusBarUtil.setPaddingSmart(requireActivity(), toolbar)
        toolbar.setOnMenuItemClickListener { item -> toSearch(item, "") }
    }

    private fun initRecycler() {
        mAdapter = MainSectionAdapter()
        // Connectivity is checked only once here, so the no-internet empty view stays set even if
        // the network comes back later.
        if (!NetworkUtils.isConnected()) {
            mAdapter.emptyView = View.inflate(requireActivity(), R.layout.layout_no_internet, null)
        }
        mRecyclerView.layoutManager = LinearLayoutManager(context)

        //列表中的横向分割线
        mRecyclerView.addItemDecoration(RecycleViewDivider(
                requireActivity(),
                LinearLayoutManager.VERTICAL,
                SizeUtils.dp2px(8f),
                ContextCompat.getColor(requireActivity(), R.color.app_bg)))

        //提示完善资料的头布局
        val headerView = View.inflate(requireActivity(), R.layout.layout_main_no_personal_info, null)
        val btCancel = headerView.findViewById<RoundTextView>(R.id.bt_cancel)
        btCancel.setOnClickListener { mAdapter.removeAllHeaderView() }
        val btConfirm = headerView.findViewById<RoundTextView>(R.id.bt_confirm)
        btConfirm.setOnClickListener {
            //跳转获取个人信息界面
            ARouter.getInstance().build("/com/EditPersonInfoActivity").navigation()
        }

        //没完善资料要显示提醒
        if (MyApplication.checkUserLogin()) {
            val user = MyApplication.getUser() as User
            if (!user.infoDone) {
                mAdapter.addHeaderView(headerView)
            }
        }
        mAdapter.bindToRecyclerView(mRecyclerView)
    }

    // Runs on the main thread whenever a String is posted under the "Bus_Refresh_Main" tag; the
    // string itself is ignored.
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("Bus_Refresh_Main")])
    fun refresh(str: String) {
        //如果填写完整个人信息则不显示头布局
        if (MyApplication.checkUserLogin()) {
            val user = MyApplication.getUser() as User
            if (user.infoDone) {
                mAdapter.removeAllHeaderView()
            }
        }
        onRefresh(null)
    }

    // The callback first stops the refresh animation. It then replaces the list only when the
    // result is non-null and refreshState is 0; otherwise the current items stay as they are.
    private fun iniData() = DataCtrlClass.home {
        refreshLayout?.finishRefresh()
        if (it != null && refreshState == 0) {
            mAdapter.setNewData(it)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        refreshState = 0
        currentPage = 1
        iniData()
    }

    // Sets refreshState to 1 before loading, so when the callback returns it applies no data.
    override fun onLoadMoreRequested() {
        refreshState = 1
        iniData()

    }

    companion object {
        fun newInstance(): MainFragment {
            val args = Bundle()

            val fragment = MainFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * For menu_0 it opens SearchActivity with the soft keyboard requested and searchContent
         * prefilled, then returns false. Every other item returns true without navigating.
         */
        fun toSearch(item: MenuItem, searchContent: String): Boolean {
            if (item.itemId == R.id.menu_0) {
                ARouter.getInstance().build("/com/SearchActivity")
                        .withBoolean("isShowSoft", true)
                        .withString("searchContent", searchContent)
                        .navigation()
                return false
            }
            return true
        }
    }

}
