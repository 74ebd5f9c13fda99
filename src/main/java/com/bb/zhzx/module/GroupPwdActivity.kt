/*
 * Takes a group-purchase password and, for a logged-in user, opens StartGBActivity with it as
 * secretId. The confirm button and the keyboard action both lead to joinGroup. When isShowSoft is
 * true, the keyboard opens on entry.
 */
package com.bb.zhzx.module

import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bb.zhzx.R
import com.bb.zhzx.base.BaseActivity
import com.bb.zhzx.utils.SZWUtils
import com.bb.zhzx.utils.StatusBarUtil
import com.blankj.utilcode.util.KeyboardUtils
import kotlinx.android.synthetic.main.activity_group_pwd.*

//输入开团密码加入团购课程
@Route(path = "/com/GroupPwdActivity")
class GroupPwdActivity : BaseActivity() {

    override fun initToolbar() {
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.tool_arrow_back_black_24dp)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.title = "输入开团密码"
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
    }

    override fun setInflateId(): Int {
        return R.layout.activity_group_pwd
    }

    override fun init() {
        bt_confirm.setOnClickListener { joinGroup() }
        // Any editor action joins. Returning true consumes it, so the keyboard action has no other
        // effect.
        ed_pwd.setOnEditorActionListener { _, _, _ ->
            joinGroup()
            true
        }
        //弹出软键盘
        if (intent.getBooleanExtra("isShowSoft", false)) {
            // Deferred 200 ms through the view's queue instead of running inside init.
            ed_pwd.postDelayed({
                ed_pwd.requestFocus()
                KeyboardUtils.showSoftInput(ed_pwd)
            }, 200)
        }
    }

    /**
     * An empty password does nothing. StartGBActivity loads the group's order by secretId.
     */
    private fun joinGroup() {
        // Trimmed, so "  ab12 " is sent as "ab12", and all-blank input counts as empty.
        val pwd = ed_pwd.text.toString().trim()
        if (pwd.isEmpty()) return
        if (SZWUtils.checkLogin(this)) {
            ARouter.getInstance().build("/com/StartGBActivity")
                    .withString("secretId", pwd)
                    .navigation()
        }
    }
}
