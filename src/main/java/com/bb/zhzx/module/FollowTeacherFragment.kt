/*
 * Shows a paged list of teachers in a pull-to-refresh list. Tapping a row opens that teacher's
 * detail screen, and long-pressing offers an unfollow action behind a confirmation dialog.
 * initView builds the adapter and its listeners, and initEvent attaches the refresh listener and
 * loads the first page. onRefresh and onLoadMoreRequested set refreshState and currentPage, then
 * iniData fetches pages of 30 through DataCtrlClass.getTeacherList and either replaces or appends
 * the rows. Every load uses mAdapter, so initRecycler must run before the first refresh.
 */
package com.bb.zhzx.module

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bb.zhzx.DataCtrlClass
import com.bb.zhzx.R
import com.bb.zhzx.adapter.MainTypeTeacherAdapter
import com.bb.zhzx.base.MyBaseFragment
import com.bb.zhzx.bean.User
import com.bb.zhzx.utils.RecycleViewDivider
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.roundview.RoundTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

@Route(path = "/com/FollowTeacherFragment")
class FollowTeacherFragment : MyBaseFragment(), OnRefreshListener, View.OnClickListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    companion object {
        fun newInstance(): FollowTeacherFragment {
            return FollowTeacherFragment()
        }
    }

    /**
     * Reading this before initRecycler assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: MainTypeTeacherAdapter<User>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_favourite, container, false)
        setRootView(rootView)
        return getRootView()
    }

    override fun initView() {
        initRecycler()
    }

    override fun initEvent() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
        // Passing null starts the first page load even though no refresh gesture happened.
        onRefresh(null)
    }

    private fun initRecycler() {
        mAdapter =
            MainTypeTeacherAdapter<User>()
        mAdapter.bindToRecyclerView(requireView().findViewById(R.id.mRecyclerView))
        // Ties the adapter's load-more footer to the list so scrolling to the end calls
        // onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(this, requireView().findViewById(R.id.mRecyclerView))
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(RecycleViewDivider(requireActivity(), LinearLayoutManager.VERTICAL, SizeUtils.dp2px(8F), ContextCompat.getColor(requireActivity(), R.color.app_bg)))
        // Connectivity is checked only once, when the list is built, so the no-internet empty view
        // is never added or removed later.
        if (!NetworkUtils.isConnected()) {
            mAdapter.emptyView = View.inflate(requireActivity(), R.layout.layout_no_internet, null)
        }
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The clicked position indexes mAdapter.data directly, so it relies on the adapter
                // data matching what is on screen.
                ARouter.getInstance().build("/com/TeacherDetailActivity")
                    .withString("teacherId", mAdapter.data[position].userId)
                    .navigation()
            }
        })
        // Long press opens a popup menu offering to unfollow the teacher, confirmed by a dialog
        mAdapter.setOnItemLongClickListener(object : BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, v: View, position: Int): Boolean {
                PopupMenu(requireActivity(), v.findViewById(R.id.tv_name)).apply {
                    menuInflater.inflate(R.menu.menu_overflow_favourite, menu)
                    // Replaces the title of the menu's first item, whichever item the inflated
                    // menu puts first.
                    menu.getItem(0).title = "取消关注"
                    show()
                    setOnMenuItemClickListener (object : PopupMenu.OnMenuItemClickListener {
                        override fun onMenuItemClick(it: MenuItem): Boolean {
                            val builder = AlertDialog.Builder(requireActivity())
                            val view = View.inflate(requireActivity(), R.layout.layout_dialog_bottom, null)
                            val alertDialog =
                                builder.setView(view).setTitle("取消关注").setMessage("确定取消关注吗？").show()
                            val btConfirm = view.findViewById<RoundTextView>(R.id.bt_confirm)
                            btConfirm.text = "确定"
                            view.findViewById<TextView>(R.id.bt_cancel).setOnClickListener(object : View.OnClickListener{
                                override fun onClick(it: View) {
                                    alertDialog?.dismiss()
                                }
                            })
                            view.findViewById<RoundTextView>(R.id.bt_confirm).setOnClickListener(object : View.OnClickListener{
                                override fun onClick(it: View) {
                                    // The position is captured at long-press time. A non-null
                                    // callback result counts as success and removes that row,
                                    // while a null result leaves the list unchanged.
                                    DataCtrlClass.editFavoriteTeacher(mAdapter.data[position].userId, false) {
                                        if (it != null) {
                                            mAdapter.remove(position)
                                        }
                                    }
                                    // The dialog closes right away, without waiting for the
                                    // unfollow request to finish.
                                    alertDialog?.dismiss()
                                }
                            })
                            return true
                        }
                    })
                }
                // Returning true consumes the long press, so it is not also delivered as a normal
                // click.
                return true
            }
        })
    }

    /**
     * 0 means the next result replaces the list, and 1 means it is appended.
     */
    private var refreshState: Int = 0

    /**
     * The page number the next request asks for, starting at 1.
     */
    private var currentPage: Int = 1

    private fun iniData() {
        DataCtrlClass.getTeacherList(true, currentPage, 30) { list ->
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            list.apply {
                if (this != null) {
                    if (refreshState == 0) {
                        mAdapter.setNewData(this)
                    } else {
                        mAdapter.addData(this)
                    }
                    // Example: a refresh loads page 1 with rows and currentPage becomes 2. The
                    // next load-more requests page 2, and if that comes back empty the footer
                    // shows the end and currentPage stays at 2. A non-null empty list on refresh
                    // clears the adapter.
                    if (this.isNotEmpty()) {
                        mAdapter.loadMoreComplete()
                        currentPage++
                    } else {
                        mAdapter.loadMoreEnd()
                    }
                } else {
                    // currentPage is not advanced here, so retrying requests the same page again.
                    mAdapter.loadMoreFail()
                }
            }
        }
    }

    override fun onClick(v: View?) {

    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        refreshState = 0
        // Resetting to page 1 together with refreshState 0 makes the reload replace the whole
        // list.
        currentPage = 1
        iniData()
    }

    override fun onLoadMoreRequested() {
        // currentPage is left as is, so this request fetches the page after the last one that
        // returned rows.
        refreshState = 1
        iniData()
    }
}
