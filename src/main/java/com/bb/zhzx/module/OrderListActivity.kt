/*
 * Shows a paged, pull-to-refresh list of ApiOrderVo items fetched with DataCtrlClass.getOrderList
 * using the "2" argument. A pull or the first load calls onRefresh, which resets the page and
 * replaces the list, and reaching the list's end calls onLoadMoreRequested, which appends the next
 * page. Both paths set the shared refreshState and currentPage and then call iniData, whose
 * callback updates the adapter and its load-more state. Tapping a row opens another routed screen,
 * and tapping a child view hands the item to MainSectionAdapter.go.
 */
package com.bb.zhzx.module

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bb.zhzx.DataCtrlClass
import com.bb.zhzx.R
import com.bb.zhzx.adapter.MainSectionAdapter
import com.bb.zhzx.adapter.OrderAdapter
import com.bb.zhzx.base.BaseActivity
import com.bb.zhzx.bean.ApiOrderVo
import com.bb.zhzx.utils.RecycleViewDivider
import com.bb.zhzx.utils.StatusBarUtil
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_refresh_list.*

@Route(path = "/com/OrderListActivity")
class OrderListActivity : BaseActivity(), OnRefreshListener, View.OnClickListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    private lateinit var mAdapter: OrderAdapter<ApiOrderVo>
    // 0 means the next result replaces the list and 1 means it is appended; it is set just before
    // each fetch.
    private var refreshState = 0
    // Page to request next; it starts at 1 and only advances after a non-empty page arrives.
    private var currentPage = 1
    override fun initToolbar() {
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.tool_arrow_back_black_24dp)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.title = "已发起/报名的讲座"

        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
    }

    override fun setInflateId(): Int {
        return R.layout.activity_refresh_list
    }

    override fun init() {
        // The adapter and listeners must exist before the first fetch, because onRefresh reaches
        // iniData, which uses the lateinit mAdapter.
        initEvent()
        initRecycler()
        onRefresh(null)
    }

    private fun initEvent() {
        refreshLayout.setOnRefreshListener(this)
    }

    private fun initRecycler() {
        mAdapter = OrderAdapter()
        mAdapter.bindToRecyclerView(mRecyclerView)
        mAdapter.setOnLoadMoreListener(this, mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.addItemDecoration(
            RecycleViewDivider(
                mContext,
                LinearLayoutManager.VERTICAL,
                SizeUtils.dp2px(15f),
                ContextCompat.getColor(mContext, R.color.app_bg)
            )
        )

        // Passes the row's id, or 0 when it is null, and courseType "1" only when type prints as
        // "1"; a null type prints as "null" and so gives "2".
        mAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/com/StartGBActivity").withLong("orderId", mAdapter.data[position].id?:0)
                .withString("courseType", if (mAdapter.data[position].type.toString()=="1") "1" else "2").navigation()
        }
        mAdapter.setOnItemChildClickListener { _, _, position ->
          MainSectionAdapter.go(mAdapter.data[position])
        }
    }

    private fun iniData() {
        DataCtrlClass.getOrderList("2", currentPage) {
            refreshLayout?.finishRefresh()
            if (it != null) {
                if (refreshState == 0) {
                    mAdapter.setNewData(it)
                } else {
                    mAdapter.addData(it)
                }
                // Example: page 1 with ten items moves currentPage to 2, while an empty page marks
                // the end of loading instead.
                if (!it.isEmpty()) {
                    mAdapter.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter.loadMoreEnd()
                }
            } else {
                // A null result leaves currentPage unchanged, so a retry asks for the same page.
                mAdapter.loadMoreFail()
            }
            if (mAdapter.data.size == 0) {
                mAdapter.emptyView = View.inflate(this, R.layout.layout_no_sign_online, null)
            }
        }
    }

    override fun onClick(v: View?) {

    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        refreshState = 0
        currentPage = 1
        iniData()
    }

    override fun onLoadMoreRequested() {
        refreshState = 1
        iniData()
    }

}
