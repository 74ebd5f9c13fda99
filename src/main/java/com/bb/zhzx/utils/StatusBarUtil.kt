/*
 * Turns the status bar transparent with the page drawn beneath it, then adds the bar's height to
 * chosen views so their content clears the bar. Pages call darkMode or immersive first, then
 * setPaddingSmart or setMargin on the top view. Each of those calls adds the height again, so
 * calling one twice on a view doubles the offset.
 */
package com.bb.zhzx.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * Draws the content under a transparent status bar and pushes chosen views below it.
 */
object StatusBarUtil {

    /**
     * Transparent status bar with the content laid out beneath it.
     */
    fun immersive(activity: Activity) {
        val window = activity.window
        // The translucent flag must be off and DRAWS_SYSTEM_BAR_BACKGROUNDS on for statusBarColor
        // to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // ORed into the existing flags, so flags already set stay.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /**
     * Like immersive, with dark status bar icons for light pages.
     */
    fun darkMode(activity: Activity) {
        immersive(activity)
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    /**
     * Adds the status bar height to the view's top padding, and to its height when that is fixed.
     */
    fun setPaddingSmart(context: Context, view: View) {
        val height = statusBarHeight(context)
        val params = view.layoutParams
        // Only a fixed height grows, because wrap_content and match_parent are negative. E.g. 168
        // px plus a 72 px bar gives 240 px, so the area below the padding keeps its 168 px.
        if (params != null && params.height > 0) {
            params.height += height
            view.layoutParams = params
        }
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /**
     * Adds the status bar height to the view's top margin.
     */
    fun setMargin(context: Context, view: View) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.topMargin += statusBarHeight(context)
        view.layoutParams = params
    }

    private fun statusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier gives 0 when the resource is missing, and then no offset is added.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
