/*
 * Shows one teacher fetched by teacherId, lists that teacher's online and then offline courses,
 * and toggles following. favorited is the only state. It starts false, is set from the detail
 * reply and is flipped after a successful follow call. showFollow repaints the button from it each
 * time.
 */
package com.bb.zhzx.module

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.bb.zhzx.DataCtrlClass
import com.bb.zhzx.R
import com.bb.zhzx.adapter.MainCategoryListItemAdapter
import com.bb.zhzx.adapter.MainSectionAdapter
import com.bb.zhzx.base.BaseActivity
import com.bb.zhzx.bean.ApiCourseVo
import com.bb.zhzx.utils.SZWUtils
import com.bb.zhzx.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_teacher_detail.*

//导师详情：头像、姓名、头衔、简介、课程，关注/取消关注
@Route(path = "/com/TeacherDetailActivity")
class TeacherDetailActivity : BaseActivity() {
    private lateinit var mAdapter: MainCategoryListItemAdapter<ApiCourseVo>
    // Empty when the teacherId extra is missing; it is still sent to both server calls.
    private var teacherId = ""
    private var favorited = false

    override fun initToolbar() {
        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.drawable.tool_arrow_back_black_24dp)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.title = "导师详情"
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
    }

    override fun setInflateId(): Int {
        return R.layout.activity_teacher_detail
    }

    override fun init() {
        teacherId = intent.getStringExtra("teacherId").orEmpty()
        mAdapter = MainCategoryListItemAdapter()
        mAdapter.bindToRecyclerView(mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter.setOnItemClickListener { _, _, position ->
            MainSectionAdapter.go(mAdapter.data[position])
        }
        bt_follow.setOnClickListener {
            // A tap before the detail reply asks to follow, since favorited is still false.
            if (SZWUtils.checkLogin(this)) {
                // The flag flips only when the server accepted the change.
                DataCtrlClass.editFavoriteTeacher(teacherId, !favorited) {
                    if (it != null) {
                        favorited = !favorited
                        showFollow()
                    }
                }
            }
        }
        // Paints the button once before the reply, showing 关注 because favorited is false.
        showFollow()
        DataCtrlClass.getTeacherDetail(teacherId) { user ->
            if (user != null) {
                img_head.setImageURI(user.headUrl)
                tv_teacher_name.text = user.name
                tv_teacher_title.text = user.title
                tv_description.text = user.description
                // A null favorited counts as not followed.
                favorited = user.favorited == true
                showFollow()
                // Online courses come first, and a null list adds nothing.
                mAdapter.setNewData(user.onlineCourseList.orEmpty() + user.offlineCourseList.orEmpty())
            }
        }
    }

    private fun showFollow() {
        bt_follow.text = if (favorited) "取消关注" else "关注"
        // Followed uses the faded red; not followed uses the main red.
        bt_follow.setBackgroundColor(ContextCompat.getColor(this, if (favorited) R.color.color_btn_red_alpha else R.color.color_main_red))
    }
}
