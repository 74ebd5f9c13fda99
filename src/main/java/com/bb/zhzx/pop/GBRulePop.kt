/*
 * Shows a popup from the pop_gb_rule layout beside an anchor view, with the given text in its
 * tv_rule view. Show and dismiss scale about the popup's top-right corner, pivot (1, 0) relative
 * to self, while fading, each over 200 ms. showPopupWindow(v, str) sets the text and computes
 * offsets that depend on the popup's own width. It then calls the library's show.
 */
package com.bb.zhzx.pop

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import com.bb.zhzx.R

import razerdp.basepopup.BasePopupWindow

class GBRulePop(context:Context):BasePopupWindow(context,WRAP_CONTENT,WRAP_CONTENT),View.OnClickListener {


    init {
        setAlignBackground(false)
    }

    override fun onCreateShowAnimation(): Animation {
        val animation = AnimationSet(true)
        animation.interpolator = DecelerateInterpolator()
        // Pivot x of 1.0 puts the scale origin at the right edge, so the popup grows leftward and
        // downward from its top-right corner.
        animation.addAnimation(getScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f))
        animation.addAnimation(getDefaultAlphaAnimation())
        animation.duration = 200
        return animation
    }

    override fun onCreateDismissAnimation(): Animation {
        val animation = AnimationSet(true)
        animation.interpolator = DecelerateInterpolator()
        animation.addAnimation(getScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f))
        animation.addAnimation(getDefaultAlphaAnimation(false))
        animation.duration = 200
        return animation
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.pop_gb_rule)
    }

    override fun onClick(v: View) {

    }

    fun showPopupWindow(v: View,str:String) {

        findViewById<TextView>(R.id.tv_rule).text=str

        // Example: popup width 300 and anchor width 100 give offsetX = -(300 - 50 - 60) = -190,
        // shifting the popup left. An anchor 40 high gives offsetY = -5. Both are set before
        // super.showPopupWindow(v) reads them.
        offsetX=-(width-v.width/2-60)
        offsetY=-v.height/2+15

        super.showPopupWindow(v)

    }
}
