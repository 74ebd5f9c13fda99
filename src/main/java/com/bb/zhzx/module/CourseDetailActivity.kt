/*
 * Shows one course fetched by its courseId and routes its buttons: favourite, share, study,
 * sign-up and group purchase. The fetched ApiCourseVo is kept in course, and every button acts on
 * it, so taps before the first reply act on null. Favourite changes are posted on the bus under
 * Bus_favourite. favourite() repaints the heart from course whenever that tag fires, whether from
 * this screen or from another.
 */
package com.bb.zhzx.module

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bb.zhzx.DataCtrlClass
import com.bb.zhzx.R
import com.bb.zhzx.app.MyApplication
import com.bb.zhzx.base.BaseActivity
import com.bb.zhzx.bean.ApiCourseVo
import com.bb.zhzx.bean.User
import com.bb.zhzx.imageloder.GlideApp
import com.bb.zhzx.module.group.StartGBActivity
import com.bb.zhzx.utils.SZWUtils
import com.bb.zhzx.utils.StatusBarUtil
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import kotlinx.android.synthetic.main.activity_course_detail.*
import java.text.NumberFormat

/**
 * 课程详情. Type 1 is an online (recorded) course, played in VodActivity; any other type is an
 * offline lecture, signed up for ("1") or opened as a group ("2") in StartGBActivity.
 */
@Route(path = "/com/CourseDetailActivity")
class CourseDetailActivity : BaseActivity(), View.OnClickListener {
    /**
     * Null until courseDetail replies. Until then openFavourite does nothing and openShare shares
     * an empty text.
     */
    private var course: ApiCourseVo? = null

    override fun initToolbar() {
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.tool_arrow_back_black_24dp)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.title = "课程详情"
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
    }

    override fun setInflateId(): Int {
        return R.layout.activity_course_detail
    }

    override fun init() {
        bt_favorite.setOnClickListener(this)
        bt_share.setOnClickListener(this)
        bt_study.setOnClickListener(this)
        bt_sign_up.setOnClickListener(this)
        bt_group.setOnClickListener(this)
    }

    // Loaded each time the page comes to the front, so the time mark and favourite it hands on
    // are the server's, also after a video was watched.
    override fun onResume() {
        super.onResume()
        // A missing courseId is sent as "" rather than null. A null reply leaves the page as it
        // was.
        DataCtrlClass.courseDetail(this, intent.getStringExtra("courseId") ?: "") {
            if (it != null) {
                course = it
                tv_name.text = it.name
                tv_teacher.text = it.teacher?.name
                // price is divided by 100 and formatted for the device locale. 1990 gives "¥19.9",
                // 123456 gives "¥1,234.56" in English locales, and a null price gives "¥0".
                tv_price.text = "¥${NumberFormat.getInstance().format((it.price ?: 0).toDouble() / 100)}"
                tv_time.text = "开课时间：${it.startTime ?: ""}"
                tv_description.text = it.description
                GlideApp.with(this).load(it.coverUrl).into(img)
                // This is the same repaint the bus triggers; the argument is ignored.
                favourite("")
                // Only type 1 shows the study button. Any other value, null included, shows
                // sign-up and group instead.
                bt_study.visibility = if (it.type == 1) View.VISIBLE else View.GONE
                bt_sign_up.visibility = if (it.type == 1) View.GONE else View.VISIBLE
                bt_group.visibility = if (it.type == 1) View.GONE else View.VISIBLE
            }
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            bt_favorite -> openFavourite(this, course)
            bt_share -> openShare(this, course)
            // Passes the whole course as a Parcelable extra named course, not just its id.
            bt_study -> ARouter.getInstance().build("/com/VodActivity").withParcelable("course", course).navigation()
            bt_sign_up -> startGB("1")
            bt_group -> startGB("2")
        }
    }

    private fun startGB(courseType: String) {
        // Without a login nothing is navigated. With a login but infoDone false, the personal-info
        // dialog opens instead.
        if (SZWUtils.checkLogin(this)) {
            if ((MyApplication.user as User).infoDone) {
                ARouter.getInstance().build("/com/StartGBActivity")
                        .withString("courseId", course?.id?.toString())
                        .withString("courseType", courseType)
                        .navigation()
            } else {
                StartGBActivity.showPersonInfoDialog(this)
            }
        }
    }

    @Subscribe(tags = arrayOf(Tag("Bus_favourite")), thread = EventThread.MAIN_THREAD)
    /**
     * Called on the main thread whenever Bus_favourite is posted while this screen is registered.
     * It paints the heart from course.favorited, not from the event.
     */
    fun favourite(event: String) {
        bt_favorite.setImageResource(
            if (course?.favorited == true) R.drawable.ic_favorite_red_24dp else R.drawable.ic_favorite_border_black_24dp
        )
    }

    companion object {
        /**
         * Flips the course's favourite on the server, then on the object, and tells the screens.
         */
        fun openFavourite(activity: Activity, course: ApiCourseVo?) {
            if (course != null && SZWUtils.checkLogin(activity)) {
                // Sends the wished state, the opposite of the current one. The object flips only
                // if the server reply isn't null, so a failed call leaves both the icon and the
                // flag unchanged.
                DataCtrlClass.editFavorite(course.id?.toString() ?: "", !course.favorited) {
                    if (it != null) {
                        course.favorited = !course.favorited
                        // The first argument is the tag the subscribers listen on. The second is
                        // the event, which favourite() ignores.
                        RxBus.get().post("Bus_favourite", "Bus_favourite")
                    }
                }
            }
        }

        /**
         * Share stand-in: the course name goes to the system share sheet in place of a share SDK.
         */
        fun openShare(activity: Activity, course: ApiCourseVo?) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, course?.name ?: "")
            activity.startActivity(Intent.createChooser(intent, "分享"))
        }
    }
}
