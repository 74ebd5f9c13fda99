/*
 * Password login screen with a phone field, a password field, a login button and a forgot-password
 * link. Every edit to either field calls setBtn, which colours the login button and makes it
 * clickable or not. A login click validates the input, then calls DataCtrlClass.login; a non-null
 * result goes to LoginActivity.login and an RxBus event. The forgot-password link only posts an
 * RxBus tag. Every requireView lookup depends on onCreateView having stored the inflated layout
 * first.
 */
package com.bb.zhzx.module.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.bb.zhzx.DataCtrlClass
import com.bb.zhzx.R
import com.bb.zhzx.base.MyBaseFragment
import com.bb.zhzx.utils.PhoneNumberTextWatcher
import com.bb.zhzx.widget.ClearPwdEditText
import com.bb.zhzx.widget.ClearWriteEditText
import com.blankj.utilcode.util.RegexUtils
import com.flyco.roundview.RoundTextView
import com.hwangjr.rxbus.RxBus

/**
 * @description: 密码登陆
 * @fileName LoginPwdFragment
 */
@Deprecated("被BindPhoneActivity代替")
class LoginPwdFragment : MyBaseFragment(), View.OnClickListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class keeps this as rootView, and the requireView lookups in initView, onClick
        // and setBtn all find their widgets through it.
        rootView = inflater.inflate(R.layout.fragment_login_pwd, container, false)
        return rootView
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each time the fragment is shown again, the phone field is refilled from the "phoneNum"
        // argument; if that key is absent, getString gives null and setText leaves the field
        // empty.
        if (!hidden) {//展示
            requireView().findViewById<ClearWriteEditText>(R.id.ed_phone).setText(
                arguments?.getString("phoneNum")
            )
        }
    }

    override fun initView() {
        //手机号输入框变化
        requireView().findViewById<ClearWriteEditText>(R.id.ed_phone)
            .addTextChangedListener(PhoneNumberTextWatcher(requireView().findViewById(R.id.ed_phone)) {
                // Called after the phone watcher handles an edit, so the button state follows the
                // current phone text.
                setBtn()
            })

        requireView().findViewById<ClearPwdEditText>(R.id.ed_pwd)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Re-evaluates the button state on every password change.
                    setBtn()
                }

                override fun afterTextChanged(s: Editable?) {}
            });

        // Both buttons share onClick, which tells them apart by comparing the clicked view with
        // each looked-up widget.
        requireView().findViewById<RoundTextView>(R.id.bt_login).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.bt_forget).setOnClickListener(this)
    }

    companion object {
        /**
         * 获取fragment
         */
        fun newInstance(): LoginPwdFragment {

            // The bundle starts empty, so onHiddenChanged finds no "phoneNum" unless a caller adds
            // it to the arguments later.
            val args = Bundle()

            val fragment = LoginPwdFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onClick(v: View?) {
        if (v == requireView().findViewById<RoundTextView>(R.id.bt_login)) {
            // Spaces are stripped before the number is checked with isMobileExact and sent to
            // login.
            var phoneNum =
                requireView().findViewById<ClearWriteEditText>(R.id.ed_phone).getText().toString()
                    .replace(" ", "")
            var pwd = requireView().findViewById<ClearPwdEditText>(R.id.ed_pwd).getText().toString()
            // Checks run in order and only the first failure reacts; an empty phone just shakes
            // the field, with no toast.
            when {
                phoneNum.trim().isEmpty() -> {
                    requireView().findViewById<ClearWriteEditText>(R.id.ed_phone)
                        .setShakeAnimation()
                }
                !RegexUtils.isMobileExact(phoneNum) -> {
                    requireView().findViewById<ClearWriteEditText>(R.id.ed_phone)
                        .setShakeAnimation()
                    Toast.makeText(
                        requireActivity(),
                        "手机号码格式不正确",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
                // Only emptiness is checked here; the six-character minimum comes from setBtn
                // keeping the button unclickable.
                pwd.isEmpty() -> {
                    requireView().findViewById<ClearPwdEditText>(R.id.ed_pwd)
                        .setShakeAnimation()
                    Toast.makeText(
                        requireActivity(),
                        "请输入密码!",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
                else -> {
                    // A null result means no further action; a missing token is passed on as an
                    // empty string.
                    DataCtrlClass.login(requireActivity(), phoneNum, pwd) {
                        if (it != null) {
                            LoginActivity.login(requireActivity(), phoneNum, it.token ?: "", it)
                            // Subscribers registered for the "Bus_LoginFinish" tag receive this
                            // after the login result is applied.
                            RxBus.get().post("Bus_LoginFinish", "Bus_LoginFinish")
                        }
                    }
                }
            }
        } else if (v == requireView().findViewById<TextView>(R.id.bt_forget)) {

            // Handling of this tag is left to its RxBus subscribers.
            RxBus.get().post("Bus_ForgetPwd", "Bus_ForgetPwd")
        }
    }


    /**
     * 设置按钮状态
     */
    private fun setBtn() {
        val phoneNum =
            requireView().findViewById<ClearWriteEditText>(R.id.ed_phone).getText().toString()
        val pwd = requireView().findViewById<ClearPwdEditText>(R.id.ed_pwd).getText().toString()
        // The length counts the raw field text, spaces included, unlike onClick. For example, "138
        // 0013 8000" (13 characters) with password "abc123" (6) enables the button.
        if (phoneNum.length >= 13 && pwd.length >= 6) {
            //密码输入框至少六位以上才能点击
            requireView().findViewById<RoundTextView>(R.id.bt_login).delegate.backgroundColor =
                ContextCompat.getColor(requireActivity(), R.color.color_main_red)
            // While clickability is false, onClick's validation and the login call cannot run.
            requireView().findViewById<RoundTextView>(R.id.bt_login).isClickable = true
        } else {
            requireView().findViewById<RoundTextView>(R.id.bt_login).delegate.backgroundColor =
                ContextCompat.getColor(requireActivity(), R.color.color_btn_red_alpha)
            requireView().findViewById<RoundTextView>(R.id.bt_login).isClickable = false
        }
    }

}
