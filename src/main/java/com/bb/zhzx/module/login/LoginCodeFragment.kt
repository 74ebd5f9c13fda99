/*
 * Screen where the user enters a phone number to get a login code. `initView` attaches a
 * formatting watcher that enables and recolours the code button only while the text is a valid
 * phone number. It then, after a delay, focuses the field, opens the keyboard and fills in the
 * stored account key. A tap strips spaces, checks the number and routes to
 * `/com/SecurityCodeActivity` with type "Login", or shakes the field. Each time the fragment is
 * shown again, the field is reset from the "phoneNum" argument.
 */
package com.bb.zhzx.module.login

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.bb.zhzx.R
import com.bb.zhzx.base.MyBaseFragment
import com.bb.zhzx.config.PreferencesService
import com.bb.zhzx.utils.PhoneNumberTextWatcher
import com.blankj.utilcode.util.RegexUtils
import kotlinx.android.synthetic.main.fragment_login_code.view.*

@Deprecated("被BindPhoneActivity代替")
class LoginCodeFragment : MyBaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_login_code, container, false)
        return rootView
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // If "phoneNum" is absent, `getString` yields null and `setText(null)` leaves the
            // field empty, wiping whatever was typed.
            view!!.ed_phone.setText(arguments?.getString("phoneNum"))
        }
    }


    override fun initView() {
        // Clickability and colour are set in the same branch, so the button never looks enabled
        // while it ignores taps, or the reverse.
        view!!.ed_phone.addTextChangedListener(
            PhoneNumberTextWatcher(
                view!!.ed_phone,
                { isPhone: Boolean ->
                    view!!.bt_code.delegate.setBackgroundColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            if (isPhone) {
                                view!!.bt_code.isClickable = true
                                R.color.color_main_red
                            } else {
                                view!!.bt_code.isClickable = false
                                R.color.color_btn_red_alpha
                            }
                        )
                    )
                }
            )
        )
        // Focus, keyboard and prefill run 200 ms later, after the view is set up, unless the view
        // is gone by then. A missing stored account key becomes an empty field.
        view!!.ed_phone.postDelayed({
            // The fragment may have been destroyed or left during the 200 ms wait, so `view` can
            // be null here.
            if (view == null) return@postDelayed
            //让输入框获取焦点
            view!!.ed_phone.isFocusable = true
            view!!.ed_phone.isFocusableInTouchMode = true
            view!!.ed_phone.requestFocus()
            //弹出键盘
            val inputManager =
                view!!.ed_phone.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(view!!.ed_phone, 0)
            val phoneNum: String = PreferencesService.getAccountKey(requireActivity()) ?: ""
            view!!.ed_phone.setText(phoneNum)

        }, 200)
        view!!.bt_code.setOnClickListener {
            // The watcher inserts spaces for display, so "138 0013 8000" becomes "13800138000"
            // before the regex check.
            val phoneNum = view!!.ed_phone.text.toString().replace(" ", "")
            if (RegexUtils.isMobileExact(phoneNum)) {
                // The route receives the field text as displayed, spaces included, not the
                // stripped `phoneNum`.
                ARouter.getInstance().build("/com/SecurityCodeActivity")
                    .withBoolean("isShowSoft", true)
                    .withString("phoneNum", view!!.ed_phone.text.toString())
                    .withString("type", "Login")
                    .navigation()
            } else {
                // An invalid number gives no navigation, only a shake of the field.
                view!!.ed_phone.setShakeAnimation()
            }
        }
    }

    companion object {
        /**
         * The empty bundle makes `arguments` non-null, but "phoneNum" stays absent unless a caller
         * adds it later.
         */
        fun newInstance(): LoginCodeFragment {
            val args = Bundle()
            val fragment = LoginCodeFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
