/*
 * Small helpers shared by pages: a login gate, bottom navigation styling, margin growth,
 * keyboard-dismiss hit testing and reading an asset as text. Each function stands alone and keeps
 * no state.
 */
package com.bb.zhzx.utils

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.bb.zhzx.app.MyApplication
import com.blankj.utilcode.util.SizeUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode

object SZWUtils {

    /**
     * True when a user is logged in. Otherwise the login gate (register, log in or look around) is
     * opened for a result with request code 200, and false is returned.
     */
    fun checkLogin(activity: Activity): Boolean {
        if (MyApplication.checkUserLogin()) return true
        // Callers that wait for the gate's return must match request code 200 in onActivityResult.
        ARouter.getInstance().build("/com/LoginChooseActivity").navigation(activity, 200)
        return false
    }

    /**
     * Every item keeps its label, and the selected item does not shift the others.
     */
    fun disableShiftMode(view: BottomNavigationView) {
        view.labelVisibilityMode = LabelVisibilityMode.LABEL_VISIBILITY_LABELED
        view.isItemHorizontalTranslationEnabled = false
    }

    /**
     * Adds dp to each of the view's four margins.
     */
    fun setMargin(view: View, dp: Float) {
        // Views whose parent gives no margin params are left unchanged.
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // Converted to px once; e.g. 8 dp at density 2 adds 16 px to each side, on top of the
        // margins already there.
        val px = SizeUtils.dp2px(dp)
        params.setMargins(params.leftMargin + px, params.topMargin + px, params.rightMargin + px, params.bottomMargin + px)
        view.layoutParams = params
    }

    /**
     * True when v is an EditText and the touch falls outside it, so the keyboard should close.
     */
    fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        if (v !is EditText) return false
        val location = intArrayOf(0, 0)
        v.getLocationInWindow(location)
        val left = location[0]
        val top = location[1]
        // Compares the field's window position with the event's x and y. The comparisons are
        // strict, so a touch on the edge counts as outside. E.g. for a field at left 100 with
        // width 200, x 150 is inside and x 100 is outside.
        return !(event.x > left && event.x < left + v.width && event.y > top && event.y < top + v.height)
    }

    /**
     * The whole asset file as text.
     */
    fun getJson(context: Context, fileName: String): String =
            context.assets.open(fileName).bufferedReader().use { it.readText() }
}
