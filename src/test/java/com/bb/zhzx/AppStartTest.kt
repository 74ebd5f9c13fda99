/*
 * Checks that a cold start from StartPageActivity starts MainActivity, and then builds
 * MainActivity from that very intent to show it sets up.
 */
package com.bb.zhzx

import android.app.Activity
import com.bb.zhzx.module.MainActivity
import com.bb.zhzx.module.login.StartPageActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start: StartPageActivity through MyApplication, the backend stand-in and ARouter, to MainActivity. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherReachesMainScreen() {
        // Read for its effect: the server exists before the start page makes its first call.
        Backend.server
        val start = Robolectric.buildActivity(StartPageActivity::class.java).setup().get()
        var next: android.content.Intent? = null
        // The start page moves on asynchronously, so the started intent is checked repeatedly
        // until one appears.
        waitUntil {
            next = shadowOf(start).nextStartedActivity
            next != null
        }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        println("reached: " + (main as Activity).javaClass.simpleName)
    }
}
