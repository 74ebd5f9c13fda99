/*
 * Robolectric tests that take the course detail page into VodActivity against the shared backend
 * and check the shown play time, the saved and resumed position, the catalog tab, snapshots, a
 * player kept in PlayerService while its screen is stopped, progress ticks after seeks and
 * configuration changes. openDetail must run before study: study clicks the study button on that
 * detail controller, takes the Intent it started, stops the detail page and builds VodActivity
 * from that Intent. PlayerService's static player is cleared before each test and
 * MyApplication.user after it, so neither leaks into the next test.
 */
package com.bb.zhzx

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.bb.zhzx.app.MyApplication
import com.bb.zhzx.bean.ApiCourseVo
import com.bb.zhzx.module.CourseDetailActivity
import com.bb.zhzx.module.VodActivity
import com.bb.zhzx.module.VodFragment
import com.google.android.material.tabs.TabLayout
import com.netease.neliveplayer.playerkit.services.PlayerService
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/** Job 25 (watch a recorded course, save and resume its position, its catalog) and job 42 (snapshot, background play). */
@RunWith(RobolectricTestRunner::class)
class VodJobsTest {
    /**
     * Reading Backend.server here starts the backend and sets its URL before any page in these
     * tests loads.
     */
    private val app = RuntimeEnvironment.getApplication().also { Backend.server }
    private val looper = shadowOf(Looper.getMainLooper())

    @Before
    fun start() {
        pointARouterAtThisApp()
        // As in a new process, no player is parked from an earlier test.
        PlayerService.setMediaPlayer(null)
    }

    @After
    fun logOut() {
        MyApplication.user = null
    }

    private lateinit var detail: ActivityController<CourseDetailActivity>
    private lateinit var handed: ApiCourseVo

    private fun openDetail(courseId: String) {
        detail = Robolectric.buildActivity(CourseDetailActivity::class.java, Intent().putExtra("courseId", courseId)).setup()
        // The name is filled only once the course reply has arrived, so the page is ready for the
        // study click.
        waitUntil { detail.get().findViewById<TextView>(R.id.tv_name).text.isNotEmpty() }
    }

