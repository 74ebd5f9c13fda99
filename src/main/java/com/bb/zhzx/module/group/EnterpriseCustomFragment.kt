/*
 * Builds one wizard page, whose content depends on the type string stored in its arguments. Types
 * "0" and "1" show a number picker limited to 1–200, type "2" shows a picker of dates, and type
 * "3" replaces the picker with a text field. Each type also sets its own title and background
 * colour. Every type then turns off wheel wrapping and recolours the picker's divider.
 */
package com.bb.zhzx.module.group

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.alibaba.android.arouter.facade.annotation.Route
import com.bb.zhzx.R
import com.bb.zhzx.base.MyBaseFragment
import com.bb.zhzx.widget.TextConfigNumberPicker
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.TimeUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import android.graphics.drawable.ColorDrawable

@Route(path = "/com/EnterpriseCustomFragment")
class EnterpriseCustomFragment : MyBaseFragment(), View.OnClickListener {
    /**
     * Read from the arguments in initView. It stays empty when the arguments are missing, and then
     * no branch matches and the layout keeps its defaults.
     */
    var type = ""
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setRootView(inflater.inflate(R.layout.fragment_enterprisecustom, container, false))
        return rootView
    }

    companion object {
        fun newInstance(type: String): EnterpriseCustomFragment {
            val args = Bundle()
            val fragment = EnterpriseCustomFragment()
            // The activity later adds its intent extras to this same bundle, alongside this key.
            args.putString("EnterpriseCustomFragmentType", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView() {
        type = arguments?.getString("EnterpriseCustomFragmentType") ?: ""
        when (type) {
            "0" -> {
                rootView.findViewById<ImageView>(R.id.bg_color).setBackgroundColor(Color.parseColor("#FF5d6dbc"))
                rootView.findViewById<TextView>(R.id.tv_title).text = "人数"
                rootView.findViewById<TextConfigNumberPicker>(R.id.numberPicker).maxValue = 200
                rootView.findViewById<TextConfigNumberPicker>(R.id.numberPicker).minValue = 1
            }
            "1" -> {
                rootView.findViewById<TextView>(R.id.tv_title).text = "学习天数"
                rootView.findViewById<ImageView>(R.id.bg_color).setBackgroundColor(Color.parseColor("#FF4A9AC9"))
                rootView.findViewById<TextConfigNumberPicker>(R.id.numberPicker).maxValue = 200
                rootView.findViewById<TextConfigNumberPicker>(R.id.numberPicker).minValue = 1
            }
            "2" -> {
                rootView.findViewById<TextView>(R.id.tv_title).text = "开课时间"
                rootView.findViewById<ImageView>(R.id.bg_color).setBackgroundColor(Color.parseColor("#FFDD8A02"))
                val instance: Calendar = Calendar.getInstance()
                instance.isLenient = true
                // One entry per day, starting today
                val displayedValues = (0 until 90).map {
                    // Offset it is counted in days, so it = 2 gives the date two days from now.
                    TimeUtils.getStringByNow(it.toLong(), SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA), TimeConstants.DAY)
                }.toTypedArray()
                // The picker value is an index into this array, so index 0 shows today and the
                // maximum of 89 shows the last day in the list.
                rootView.findViewById<TextConfigNumberPicker>(R.id.numberPicker).displayedValues = displayedValues
                rootView.findViewById<TextConfigNumberPicker>(R.id.numberPicker).maxValue = displayedValues.size - 1
                rootView.findViewById<TextConfigNumberPicker>(R.id.numberPicker).minValue = 0
            }
            "3" -> {
                rootView.findViewById<TextView>(R.id.tv_title).text = "其他需求"
                rootView.findViewById<ImageView>(R.id.bg_color).setBackgroundColor(Color.parseColor("#FF4AC98F"))
                // Hiding the picker does not skip the configuration after the when block; those
                // steps still apply to the hidden picker.
                rootView.findViewById<TextConfigNumberPicker>(R.id.numberPicker).visibility = View.GONE
                rootView.findViewById<AppCompatEditText>(R.id.ed_content).visibility = View.VISIBLE
            }
        }
        // Without wrapping, the wheel stops at its minimum and maximum instead of cycling, so 200
        // does not roll over to 1.
        rootView.findViewById<TextConfigNumberPicker>(R.id.numberPicker).wrapSelectorWheel = false
        setDividerColor(rootView.findViewById(R.id.numberPicker))
    }

    override fun onClick(v: View?) {

    }

    // Replaces the picker's private selection divider with a white drawable
    @SuppressLint("DiscouragedPrivateApi")
    private fun setDividerColor(picker: NumberPicker) {
        try {
            // The field is looked up by name through reflection. If the platform's NumberPicker
            // has no such field or blocks access, the exception is caught and logged, and the
            // default divider stays.
            val selectionDivider = NumberPicker::class.java.getDeclaredField("mSelectionDivider")
            selectionDivider?.apply {
                isAccessible = true
                set(picker, ColorDrawable(Color.WHITE))
            }
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }
}
