/*
 * Shows course categories from the server in a two-column staggered grid and reloads them on
 * pull-to-refresh. initView sets up the toolbar and adapter, then makes the first load through
 * onRefresh. iniData replaces the adapter data with the fetched list and adds one blank
 * ApiCategoryVo at the end. Tapping that last item sends a suggestion request for a logged-in user
 * whose info is complete. Tapping any other item posts that category on RxBus under
 * "Bus_Bottom_Sheet".
 */
package com.bb.zhzx.module

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bb.zhzx.DataCtrlClass
import com.bb.zhzx.R
import com.bb.zhzx.adapter.MainCategoryAdapter
import com.bb.zhzx.app.MyApplication
import com.bb.zhzx.base.MyBaseFragment
import com.bb.zhzx.bean.ApiCategoryVo
import com.bb.zhzx.bean.User
import com.bb.zhzx.module.group.StartGBActivity
import com.bb.zhzx.utils.SZWUtils
import com.bb.zhzx.utils.StatusBarUtil
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.roundview.RoundTextView
import com.hwangjr.rxbus.RxBus
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_main.*

class CategoryFragment : MyBaseFragment(), OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private var refreshState = 0
    private var currentPage: Int = 1
    private lateinit var mAdapter: MainCategoryAdapter<ApiCategoryVo>

    companion object {
        fun newInstance(): CategoryFragment {
            val args = Bundle()
            val fragment = CategoryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_main, container, false)
        return rootView
    }

    override fun initView() {
        initBar()
        initRecycler()
        // The first load goes through the refresh path, so the page counter and state are reset
        // before iniData runs; null is passed because no refresh layout started it.
        onRefresh(null)
    }

    @SuppressLint("RestrictedApi")
    override fun initEvent() {
        refreshLayout.setOnRefreshListener(this)
    }


    private fun initBar() {
        toolbar.navigationIcon = null
        toolbar.setLogo(R.mipmap.icon_logo_main)
        toolbar.title = "课程分类"
        toolbar.setContentInsetsRelative(SizeUtils.dp2px(20f), 0)
        toolbar.setTitleMargin(SizeUtils.dp2px(35f), 0, 0, 0)
        toolbar.inflateMenu(R.menu.menu_main_search)
        toolbar.setOnMenuItemClickListener {
            // Every menu item opens search with an empty query, whichever item was tapped.
            MainFragment.toSearch(it, "")
        }
        // Pads the toolbar so its content sits below the status bar.
        StatusBarUtil.setPaddingSmart(requireActivity(), toolbar)
    }


    private fun initRecycler() {
        mAdapter = MainCategoryAdapter()
        mAdapter.bindToRecyclerView(mRecyclerView)
        mAdapter.addHeaderView(View.inflate(requireActivity(), R.layout.header_main_category, null))
        mRecyclerView.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)

        // The no-internet view is chosen only once, from the connection state at setup; the
        // adapter shows it while its data is empty.
        if (!NetworkUtils.isConnected()) {
            mAdapter.setEmptyView(View.inflate(requireActivity(), R.layout.layout_no_internet, null))
        }
        // The last index is the blank placeholder added by iniData. For example, with three
        // fetched categories the data holds four items and only position 3 takes this branch.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (position == mAdapter.data.lastIndex) {
                // Nothing happens when the login check fails.
                if (SZWUtils.checkLogin(requireActivity())) {
                    // The cast assumes a logged-in user is stored as a User.
                    val me = MyApplication.user as User
                    if (me.infoDone){
                        // The callback runs the dialog code only when the result is non-null.
                        DataCtrlClass.apiSuggestionAction(
                            requireActivity(),
                            me.phone,
                            "1"
                        ) { it ->
                            it?.let {
                                val dialog = AlertDialog.Builder(requireActivity())
                                val itemView =
                                    View.inflate(requireActivity(), R.layout.layout_dialog_bottom, null)
                                val dia = dialog.setView(itemView)
                                    .setTitle("我们已收到你的反馈")
                                    .setMessage("课程顾问会在1小时内联系您，请保\n持电话畅通")
                                    .show()
                                // Both buttons only dismiss the dialog; the confirm label is set
                                // after show() because the dialog view is already inflated.
                                itemView.findViewById<RoundTextView>(R.id.bt_confirm).text = "继续逛逛"
                                itemView.findViewById<TextView>(R.id.bt_cancel).setOnClickListener {
                                    dia?.dismiss()
                                }
                                itemView.findViewById<RoundTextView>(R.id.bt_confirm).setOnClickListener {
                                    dia?.dismiss()
                                }
                            }
                        }
                    }else{
                        // Users whose info is incomplete get the info dialog instead of a request.
                        StartGBActivity.showPersonInfoDialog(requireActivity())
                    }
                }
            } else {//底部弹窗
                // The selected category object itself is the bus payload.
                RxBus.get().post("Bus_Bottom_Sheet", mAdapter.data[position])
            }
        }
    }

    private fun iniData() {
        // The refresh indicator is finished whatever the result. A null result leaves the current
        // list and placeholder as they were.
        DataCtrlClass.apiCategoryAction(){ it->
            refreshLayout?.finishRefresh()
            it?.let {
                mAdapter.setNewData(it)
                // Adding the placeholder after setNewData keeps exactly one blank item at the end,
                // because setNewData first replaces the whole list.
                mAdapter.addData(ApiCategoryVo())
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout?) {
        refreshState = 0
        currentPage = 1
        iniData()
    }

    // Runs the same full reload as refresh, so the list is replaced rather than extended.
    override fun onLoadMoreRequested() {
        refreshState = 1
        iniData()
    }
}
