/*
 * Base for course-like beans, whose mark id defaults to 0 unless a subclass overrides it.
 */
package com.bb.zhzx.bean

/**
 * @Description: 课程表
 */
abstract class AbsCourse {
    open fun getMarkId(): Long? = 0
}
