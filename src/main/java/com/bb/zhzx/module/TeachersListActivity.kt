/*
 * Shows a pull-to-refresh list of teacher users loaded through DataCtrlClass.getTeacherList. init
 * attaches the refresh listener, binds the adapter to the RecyclerView and starts the first load
 * through onRefresh(null). onRefresh and onLoadMoreRequested both set refreshState before calling
 * iniData, and its callback reads that flag to replace or append rows. The same callback advances
 * currentPage and reports the load-more outcome to the adapter.
 */
package com.bb.zhzx.module

import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.bb.zhzx.DataCtrlClass
import com.bb.zhzx.R
import com.bb.zhzx.adapter.MainTypeTeacherAdapter
import com.bb.zhzx.base.BaseActivity
import com.bb.zhzx.bean.User
import com.bb.zhzx.utils.RecycleViewDivider
import com.bb.zhzx.utils.StatusBarUtil
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_refresh_list_teachers.*

@Route(path = "/com/TeachersListActivity")
class TeachersListActivity : BaseActivity(), OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {
    private lateinit var mAdapter: MainTypeTeacherAdapter<User>
    // Read only in the iniData callback: 0 replaces the adapter's data, any other value appends to
    // it, so it must be set before each request starts.
    private var refreshState  = 0 //0=初始状态或刷新
    // Reset to 1 by onRefresh and raised by one after each non-empty result, so two non-empty
    // loads after a refresh leave it at 3.
    private var currentPage   = 1 // 当前页

    override fun initToolbar() {
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.tool_arrow_back_black_24dp)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.title = "全部导师"
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
    }

    override fun setInflateId(): Int {
        return R.layout.activity_refresh_list_teachers
    }

    override fun init() {
        initEvent()
        initRecycler()
        // Null is passed because this first load comes from setup, not from a swipe on the refresh
        // layout.
        onRefresh(null)
    }

    private fun initEvent() {
        refreshLayout.setOnRefreshListener(this)
    }

    private fun initRecycler() {
        mAdapter = MainTypeTeacherAdapter()
        mAdapter.bindToRecyclerView(mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        // Dividers are 8dp tall, and the colour's alpha of 00 makes them fully transparent, so
        // they act only as spacing between rows.
        mRecyclerView.addItemDecoration(RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, SizeUtils.dp2px(8f), Color.parseColor("#00DADADA")))
        mAdapter.setOnItemClickListener{_, _, _ ->
        }
    }

    private fun iniData() {
        DataCtrlClass.getTeacherList(false, -1, -1) {
            val bean = it
            // The refresh spinner is stopped on every response, including failures, and the safe
            // call skips this if the layout view is no longer available.
            refreshLayout?.finishRefresh()
            if (bean != null) {
                if (refreshState == 0) { //刷新
                    mAdapter.setNewData(bean)
                } else {
                    mAdapter.addData(bean)
                }
                // A non-empty page marks load-more as complete and moves to the next page; an
                // empty page tells the adapter there is no more data.
                if (bean.isNotEmpty()) {
                    mAdapter.loadMoreComplete() //请求完成
                    currentPage += 1
                } else {
                    mAdapter.loadMoreEnd() //无数据
                }
            } else {
                // A null result leaves the current rows untouched and only marks load-more as
                // failed.
                mAdapter.loadMoreFail()
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        refreshState = 0
        currentPage  = 1
        iniData() //开始请求列表数据
    }

    override fun onLoadMoreRequested() {
        //开始请求下一页
        refreshState = 1
        iniData()
    }
}
