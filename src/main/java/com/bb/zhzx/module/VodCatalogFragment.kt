/*
 * Lists the catalog entries of one course inside VodActivity. initView binds the adapter and calls
 * onRefresh(null) for the first load. iniData reads the Parcelable ApiCourseVo under "course" from
 * the fragment arguments, which VodActivity fills from its intent extras. It passes that course's
 * id as a string to DataCtrlClass.getCatalogList and puts the returned entries into the adapter.
 */
package com.bb.zhzx.module

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.bb.zhzx.DataCtrlClass
import com.bb.zhzx.R
import com.bb.zhzx.adapter.VodCatalogAdapter
import com.bb.zhzx.base.MyBaseFragment
import com.bb.zhzx.bean.ApiCatalogVo
import com.bb.zhzx.bean.ApiCourseVo
import com.blankj.utilcode.util.NetworkUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_vod_catalog.*

/**
 * 视频目录
 */
class VodCatalogFragment : MyBaseFragment(),OnRefreshListener,
    View.OnClickListener,BaseQuickAdapter.RequestLoadMoreListener {
    private lateinit var mAdapter: VodCatalogAdapter<ApiCatalogVo>
    private var refreshState  = 0 //0=初始状态或刷新
    private var currentPage   = 1 // 当前页

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_vod_catalog, container, false)
        setRootView(rootView)
        // The inflated view is handed to the base class first, and that stored root view is then
        // returned.
        return getRootView()
    }

    override fun initView() {
        initRecycler()
        onRefresh(null)
    }

    override fun initEvent() {
        refreshLayout.setOnRefreshListener(this)
    }

    override fun onClick(v: View?) {
    }

    private fun initRecycler() {
        mAdapter = VodCatalogAdapter()
        mAdapter.bindToRecyclerView(mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(getContext())
        // Network state is checked only once, when the list is set up; while the list is empty the
        // adapter shows the no-internet layout.
        if (!NetworkUtils.isConnected()) {
            val v = View.inflate(requireActivity(), R.layout.layout_no_internet, null)
            mAdapter.emptyView = v
        }
        mAdapter.setOnItemClickListener{_, _, _ ->
        }
    }

    private fun iniData() {
        // If the arguments or the "course" entry are missing, the null id becomes the string
        // "null" through toString, and that string is sent as the course id.
        DataCtrlClass.getCatalogList(arguments?.getParcelable<ApiCourseVo>("course")?.id.toString()) {
            val bean = it
            refreshLayout?.finishRefresh()
            // A non-null result always replaces the list, whatever refreshState holds; a null
            // result leaves the current entries in place.
            bean?.let { items ->
                mAdapter.setNewData(items)
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        refreshState = 0
        currentPage  = 1
        iniData() //开始请求列表数据
    }

    override fun onLoadMoreRequested() {
        // Only the flag changes here, and no further request is made.
        refreshState = 1
    }
    companion object {
        fun newInstance(): VodCatalogFragment {
            // An empty Bundle is set so VodActivity's putAll has arguments to merge its intent
            // extras into.
            val args = Bundle()
            val fragment = VodCatalogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
