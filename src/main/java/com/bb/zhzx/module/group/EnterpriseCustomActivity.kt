/*
 * Runs a four-page wizard in a ViewPager, where each page is an EnterpriseCustomFragment built for
 * type "0" to "3" and also given the activity's intent extras. The back, next and close buttons
 * move through the pages or end the activity, and a page-change listener keeps the progress bar
 * and the back button in step with the current page. Pressing next on the last page opens a
 * dialog, and both of its buttons close the dialog and finish the activity. Touch dispatch is also
 * intercepted so that tapping outside a focused input can hide the soft keyboard.
 */
package com.bb.zhzx.module.group

import android.app.AlertDialog
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.bb.zhzx.R
import com.bb.zhzx.base.BaseActivity
import com.bb.zhzx.utils.SZWUtils
import com.bb.zhzx.utils.StatusBarUtil
import com.flyco.roundview.RoundTextView
import kotlinx.android.synthetic.main.activity_enterprisecustom.*

@Route(path = "/com/EnterpriseCustomActivity")
class EnterpriseCustomActivity : BaseActivity(), View.OnClickListener {
    // Filled once in init with one fragment per page index, and read by the pager adapter by
    // position, so list order is page order.
    private var fragments = ArrayList<Fragment>()
    override fun initToolbar() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setMargin(this, bt_close)
        StatusBarUtil.setMargin(this, viewPager)
    }

    override fun setInflateId(): Int {
        return R.layout.activity_enterprisecustom
    }

    override fun init() {
        fragments.add(EnterpriseCustomFragment.newInstance("0"))
        fragments.add(EnterpriseCustomFragment.newInstance("1"))
        fragments.add(EnterpriseCustomFragment.newInstance("2"))
        fragments.add(EnterpriseCustomFragment.newInstance("3"))
        fragments.forEach {
            // newInstance always sets arguments, so the extras are merged into a bundle that
            // already holds the page type.
            it.arguments?.putAll(intent.extras)
        }

        bt_back.setOnClickListener(this)
        bt_next.setOnClickListener(this)
        bt_close.setOnClickListener(this)
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                when (position) {
                    0 -> {
                        // Each page owns a 250-wide slice that fills as the next page slides in:
                        // position 1 with offset 0.5 gives 500 + 125 = 625. An offset above 0.99
                        // snaps to the full 250, so a finished swipe lands exactly on the next
                        // step.
                        progressBar.progress = 250 + if (positionOffset > 0.99) 250 else (250 * positionOffset).toInt()
                    }
                    1 -> {
                        progressBar.progress = 500 + if (positionOffset > 0.99) 250 else (250 * positionOffset).toInt()
                    }
                    2 -> {
                        progressBar.progress = 750 + if (positionOffset > 0.99) 250 else (250 * positionOffset).toInt()
                    }
                    3 -> {
                        // The last page has no following page, so the bar stays full.
                        progressBar.progress = 1000
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                // The first page has nothing behind it, so back is hidden and made unclickable
                // rather than just ignored.
                if (position != 0) {
                    bt_back.visibility = View.VISIBLE
                    bt_back.isClickable = true
                } else {
                    bt_back.visibility = View.INVISIBLE
                    bt_back.isClickable = false
                }
            }
        })

    }

    override fun onClick(v: View?) {
        if (v == bt_close) finish()
        else if (v == bt_back) {
            // Steps back one page and stops at page 0.
            viewPager.currentItem = if (viewPager.currentItem != 0) viewPager.currentItem - 1 else 0
        } else if (v == bt_next) {
            // Only the last page (index 3) opens the confirmation dialog. The page move below
            // still runs, but it is clamped at 3, so the pager stays put.
            if (viewPager.currentItem == 3) {
                val builder = AlertDialog.Builder(this)
                val view = View.inflate(this, R.layout.layout_dialog_bottom, null)
                val alertDialog = builder.setView(view)
                        .setTitle("您的信息已收到，我们会尽快与您联系。")
                        .show()
                // The confirm button's label is set in code, and both dialog buttons behave the
                // same: dismiss, then finish.
                val bt_confirm = view.findViewById<RoundTextView>(R.id.bt_confirm)
                bt_confirm.text = "确定"
                val bt_cancel = view.findViewById<TextView>(R.id.bt_cancel)
                bt_cancel.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        alertDialog.dismiss()
                        finish()
                    }

                })
                view.findViewById<RoundTextView>(R.id.bt_confirm).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        alertDialog.dismiss()
                        finish()
                    }

                })
            }
            viewPager.currentItem = if (viewPager.currentItem < 3) viewPager.currentItem + 1 else 3
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the start of a touch is checked, so a single tap can hide the keyboard.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (SZWUtils.isShouldHideKeyboard(v, ev)) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                // Focus moves to the pager so the input field loses focus along with the keyboard;
                // the event is then still passed on normally.
                viewPager.isFocusable = true
                viewPager.isFocusableInTouchMode = true
                viewPager.requestFocus()
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
