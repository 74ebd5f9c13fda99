/*
 * Search screen: before the first search it shows hot keywords and the stored history. Each search
 * records the query in ObjectBox and swaps in two SearchFragment results, one per tab. Hot items,
 * history items, the button and the keyboard's search action all go through search(). The tab row
 * and the fragments list share indexes, and setCurrentTab shows only the fragment at the chosen
 * index.
 */
package com.bb.zhzx.module

import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.bb.zhzx.DataCtrlClass
import com.bb.zhzx.R
import com.bb.zhzx.adapter.SearchHotAdapter
import com.bb.zhzx.app.MyApplication
import com.bb.zhzx.base.BaseActivity
import com.bb.zhzx.bean.SearchGoodsBean
import com.bb.zhzx.bean.SearchGoodsBean_
import com.bb.zhzx.utils.RecycleViewDivider
import com.bb.zhzx.utils.StatusBarUtil
import com.blankj.utilcode.util.KeyboardUtils
import com.google.android.material.tabs.TabLayout
import io.objectbox.query.QueryBuilder
import kotlinx.android.synthetic.main.activity_search.*
import java.util.Date

//搜索页：热门搜索、搜索历史、线上/线下讲座搜索结果
@Route(path = "/com/SearchActivity")
class SearchActivity : BaseActivity() {
    /**
     * Hot keywords and history use the same adapter type, and both hold plain strings passed
     * straight to search().
     */
    private lateinit var mHotAdapter: SearchHotAdapter
    private lateinit var mHistoryAdapter: SearchHotAdapter
    // One SearchFragment per tab: index 0 is type "1" (线上), index 1 is type "2" (线下).
    private val fragments = mutableListOf<Fragment>()
    /**
     * Opened on first use in loadHistory, which also opens the app's BoxStore if nothing did
     * before.
     */
    private val searchBox by lazy { MyApplication.boxStore.boxFor(SearchGoodsBean::class.java) }

    override fun initToolbar() {
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.tool_arrow_back_black_24dp)
        toolbar.setNavigationOnClickListener { finish() }
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
    }

    override fun setInflateId(): Int {
        return R.layout.activity_search
    }

    override fun init() {
        initRecycler()
        tabLayout.addTab(tabLayout.newTab().setText("线上讲座"))
        tabLayout.addTab(tabLayout.newTab().setText("线下讲座"))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab is treated as the first one.
                setCurrentTab(tab?.position ?: 0)
            }
        })
        bt_search.setOnClickListener { search(ed_search.text.toString()) }
        ed_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search(ed_search.text.toString())
            // Returns true only for the search action, so other editor actions keep their default
            // handling.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        // searchContent prefills the field; the search itself starts from the user.
        ed_search.setText(intent.getStringExtra("searchContent").orEmpty())
        // Puts the cursor at the end of any prefilled text.
        ed_search.setSelection(ed_search.text.length)
        //弹出软键盘
        if (intent.getBooleanExtra("isShowSoft", false)) {
            ed_search.postDelayed({
                ed_search.requestFocus()
                KeyboardUtils.showSoftInput(ed_search)
            }, 200)
        }
        DataCtrlClass.getHotKeyList {
            // A null reply leaves the hot list empty.
            if (it != null) mHotAdapter.setNewData(it)
        }
        loadHistory()
    }

    private fun initRecycler() {
        mHotAdapter = SearchHotAdapter()
        mHotAdapter.bindToRecyclerView(rv_hot)
        // Hot keywords sit three per row.
        rv_hot.layoutManager = GridLayoutManager(this, 3)
        mHotAdapter.setOnItemClickListener { _, _, position ->
            search(mHotAdapter.data[position])
        }

        mHistoryAdapter = SearchHotAdapter()
        mHistoryAdapter.bindToRecyclerView(rv_history)
        rv_history.layoutManager = LinearLayoutManager(this)
        rv_history.addItemDecoration(RecycleViewDivider(mContext, LinearLayoutManager.VERTICAL, 1, ContextCompat.getColor(mContext, R.color.app_bg)))
        mHistoryAdapter.setOnItemClickListener { _, _, position ->
            search(mHistoryAdapter.data[position])
        }
    }

    /**
     * 搜索历史：newest first. searchContent is the key, so a repeated search only moves its entry
     * to the top.
     */
    private fun loadHistory() {
        // use closes the query after find, and the beans are mapped to their text for the adapter.
        mHistoryAdapter.setNewData(searchBox.query().orderDesc(SearchGoodsBean_.date).build().use { it.find() }.map { it.searchContent })
    }

    private fun saveHistory(content: String) {
        // Case-sensitive, so "Java" and "java" stay separate entries.
        val bean = searchBox.query().equal(SearchGoodsBean_.searchContent, content, QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build().use { it.findFirst() } ?: SearchGoodsBean(content)
        // A new date lifts the entry to the top of the date-descending list.
        bean.date = Date()
        searchBox.put(bean)
        loadHistory()
    }

    /**
     * An empty query does nothing. Otherwise the history is updated and both result tabs are
     * rebuilt for the new query.
     */
    private fun search(searchContent: String) {
        val content = searchContent.trim()
        if (content.isEmpty()) return
        // Rewrites the field only when its text differs, e.g. for a tapped history item or trimmed
        // spaces. Typing the same query therefore doesn't reset the cursor.
        if (ed_search.text.toString() != content) {
            ed_search.setText(content)
            ed_search.setSelection(content.length)
        }
        KeyboardUtils.hideSoftInput(this)
        saveHistory(content)

        val transaction = supportFragmentManager.beginTransaction()
        // The old result fragments go in the same transaction that adds the new ones, so the
        // container never holds results from two queries.
        fragments.forEach { transaction.remove(it) }
        fragments.clear()
        listOf("1", "2").forEach {
            // SearchFragment.newInstance stores only "type"; initView also reads "searchContent".
            val fragment = SearchFragment.newInstance(it)
            // Skipped if the fragment has no arguments bundle.
            fragment.arguments?.putString("searchContent", content)
            fragments.add(fragment)
            transaction.add(R.id.mContainer, fragment)
        }
        fragments.forEachIndexed { index, fragment ->
            if (index != tabLayout.selectedTabPosition) transaction.hide(fragment)
        }
        transaction.commit()
        layout_history.visibility = View.GONE
        layout_result.visibility = View.VISIBLE
    }

    private fun setCurrentTab(position: Int) {
        // Before the first search there are no fragments, and switching tabs does nothing.
        if (fragments.isEmpty()) return
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { index, fragment ->
            if (index == position) transaction.show(fragment) else transaction.hide(fragment)
        }
        transaction.commit()
    }
}
