/*
 * Lists the user's favourites on three swipeable tabs. init builds three fragments: two
 * FavouriteFragment instances for types "1" and "2" and one FollowTeacherFragment. It also builds
 * a pager adapter that serves them by index, with tab titles taken from titles.
 */
package com.bb.zhzx.module

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.alibaba.android.arouter.facade.annotation.Route
import com.bb.zhzx.R
import com.bb.zhzx.base.BaseActivity
import com.bb.zhzx.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_favourite.*

//我的收藏：线上课程、线下讲座、关注的导师
@Route(path = "/com/FavouriteActivity")
class FavouriteActivity : BaseActivity() {
    // Each fragment loads, pages and removes its own entries; the titles follow the same order.
    private val fragments = mutableListOf<Fragment>()
    // Indexed in step with fragments: titles[i] labels fragments[i].
    private val titles = arrayOf("在线课程", "线下讲座", "关注导师")

    override fun initToolbar() {
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.tool_arrow_back_black_24dp)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.title = "我的收藏"
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
    }

    override fun setInflateId(): Int {
        return R.layout.activity_favourite
    }

    override fun init() {
        // Types "1" and "2" pair with the 在线课程 and 线下讲座 titles.
        fragments.add(FavouriteFragment.newInstance("1"))
        fragments.add(FavouriteFragment.newInstance("2"))
        fragments.add(FollowTeacherFragment.newInstance())
        // All pages stay alive, so a list whose reply comes late still has its view.
        viewPager.offscreenPageLimit = fragments.size
        // getItem hands back the list's instances, so the page count and the titles stay tied to
        // that list.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getPageTitle(position: Int): CharSequence {
                return titles[position]
            }
        }
        // The tab row takes its labels from getPageTitle and follows page swipes.
        tabLayout.setupWithViewPager(viewPager)
    }
}
