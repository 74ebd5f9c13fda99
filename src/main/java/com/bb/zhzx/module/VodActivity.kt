/*
 * Plays a course video and its catalog as two fragments stacked in one container, switched by two
 * icon-only tabs. init builds both fragments and copies the activity's intent extras into their
 * arguments. It adds both to the container with the catalog hidden, then adds the tabs. Selecting
 * a tab tints its icon white and the unselected one translucent black, then calls setCurrentTab to
 * show one fragment and hide the other. Back presses are broadcast on RxBus instead of closing the
 * screen.
 */
package com.bb.zhzx.module

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.bb.zhzx.R
import com.bb.zhzx.base.BaseActivity
import com.bb.zhzx.utils.StatusBarUtil
import com.google.android.material.tabs.TabLayout
import com.hwangjr.rxbus.RxBus
import kotlinx.android.synthetic.main.activity_vod.*
import org.jetbrains.anko.backgroundColor

@Route(path = "/com/VodActivity")
class VodActivity: BaseActivity() {
    private val fragments = mutableListOf<Fragment>()
    var oldPosition = 0
    var targetPosition = 0

    override fun initToolbar() {
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.tool_arrow_back_white_24dp)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.title = "正在播放"
        toolbar.setTitleTextColor(ContextCompat.getColor(this,R.color.white))
        toolbar.backgroundColor = ContextCompat.getColor(this,R.color.color_main_red)
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setMargin(this, toolbar)
    }

    override fun setInflateId(): Int {
        return R.layout.activity_vod
    }

    override fun init() {
        val transaction = supportFragmentManager.beginTransaction()
        fragments.add(VodFragment.newInstance())
        fragments.add(VodCatalogFragment.newInstance())
        fragments.forEach {
            // Extras are merged only into an existing Bundle; a fragment whose arguments are null
            // receives nothing, which is why newInstance sets an empty Bundle.
            val args = it.arguments
            args?.putAll(intent.extras)
        }
        transaction.add(R.id.mContainer, fragments[0])
        transaction.add(R.id.mContainer, fragments[1])
        // Both fragments stay attached, and hiding the catalog leaves the player visible at start,
        // matching the first tab as the selected one.
        transaction.hide(fragments[1])
        transaction.commit()

        val itemOne = tabLayout.newTab().setIcon(R.drawable.ic_equalizer_black_24dp)
        val itemTwo = tabLayout.newTab().setIcon(R.drawable.ic_chrome_reader_mode_black_24dp)
        // These initial tints mirror the selected and unselected colours the listener applies
        // later, so the first tab looks active before any tab event fires.
        itemOne.icon?.setTint(ContextCompat.getColor(this,R.color.white))
        itemTwo.icon?.setTint(ContextCompat.getColor(this,R.color.black_50000000))
        tabLayout.addTab(itemOne)
        tabLayout.addTab(itemTwo)
        tabLayout.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.icon?.setTint(ContextCompat.getColor(this@VodActivity,R.color.black_50000000))
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.icon?.setTint(ContextCompat.getColor(this@VodActivity,R.color.white))
                // A null tab falls back to position 0, which shows the player.
                setCurrentTab(tab?.position ?: 0)
            }
        })
    }

    private fun setCurrentTab(position: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        // Any position other than 0 or 1 matches no branch, so an empty transaction is committed
        // and the visible fragment stays the same.
        when (position) {
            0 -> {
                transaction.show(fragments[0])
                transaction.hide(fragments[1])
            }
            1 -> {
                transaction.hide(fragments[0])
                transaction.show(fragments[1])
            }
        }
        // Allowing state loss lets a tab switch commit even after the activity state has been
        // saved, but such a switch is not restored if the activity is recreated.
        transaction.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // super is not called, so this screen does not finish here; it posts the string on the
        // "Bus_Video_Back" tag, and subscribers to that tag decide what back does.
        RxBus.get().post("Bus_Video_Back", "Bus_Video_Back")
    }
}
