/*
 * Shows a pull-to-refresh, paged list of hot courses fetched through DataCtrlClass.getHotList, and
 * opens a tapped course through MainSectionAdapter.go. init wires the refresh listener, builds the
 * adapter and only then loads the first page, the order iniData needs because it writes into
 * mAdapter. refreshState, set by onRefresh or onLoadMoreRequested, decides whether the callback
 * replaces or appends the items.
 */
package com.bb.zhzx.module

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.bb.zhzx.DataCtrlClass
import com.bb.zhzx.R
import com.bb.zhzx.adapter.MainSectionAdapter
import com.bb.zhzx.adapter.MainTypeHotAdapter
import com.bb.zhzx.base.BaseActivity
import com.bb.zhzx.bean.ApiCourseVo
import com.bb.zhzx.utils.StatusBarUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_refresh_list.*

/**
 * 热门课程列表 弃用
 */
@kotlin.Deprecated("热门课程列表 弃用")
@Route(path = "/com/MainHotCourseListActivity")
class MainHotCourseListActivity : BaseActivity(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private lateinit var mAdapter: MainTypeHotAdapter<ApiCourseVo>
    private var refreshState = 0
    private var currentPage = 1
    override fun initToolbar() {
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.tool_arrow_back_black_24dp)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.title = "全部热门课程"
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
    }


    override fun setInflateId(): Int = R.layout.activity_refresh_list
    override fun init() {
        initEvent()
        initRecycler()
        onRefresh(null)
    }

    private fun initEvent() {
        refreshLayout.setOnRefreshListener(this)
    }

    private fun initRecycler() {

        mAdapter = MainTypeHotAdapter()
        mAdapter.bindToRecyclerView(mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        //绑定item点击事件
        mAdapter.setOnItemClickListener { _, _, position -> MainSectionAdapter.go(mAdapter.data[position]) }

    }

    private fun iniData() = DataCtrlClass.getHotList {
        refreshLayout?.finishRefresh()
        // A null result ends in loadMoreFail. A non-empty one completes loading and advances
        // currentPage, for example from 1 to 2 after the first refresh. An empty one calls
        // loadMoreEnd, which marks the list as having no more pages.
        it?.also {
            when {
                refreshState == 0 -> mAdapter.setNewData(it)
                else -> mAdapter.addData(it)
            }
            if (it.isNotEmpty()) {
                mAdapter.loadMoreComplete()
                currentPage++
            } else {
                mAdapter.loadMoreEnd()
            }
        } ?: mAdapter.loadMoreFail()
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        refreshState = 0
        currentPage = 1
        iniData()
    }

    // Setting refreshState to 1 makes the callback append the result rather than replace the list.
    override fun onLoadMoreRequested() {
        refreshState = 1
        iniData()
    }
}
