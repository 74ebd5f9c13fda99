/*
 * Edits the signed-in user's name, phone, job title and company. On init the fields are filled
 * from the shared user in MyApplication. The toolbar save item and the back key both send the four
 * field values through DataCtrlClass.saveUser, and the shared user is updated from the fields only
 * when the callback result is non-null. The phone field is disabled and can only be changed on the
 * bind-phone screen; when that screen returns, the phone is reloaded from the shared user.
 */
package com.bb.zhzx.module

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bb.zhzx.DataCtrlClass
import com.bb.zhzx.R
import com.bb.zhzx.app.MyApplication
import com.bb.zhzx.base.BaseActivity
import com.bb.zhzx.bean.User
import com.bb.zhzx.utils.SZWUtils
import com.bb.zhzx.utils.StatusBarUtil
import com.google.android.material.snackbar.Snackbar
import com.hwangjr.rxbus.RxBus
import kotlinx.android.synthetic.main.activity_edit_person_info.*
import kotlinx.android.synthetic.main.layout_dialog_bottom.view.*

@Route(path = "/com/EditPersonInfoActivity")
class EditPersonInfoActivity : BaseActivity() {
    override fun initToolbar() {
        toolbar.navigationIcon = ContextCompat.getDrawable(
            this,
            R.drawable.tool_arrow_back_black_24dp
        )
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.title = "个人信息"
        toolbar.inflateMenu(R.menu.menu_edit_person_info)
        // Save item: saves but stays on this screen, with a snackbar on success. Returning true
        // consumes the click.
        toolbar.menu.getItem(0).setOnMenuItemClickListener {
            val name = ed_name.text.toString()
            val tele = ed_phone.text.toString()
            val work = ed_work.text.toString()
            val company = ed_company.text.toString()
            DataCtrlClass.saveUser(this, name, tele, work, company) {
                // When the callback result is null, nothing is copied into the shared user and no
                // message shows.
                it?.run {
                    (MyApplication.user as User).apply {
                        // Fields are read again when the callback runs, so the shared user gets
                        // whatever the inputs hold at that moment.
                        this.name = ed_name.text.toString()
                        this.phone = ed_phone.text.toString()
                        this.title = ed_work.text.toString()
                        this.companyInfo = ed_company.text.toString()
                    }
                    Snackbar.make(coordinator, "修改成功", Snackbar.LENGTH_SHORT).show()
                }
            }
            true
        }
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
    }

    override fun setInflateId(): Int {
        return R.layout.activity_edit_person_info
    }

    override fun init() {
        initEvent()
        iniData()
    }

    // On every touch-down, if SZWUtils judges the touch to be outside the focused view, the
    // keyboard is hidden and focus moves to the change-phone button so no input keeps the cursor.
    // The event is always passed on to super afterwards.
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            val v = currentFocus
            if (SZWUtils.isShouldHideKeyboard(v, ev)) {
                // 获取InputMethodManager，隐藏软键盘
                val manager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                manager.hideSoftInputFromWindow(v?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                bt_changePhone.run {
                    isFocusable = true
                    isFocusableInTouchMode = true
                    requestFocus()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun initEvent() {
        // The phone can't be typed here. Focus starts on the button rather than an input field.
        ed_phone.isEnabled = false
        bt_changePhone.run {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
        bt_changePhone.setOnClickListener {                                              //更换手机号
            // Opens the bind screen with bindType "1" and request code 100; the result is handled
            // in onActivityResult.
            ARouter.getInstance().build("/com/BindPhoneActivity")
                .withString("bindType", "1")
                .navigation(this, 100)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request and result codes are ignored, so any returning result reloads the phone from the
        // shared user. This relies on the bind screen having already updated that user.
        val u = (MyApplication.user as User)
        ed_phone.setText(u.phone)
    }

    private fun iniData() {
        val u = (MyApplication.user as User)
        ed_name.setText(u.name)
        ed_phone.setText(u.phone)
        ed_work.setText(u.title)
        ed_company.setText(u.companyInfo)
    }

    override fun onBackPressed() {
        // Values are trimmed first, so a name or phone of only spaces counts as empty.
        if (ed_name.text.toString().trim().isNullOrEmpty() || ed_phone.text.toString().trim()
                .isNullOrEmpty()
        ) {                              //姓名和手机号任意一个没有填，弹框提示
            val builder = AlertDialog.Builder(this)
            val dialogView = View.inflate(this, R.layout.layout_dialog_bottom, null)
            // show() returns the dialog, which the two button listeners below use to dismiss it.
            val dialog = builder.setView(dialogView).setTitle("未填写姓名、手机号将无法\n创建/参加课程，确定退出？").show()
            dialogView.bt_confirm.text = "确定"
            dialogView.bt_cancel.text = "继续填写"
            dialogView.bt_cancel.setOnClickListener {
                dialog?.dismiss()
            }
            // Confirm saves anyway but leaves infoDone unset. The dialog closes at once, while the
            // activity finishes only if the save result is non-null.
            dialogView.bt_confirm.setOnClickListener {
                DataCtrlClass.saveUser(
                    this,
                    ed_name.text.toString(),
                    ed_phone.text.toString(),
                    ed_work.text.toString(),
                    ed_company.text.toString()
                ) {
                    it?.run {
                        (MyApplication.user as User).apply {
                            this.name = ed_name.text.toString()
                            this.phone = ed_phone.text.toString()
                            this.title = ed_work.text.toString()
                            this.companyInfo = ed_company.text.toString()
                        }
                        RxBus.get().post("Bus_Refresh_Main", "Bus_Refresh_Main")
                        finish()
                    }
                }
                dialog?.dismiss()
            }
            // Returning here keeps the activity open until the user picks a button.
            return
        }

        // Name and phone are both filled: on a non-null save result, the shared user is updated,
        // the main screen is told to refresh, and the activity finishes. Otherwise it stays open.
        DataCtrlClass.saveUser(
            this,
            ed_name.text.toString(),
            ed_phone.text.toString(),
            ed_work.text.toString(),
            ed_company.text.toString()
        ) {
            it?.run {
                (MyApplication.user as User).apply {
                    this.name = ed_name.text.toString()
                    this.phone = ed_phone.text.toString()
                    this.title = ed_work.text.toString()
                    this.companyInfo = ed_company.text.toString()
                    // infoDone is set only on this path, where both required fields were filled.
                    this.infoDone = true
                }
                RxBus.get().post("Bus_Refresh_Main", "Bus_Refresh_Main")
                finish()
            }
        }
    }
}
