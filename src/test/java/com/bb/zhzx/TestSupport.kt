/*
 * Test helpers: one backend server for the whole JVM with its base URL put in a system property,
 * loops that pump Robolectric's main looper until a condition holds within 15 s of real time, and
 * a reflective reset of ARouter's stored Application.
 */
package com.bb.zhzx

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendServer
import java.time.Duration

/** The backend stand-in, started once on this machine; the app is pointed at it by the zhzx.backend setting. */
object Backend {
    val server: BackendServer by lazy {
        // Port 0 takes any free port, and the property is set only on first access, so a test must
        // read server before the app needs the URL.
        BackendServer.start(0).also { System.setProperty("zhzx.backend", it.baseUrl()) }
    }
}

/** Runs the main looper until [done] holds: replies from the backend arrive on OkHttp's threads. */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 15000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Runs the main looper, its clock too, until [done] holds. */
fun settle(done: () -> Boolean) = waitUntil {
    // Each pass moves the looper clock 50 ms, so delayed posts fire; idle() alone runs only what
    // is already due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    done()
}

/**
 * ARouter keeps the Application of its first init, while Robolectric makes a new one for each test:
 * navigation without a context would start activities through an earlier test's Application.
 */
fun pointARouterAtThisApp() {
    Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
        .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
}
