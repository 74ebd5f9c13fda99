/*
 * Shows the online course list under a custom toolbar, fetching pages through
 * DataCtrlClass.onlineCourse with the fixed first argument "1". Each response is a list of groups,
 * and only the first group's courseList is used. That list replaces the adapter data on refresh
 * and is appended on load-more. initView sets up the toolbar and list and starts the first load,
 * initEvent attaches pull-to-refresh, and the adapter calls onLoadMoreRequested near the end of
 * the list. refreshState and currentPage are shared by these paths to choose between replacing and
 * appending and to pick the page to request.
 */
package com.bb.zhzx.module

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.bb.zhzx.DataCtrlClass
import com.bb.zhzx.R
import com.bb.zhzx.adapter.MainSectionAdapter
import com.bb.zhzx.adapter.OnlineCoursesAdapter
import com.bb.zhzx.base.MyBaseFragment
import com.bb.zhzx.bean.ApiCourseVo
import com.bb.zhzx.utils.StatusBarUtil
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_main.*

class SecondFragment : MyBaseFragment(), OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private lateinit var mAdapter: OnlineCoursesAdapter<ApiCourseVo>
    /**
     * 0刷新adapter数据
     * 1加载adapter数据
     */
    private var refreshState = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_main, container, false)
        return rootView
    }

    override fun initView() {
        initBar()
        initRecycler()
        // Loads page 1 as soon as the adapter exists, without waiting for the pull-to-refresh
        // listener set in initEvent.
        onRefresh(null)
    }

    @SuppressLint("RestrictedApi")
    override fun initEvent() {
        refreshLayout.setOnRefreshListener(this)
    }

    private fun initBar() {
        toolbar.navigationIcon = null
        toolbar.setLogo(R.mipmap.icon_logo_main)
        toolbar.title = "在线课程"
        toolbar.setContentInsetsRelative(SizeUtils.dp2px(20f), 0)
        toolbar.setTitleMargin(SizeUtils.dp2px(35f), 0, 0, 0)
        toolbar.inflateMenu(R.menu.menu_main_search)
        // Any menu item opens search with an empty query.
        toolbar.setOnMenuItemClickListener {
            MainFragment.toSearch(it, "")
        }
        StatusBarUtil.setPaddingSmart(requireActivity(), toolbar)
    }

    private fun initRecycler() {
        mAdapter = OnlineCoursesAdapter()
        mAdapter.bindToRecyclerView(mRecyclerView)
        // Registers this fragment as the load-more listener, so scrolling to the end calls
        // onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(this,mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        // Connectivity is checked only once, at setup. The no-internet view is shown only while
        // the list has no rows.
        if (!NetworkUtils.isConnected()) {
            mAdapter.setEmptyView(View.inflate(requireActivity(), R.layout.layout_no_internet, null))
        }

        mAdapter.setOnItemClickListener { _, _, position ->
            MainSectionAdapter.go(mAdapter.data[position])
        }
    }

    private var currentPage = 1
    private fun iniData() {
        DataCtrlClass.onlineCourse("1", currentPage) { list ->
            refreshLayout?.finishRefresh()
            if (list != null) {
                if (refreshState == 0) {
                    // On refresh, only the first group's courses are shown. If the response has no
                    // first group, setNewData receives null.
                    mAdapter.setNewData(list.firstOrNull()?.courseList)
                } else {
                    // Rows are appended only when the last shown item's type equals the first
                    // group's type. Otherwise the rows stay unchanged, but the page number still
                    // advances below.
                    if (mAdapter.data.lastOrNull()?.type == list.firstOrNull()?.type) {
                        list.firstOrNull()?.courseList?.let { mAdapter.data.addAll(it) }
                        // Because data is changed directly instead of through addData, the whole
                        // list must be redrawn.
                        mAdapter.notifyDataSetChanged()
                    }
                }
                if (list.isNotEmpty()) {
                    mAdapter.loadMoreComplete()
                    currentPage++
                } else {
                    // Passing true to loadMoreEnd hides the load-more footer once no more pages
                    // come back.
                    mAdapter.loadMoreEnd(true)
                }
            } else {
                mAdapter.loadMoreFail()
            }
        }
    }

    override fun onClick(v: View?) {

    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        refreshState = 0
        // Restarts at page 1. currentPage only increments after a non-empty response, for example
        // from 1 to 2.
        currentPage = 1
        iniData()
    }

    override fun onLoadMoreRequested() {
        refreshState = 1
        // Sets append mode before fetching the page that currentPage points to.
        iniData()
    }

    companion object {
        fun newInstance(): SecondFragment {
            val bundle = Bundle()
            val fragment = SecondFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