    /** Course detail's study button opens VodActivity with the course, as the app does; the course page goes behind it. */
    private fun study(): ActivityController<VodActivity> {
        detail.get().findViewById<android.view.View>(R.id.bt_study).performClick()
        var next: Intent? = null
        // nextStartedActivity takes the Intent off Robolectric's queue, so it is read once and
        // kept in next.
        waitUntil { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals(VodActivity::class.java.name, next!!.component!!.className)
        handed = next!!.getParcelableExtra<ApiCourseVo>("course")!!
        assertEquals(detail.get().intent.getStringExtra("courseId"), handed.id.toString())
        // Stopping the detail page matches it going behind VodActivity; the first test later
        // restarts this same controller.
        detail.pause().stop()
        return Robolectric.buildActivity(VodActivity::class.java, next).setup()
    }

    /**
     * Reads the label as colon-separated numbers: "01:05" gives 0*60+1=1, then 1*60+5=65 seconds.
     */
    private fun shownSeconds(vod: VodActivity): Int =
        vod.findViewById<TextView>(R.id.mediacontroller_time_current).text.split(":").fold(0) { s, part -> s * 60 + part.toInt() }

    @Test
    fun recordedCoursePlaysResumesWhereItWasSavedAndShowsItsCatalog() {
        var done = false
        DataCtrlClass.loginWechatApp(app, "union-vod-1", "") { MyApplication.user = it; done = true }
        waitUntil { done }
        openDetail("103")
        val first = study()
        // The time shown moves at each whole second of play, which starts just after the page opens.
        looper.idleFor(Duration.ofMillis(5500))
        assertEquals(5, shownSeconds(first.get()))

        looper.idleFor(Duration.ofSeconds(60))
        var mark: Long? = null
        // Asks the backend for course 103 again and again, pumping the looper between tries, until
        // a reply carries a timeMark.
        waitUntil {
            done = false
            DataCtrlClass.courseDetail(app, "103") { mark = it?.timeMark; done = true }
            waitUntil { done }
            mark != null
        }
        // timeMark is in milliseconds: after 5.5 s and then 60 s more of play, any saved position
        // from 20 s to 65 s passes.
        assertTrue("saved $mark", mark!! in 20000L..65000L)
        first.pause().stop().destroy()

        // Back on the course page, which loads the course again, and 开始学习 once more.
        val name = detail.get().findViewById<TextView>(R.id.tv_name).also { it.text = "" }
        detail.restart().start().resume()
        waitUntil { name.text.isNotEmpty() }
        val again = study()
        assertEquals(mark, handed.timeMark)
        looper.idleFor(Duration.ofSeconds(1))
        // mark is in milliseconds, so 61234 gives 61, and after one more second the label must
        // show at least 61 s.
        assertTrue(shownSeconds(again.get()) >= mark!! / 1000)

        again.get().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val list = again.get().findViewById<RecyclerView>(R.id.mRecyclerView)
        waitUntil { list.childCount == 3 }
        assertEquals(listOf("第一章 资产负债表", "第二章 利润表", "第三章 现金流量表"),
                (0 until 3).map { (list.getChildAt(it) as TextView).text.toString() })
        again.pause().stop().destroy()
    }

    @Test
    fun snapshotIsSavedAndPlayGoesOnInTheBackground() {
        openDetail("101")
        val vod = study()
        // Starting playback starts PlayerService, seen as the next started service.
        assertEquals(PlayerService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        vod.get().findViewById<android.view.View>(R.id.snapShot).performClick()
        val shots = File(Environment.getExternalStorageDirectory(), "NESnapshot").listFiles()!!
        assertEquals(1, shots.size)
        assertTrue(shots[0].length() > 0)

        vod.pause().stop()
        // With its screen stopped, the player is handed to PlayerService and keeps playing;
        // destroying the activity takes it back, stops it and stops the service.
        val parked = PlayerService.getMediaPlayer()!!
        assertTrue(parked.isPlaying)
        vod.destroy()
        assertNull(PlayerService.getMediaPlayer())
        assertFalse(parked.isPlaying)
        assertEquals(PlayerService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun secondCoursePlaysBesideAParkedOneAndEachPlayerStopsWithItsScreen() {
        openDetail("101")
        val first = study()
        first.pause().stop()
        val parked = PlayerService.getMediaPlayer()!!
        openDetail("103")
        val second = study()
        looper.idleFor(Duration.ofMillis(3500))
        // 3500 ms of clock give 3 shown seconds, so the second player runs while the first one is
        // parked.
        assertEquals(3, shownSeconds(second.get()))
        second.pause().stop().destroy()
        first.destroy()
        assertFalse(parked.isPlaying)
    }

    @Test
    fun seeksKeepOneProgressLoopAndTheScreenTurnsAndExitsWhole() {
        openDetail("101")
        val vod = study()
        // The test takes VodFragment to be the activity's first fragment.
        val fragment = vod.get().supportFragmentManager.fragments[0] as VodFragment
        looper.idleFor(Duration.ofSeconds(1))
        repeat(3) { vod.get().findViewById<View>(R.id.mediacontroller_forward).performClick(); looper.idle() }
        val ticks = fragment.updateTime
        looper.idleFor(Duration.ofSeconds(5))
        // updateTime counts progress updates; at most 6 in 5 s allows a single loop ticking about
        // once a second, so a loop started by each of the three seeks would push the count past
        // the bound.
        assertTrue("${fragment.updateTime - ticks} ticks in 5 s", fragment.updateTime - ticks <= 6)

        // A size change in portrait (the keyboard, a split screen) keeps the video where it is.
        val portrait = Configuration(vod.get().resources.configuration)
        vod.configurationChange(Configuration(portrait).apply { screenHeightDp -= 100 })
        // The texture view must still sit directly in render_layout.
        assertEquals(R.id.render_layout, (fragment.requireView().findViewById<View>(R.id.live_texture).parent as View).id)
        // Turned to landscape by the device, exit goes back to portrait.
        vod.configurationChange(Configuration(portrait).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        assertEquals(View.VISIBLE, vod.get().findViewById<View>(R.id.fullScreen).visibility)
        vod.get().findViewById<View>(R.id.player_exit).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, vod.get().requestedOrientation)
        vod.pause().stop().destroy()
    }
}
