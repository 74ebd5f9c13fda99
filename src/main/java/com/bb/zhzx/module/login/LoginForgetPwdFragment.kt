/*
 * Phone-entry screen for resetting a password. It only allows continuing when the number is both
 * well-formed and already registered. The formatting watcher reports whether the text is a valid
 * phone number. On a valid number it asks `DataCtrlClass.checkRegister` and sets the code button
 * from the answer. On an invalid one it disables the button straight away. The fragment is its own
 * click listener: `onClick` strips spaces, checks the number again and routes to
 * `/com/SecurityCodeActivity` with type "ResetPwd", or shakes the field. When the fragment is
 * shown again, the field is reset from the "phoneNum" argument.
 */
package com.bb.zhzx.module.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.bb.zhzx.DataCtrlClass
import com.bb.zhzx.R
import com.bb.zhzx.base.MyBaseFragment
import com.bb.zhzx.utils.PhoneNumberTextWatcher
import com.blankj.utilcode.util.RegexUtils
import kotlinx.android.synthetic.main.fragment_login_forget.view.*

@Deprecated("被BindPhoneActivity代替")
class LoginForgetPwdFragment : MyBaseFragment(), View.OnClickListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_login_forget, container, false)

        return rootView
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // A missing "phoneNum" argument gives null, which clears the field.
            view!!.ed_phone.setText(arguments?.getString("phoneNum"))
        }
    }

    override fun initView() {
        view!!.ed_phone.addTextChangedListener(
            PhoneNumberTextWatcher(view!!.ed_phone, {
                // `it` is the watcher's verdict on whether the current text is a valid phone
                // number.
                if (it) {
                    // A check runs for each change that leaves a valid number, using the
                    // space-free number. A null answer changes nothing, so the button keeps its
                    // previous state.
                    DataCtrlClass.checkRegister(
                        requireActivity(),
                        view!!.ed_phone.text.toString().replace(" ", "")
                    ) { isReg: Boolean? ->
                        if (isReg != null) {
                            view!!.bt_code.delegate.setBackgroundColor(
                                ContextCompat.getColor(
                                    requireActivity(),
                                    if (isReg == true) {
                                        view!!.bt_code.isClickable = true
                                        R.color.color_main_red
                                    } else {
                                        // This toast appears on every check that comes back false,
                                        // not only the first.
                                        Toast.makeText(requireActivity(), "手机号未注册", Toast.LENGTH_SHORT).show()
                                        view!!.bt_code.isClickable = false
                                        R.color.color_btn_red_alpha
                                    }
                                )
                            )
                        }
                    }
                } else {
                    // Invalid input disables the button at once, with no registration check.
                    view!!.bt_code.isClickable = false
                    view!!.bt_code.delegate.setBackgroundColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.color_btn_red_alpha
                        )
                    )
                }
            })
        )

        // The fragment itself handles taps through `onClick`.
        view!!.bt_code.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Spaces added by the watcher are removed so the exact-mobile regex sees digits only.
        val phoneNum = view!!.ed_phone.text.toString().replace(" ", "")
        if (RegexUtils.isMobileExact(phoneNum)) {
            ARouter.getInstance().build("/com/SecurityCodeActivity")
                .withBoolean("isShowSoft", true)
                .withString("phoneNum", view!!.ed_phone.text.toString())
                .withString("type", "ResetPwd").navigation()
        } else {
            view!!.ed_phone.setShakeAnimation()
        }
    }

    companion object {
        /**
         * The arguments bundle starts empty, so "phoneNum" is absent until a caller puts it in.
         */
        fun newInstance(): LoginForgetPwdFragment {
            val args = Bundle()
            val fragment = LoginForgetPwdFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
