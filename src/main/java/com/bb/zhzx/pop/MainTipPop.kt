/*
 * Shows a tip popup from the pop_main_tip layout above an anchor view, with the text in tv_tip and
 * its background color set to the transparent color resource. Show scales from half size to full
 * and dismiss scales back to half, both about the bottom-right corner with a fade, over 200 ms.
 * Both showPopupWindow overloads set the text and compute offsets from the anchor and popup sizes
 * before calling the library's show. The second overload adds caller-supplied extra shifts.
 */
package com.bb.zhzx.pop

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bb.zhzx.R

import razerdp.basepopup.BasePopupWindow

class MainTipPop(context: Context):BasePopupWindow(context,WRAP_CONTENT,WRAP_CONTENT),View.OnClickListener {

    init {
        setAlignBackground(false)
        setBackgroundColor(ContextCompat.getColor(context,R.color.transparent))
    }

    override fun onCreateShowAnimation(): Animation {
        val set = AnimationSet(true)
        set.interpolator = DecelerateInterpolator()
        // Pivot (1, 1) relative to self is the bottom-right corner, and the scale starts at 0.5,
        // so the tip grows from half size rather than from nothing.
        set.addAnimation(getScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f))
        set.addAnimation(getDefaultAlphaAnimation())
        set.duration = 200
        return set
    }

    override fun onCreateDismissAnimation(): Animation {
        val animation = AnimationSet(true)
        animation.interpolator = DecelerateInterpolator()
        animation.addAnimation(getScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f))
        animation.addAnimation(getDefaultAlphaAnimation(false))
        animation.duration = 200
        return animation
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.pop_main_tip)
    }

    override fun onClick(v: View) {
        return
    }

    fun showPopupWindow(v:View,str:String){

        findViewById<TextView>(R.id.tv_tip).text=str
        offsetX=-(width-v.width/2-60)
        // Example: an anchor 40 high and a popup 80 high give offsetY = -40 - 80 - 15 = -135,
        // moving the tip up above the anchor.
        offsetY=-v.height-this.height-15

        super.showPopupWindow(v)

    }

    fun showPopupWindow(v:View,str:String,offsetOtherX:Int,offsetOtherY:Int){

        findViewById<TextView>(R.id.tv_tip).text=str
        // A positive offsetOtherX moves the popup right. With popup width 300, anchor width 100
        // and offsetOtherX 20, offsetX is -170 instead of -190. A positive offsetOtherY moves it
        // further up.
        offsetX=-(width-v.width/2-60-offsetOtherX)
        offsetY=-v.height-this.height-15-offsetOtherY


        super.showPopupWindow(v)

    }
}
