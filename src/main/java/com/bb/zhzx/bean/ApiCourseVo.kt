/*
 * Course bean that can travel through an Android Parcel. writeToParcel flattens the fields in a
 * fixed sequence, and the secondary constructor reads them back in that same sequence. The CREATOR
 * companion hands that constructor to the framework. The course id also serves as the mark id
 * inherited from AbsCourse.
 */
package com.bb.zhzx.bean

import android.os.Parcel
import android.os.Parcelable

class ApiCourseVo() : AbsCourse(), Parcelable {
    /**
     * The course id doubles as the mark id, so this is null while id is unset.
     */
    override fun getMarkId(): Long? = id

    var id: Long? = null
    var timeMark: Long? = null

    var name: String? = null
    var description: String? = null

    var type: Int? = null
    var tag: String? = null

    var price: Int? = null
    var mediaid: String? = null
    var mp4url: String? = null

    /**
     * 课程封面图片id
     */
    var coverFileid: String? = null

    /**
     * 完整的课程封面网络图片地址
     */
    var coverUrl: String? = null

    /**
     * 开课时间
     */
    var startTime: String? = null

    var state: Int? = null
    var leftDays: Int? = null

    /**
     * 未付款的数量
     */
    var unpaids: Int? = null

    /**
     * 付款的数量
     */
    var paids: Int? = null

    var users: Int? = null

    /**
     * 最小开课人数
     */
    var minUsers: Int = 0

    var teacher: User? = null

    /**
     * 当前用户是否参加
     */
    var joined: Boolean = false
    var favorited: Boolean = false

    /**
     * Reads in exactly the sequence writeToParcel writes; changing the order on one side only
     * would misalign every later read. Nullable numbers use readValue with a safe cast, so a
     * written null comes back as null, while minUsers is a plain int. coverUrl is neither written
     * nor read, so a rebuilt copy has it null.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Long::class.java.classLoader) as? Long
        timeMark = parcel.readValue(Long::class.java.classLoader) as? Long
        name = parcel.readString()
        mediaid = parcel.readString()
        mp4url = parcel.readString()
        coverFileid = parcel.readString()
        type = parcel.readValue(Int::class.java.classLoader) as? Int
        tag = parcel.readString()
        state = parcel.readValue(Int::class.java.classLoader) as? Int
        unpaids = parcel.readValue(Int::class.java.classLoader) as? Int
        paids = parcel.readValue(Int::class.java.classLoader) as? Int
        users = parcel.readValue(Int::class.java.classLoader) as? Int
        leftDays = parcel.readValue(Int::class.java.classLoader) as? Int
        minUsers = parcel.readInt()
        price = parcel.readValue(Int::class.java.classLoader) as? Int
        startTime = parcel.readString()
        description = parcel.readString()
        teacher = parcel.readParcelable(User::class.java.classLoader)
        // Each boolean is stored as one byte, 1 or 0, and any non-zero byte reads back as true.
        joined = parcel.readByte().toInt() != 0
        favorited = parcel.readByte().toInt() != 0
    }

    /**
     * writeValue stores a type tag with each boxed Long or Int, which lets a null be written and
     * later restored by readValue.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(timeMark)
        parcel.writeString(name)
        parcel.writeString(mediaid)
        parcel.writeString(mp4url)
        parcel.writeString(coverFileid)
        parcel.writeValue(type)
        parcel.writeString(tag)
        parcel.writeValue(state)
        parcel.writeValue(unpaids)
        parcel.writeValue(paids)
        parcel.writeValue(users)
        parcel.writeValue(leftDays)
        parcel.writeInt(minUsers)
        parcel.writeValue(price)
        parcel.writeString(startTime)
        parcel.writeString(description)
        // The teacher is written as a nested Parcelable, and writeParcelable accepts a null
        // teacher.
        parcel.writeParcelable(teacher, flags)
        parcel.writeByte(if (joined) 1 else 0)
        parcel.writeByte(if (favorited) 1 else 0)
    }

    /**
     * Returns 0, meaning the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ApiCourseVo> {
        override fun createFromParcel(parcel: Parcel): ApiCourseVo {
            return ApiCourseVo(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<ApiCourseVo?> {
            return arrayOfNulls(size)
        }
    }
}
