/*
 * Shows a paged list of the user's favourite courses for the type passed in the fragment's
 * arguments, and lets the user remove a course from that list. initView reads the type and builds
 * the adapter, then initEvent hooks up pull-to-refresh and starts the first load. Both refresh and
 * load-more go through iniData, which uses refreshState to decide whether to replace or append the
 * page and currentPage to choose which page to request. A long press opens a menu, then a
 * confirmation dialog that removes the favourite on the server and, if that succeeds, removes the
 * row.
 */
package com.bb.zhzx.module

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.bb.zhzx.DataCtrlClass
import com.bb.zhzx.R
import com.bb.zhzx.adapter.MainSectionAdapter
import com.bb.zhzx.adapter.SearchFragmentAdapter
import com.bb.zhzx.base.MyBaseFragment
import com.bb.zhzx.bean.ApiCourseVo
import com.bb.zhzx.utils.RecycleViewDivider
import com.bb.zhzx.utils.StatusBarUtil
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.roundview.RoundTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

@Route(path = "/com/FavouriteFragment")
class FavouriteFragment : MyBaseFragment(), OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private lateinit var mAdapter: SearchFragmentAdapter<ApiCourseVo>

    /**
     * 0 makes the next response replace the list, as set by onRefresh; 1 makes it append, as set
     * by onLoadMoreRequested.
     */
    private var refreshState = 0

    var type = ""

    /**
     * Page number of the next request: reset to 1 on refresh and advanced only after a non-empty
     * page arrives.
     */
    private var currentPage = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_favourite, container, false)
        return rootView
    }

    override fun initView() {
        // The type must be read before initRecycler, because the adapter is built with it.
        type = arguments?.getString("type") ?: ""
        StatusBarUtil.setPaddingSmart(requireActivity(), requireView().findViewById<RecyclerView>(R.id.mRecyclerView))
        initRecycler()
    }

    override fun initEvent() {
        //刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        // Calling onRefresh directly with null loads page 1 when the view opens, without any pull
        // gesture.
        onRefresh(null)
    }

    private fun initRecycler() {
        mAdapter = SearchFragmentAdapter(type)
        mAdapter.bindToRecyclerView(requireView().findViewById(R.id.mRecyclerView))
        mAdapter.setOnLoadMoreListener(this, requireView().findViewById(R.id.mRecyclerView))
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(
                RecycleViewDivider(requireActivity(),
                        LinearLayoutManager.VERTICAL, SizeUtils.dp2px(15f), ContextCompat.getColor(requireActivity(), R.color.app_bg)))

        //没网络时显示的view
        if (!NetworkUtils.isConnected()) {
            // The offline view is chosen only once, when the list is set up, based on the
            // connection at that moment.
            mAdapter.emptyView =
                    View.inflate(requireActivity(), R.layout.layout_no_internet, null)
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            //课程被点击时跳转
            MainSectionAdapter.go(mAdapter.data[position])
        }
        mAdapter.setOnItemLongClickListener { _, v, position ->
            val popup = PopupMenu(requireActivity(), v.findViewById(R.id.tv_title))
            popup.menuInflater.inflate(R.menu.menu_overflow_favourite, popup.menu)
            popup.show()
            // The listener does not check which item was chosen, so every menu entry opens the
            // same confirmation dialog.
            popup.setOnMenuItemClickListener { item ->
                val alert =
                        AlertDialog.Builder(requireActivity())
                val view = View.inflate(requireActivity(), R.layout.layout_dialog_bottom, null)
                val alertDialog = alert.setView(view).setTitle("取消收藏")
                        .setMessage("确定取消收藏吗？").show()

                //自定义布局中的按钮
                val btConfirm = view.findViewById<RoundTextView>(R.id.bt_confirm)
                btConfirm.text = "确定"
                val btCancel = view.findViewById<TextView>(R.id.bt_cancel)
                btCancel.setOnClickListener {
                    alertDialog?.dismiss()
                }

                btConfirm.setOnClickListener {
                    // Uses the position captured at long-press time, and the row is removed only
                    // when the callback result is non-null.
                    DataCtrlClass.editFavorite(mAdapter.data[position].id.toString(), false) {
                        if (it != null) {
                            mAdapter.remove(position)
                        }
                    }
                    alertDialog?.dismiss()
                }
                true
            }
            true
        }
    }

    private fun iniData() {
        DataCtrlClass.getFavoriteCourseList(type, currentPage) {
            // Stops the refresh indicator on every response, including load-more replies and
            // failures.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            it?.let {
                // For example, a refresh returning 10 items replaces the list and moves
                // currentPage from 1 to 2. A later load-more returning an empty list appends
                // nothing and calls loadMoreEnd, so currentPage stays at 2.
                if (refreshState == 0) {
                    mAdapter.setNewData(it)
                } else {
                    mAdapter.addData(it)
                }
                if (it.isNotEmpty()) {
                    mAdapter.loadMoreComplete()
                    currentPage++
                } else {
                    mAdapter.loadMoreEnd()
                }
            } ?: run {
                // A null result leaves currentPage unchanged, so a retried load-more asks for the
                // same page again.
                mAdapter.loadMoreFail()
            }
        }
    }

    companion object {
        /**
         * Stores the type under the "type" key that initView reads.
         */
        fun newInstance(type: String): FavouriteFragment {
            val args = Bundle()
            val fragment = FavouriteFragment()
            args.putString("type", type)
            fragment.arguments = args
            return fragment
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
        // currentPage is not reset here, so the request continues from the page after the last
        // non-empty one.
        refreshState = 1
        iniData()
    }
}
