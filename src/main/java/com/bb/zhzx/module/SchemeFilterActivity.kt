/*
 * Opens the route named by the launching intent's data URI through ARouter and closes itself once
 * navigation arrives, is lost or is interrupted, so it never stays on screen.
 */
package com.bb.zhzx.module

import android.app.Activity
import android.os.Bundle
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter

@Route(path = "/com/SchemeFilterActivity")
class SchemeFilterActivity : Activity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A launch without data makes the !! below throw.
    val uri = intent.data
    ARouter.getInstance().build(uri!!).navigation(this, object : NavCallback() {
      override fun onArrival(postcard: Postcard) {
        finish()
      }

      // A link to no known route, or one stopped on the way, closes this screen too.
      override fun onLost(postcard: Postcard) {
        finish()
      }

      override fun onInterrupt(postcard: Postcard) {
        finish()
      }
    })
  }
}
