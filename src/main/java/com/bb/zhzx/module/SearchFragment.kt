/*
 * Shows paged search results for a query and type read from the fragment arguments. It loads them
 * through DataCtrlClass.search into a SearchFragmentAdapter bound to mRecyclerView. initView reads
 * the arguments and builds the list, then initEvent hooks up pull-to-refresh and starts the first
 * load. Each response goes through refreshState, which decides whether rows are replaced or
 * appended, and through currentPage, which advances only after a non-empty page. Tapping a row
 * hands its item to MainSectionAdapter.go.
 */
package com.bb.zhzx.module

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.bb.zhzx.DataCtrlClass
import com.bb.zhzx.R
import com.bb.zhzx.adapter.MainSectionAdapter
import com.bb.zhzx.adapter.SearchFragmentAdapter
import com.bb.zhzx.base.MyBaseFragment
import com.bb.zhzx.bean.ApiCourseVo
import com.bb.zhzx.utils.RecycleViewDivider
import com.bb.zhzx.utils.StatusBarUtil
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_search_result.*

@Route(path = "/com/SearchFragment")
class SearchFragment : MyBaseFragment(), OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private lateinit var mAdapter: SearchFragmentAdapter<ApiCourseVo>

    /**
     * 0刷新adapter数据
     * 1加载adapter数据
     */
    private var refreshState = 0
    lateinit var emptyView: View
    var searchContent = ""
    var type = "1"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_search_result, container, false)
        return rootView
    }

    override fun initView() {
        searchContent = arguments?.getString("searchContent").orEmpty()
        // A missing argument becomes an empty string and replaces the default "1". newInstance
        // sets only "type", so searchContent stays empty for fragments built there.
        type = arguments?.getString("type").orEmpty()

        StatusBarUtil.setPaddingSmart(requireActivity(), mRecyclerView)
        initRecycler()
    }

    override fun initEvent() {
        refreshLayout.setOnRefreshListener(this)
        // Starts the first page load directly with a null layout, so mAdapter must already have
        // been created by initView.
        onRefresh(null)
    }

    private fun initRecycler() {
        // The adapter is built with type, so the arguments must be read before this runs.
        mAdapter = SearchFragmentAdapter(type)
        mAdapter.bindToRecyclerView(mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.addItemDecoration(RecycleViewDivider(requireActivity(), LinearLayoutManager.VERTICAL, SizeUtils.dp2px(15f), ContextCompat.getColor(requireActivity(), R.color.app_bg)))

        mAdapter.setOnItemClickListener { _, _, position ->
            MainSectionAdapter.go(mAdapter.data[position])
        }
    }

    private var currentPage = 1
    private fun iniData() {
        // The callback receives null on failure and a possibly empty list otherwise. Either way,
        // it ends the refresh animation first.
        DataCtrlClass.search(searchContent, type, currentPage) { list ->
            refreshLayout?.finishRefresh()
            if (list != null) {
                if (refreshState == 0) {
                    mAdapter.setNewData(list)
                } else {
                    mAdapter.addData(list)
                }
                if (list.isNotEmpty()) {
                    mAdapter.loadMoreComplete()
                    // The page advances only on a non-empty result. For example, page 1 with items
                    // moves to 2, while an empty page keeps the number and marks loading as ended.
                    currentPage++
                } else {
                    mAdapter.loadMoreEnd()
                }
            } else {
                mAdapter.loadMoreFail()
            }
            // This runs after every response, including failures, so the empty view is set
            // whenever the adapter holds no rows.
            if (mAdapter.data.size == 0) {
                emptyView = View.inflate(requireActivity(), R.layout.layout_no_search_reshlt, null)
                mAdapter.setEmptyView(emptyView)
                val tv = emptyView.findViewById<TextView>(R.id.tv_noSearch)
                // The last word of the message uses one character when type equals "2" and another
                // for any other type.
                tv.text = "未找到包含“$searchContent”的线${if (type == 2.toString()) "下" else "上"}讲座"
            }
        }
    }

    override fun onClick(v: View?) {

    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        refreshState = 0
        // Resetting to page 1 before iniData, with refreshState 0, makes the response replace the
        // existing rows.
        currentPage = 1
        iniData()
    }

    override fun onLoadMoreRequested() {
        refreshState = 1
    }

    companion object {
        fun newInstance(type :String): SearchFragment {
            val bundle = Bundle()
            val fragment = SearchFragment()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
