/*
 * Models a user profile that Android can pass between components as a Parcelable. The parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so both must change
 * together. CREATOR is the entry Android uses to rebuild instances.
 */
package com.bb.zhzx.bean

import android.os.Parcel
import android.os.Parcelable

class User() : AbsUser(), Parcelable {

    private var id = ""

    private val defaultUserId = ""
    override val userId: String
        get() = if (id.isNotEmpty()) id else defaultUserId
    var phone: String? = null
    var token: String? = null
    var loginTime: String? = null
    var name: String? = null
    var headfileid: String? = null
    var headUrl: String? = null
    var title: String? = null
    var description: String? = null
    var infoDone = false
    var coin = 0
    var companyInfo: String? = null
    var wechatOpenid4App: String? = null
    var wechatOpenid4Xcx: String? = null
    var favorited: Boolean? = false

    var onlineCourseList: List<ApiCourseVo>? = null
    var offlineCourseList: List<ApiCourseVo>? = null

    /**
     * Delegates to the empty constructor, so field defaults are applied before id is set.
     */
    constructor(id: String) : this() {
        this.id = id
        favorited = false
    }

    constructor(parcel: Parcel) : this() {
        parcel.apply {
            // The !! throws if null is read here; writeToParcel always writes the non-null id
            // first.
            id = readString()!!
            phone = readString()
            token = readString()
            loginTime = readString()
            name = readString()
            headfileid = readString()
            headUrl=readString()
            title = readString()
            description = readString()
            // Stored as a byte: 1 for true, 0 for false; any nonzero byte reads as true.
            infoDone = readByte() != 0.toByte()
            coin = readInt()
            companyInfo = readString()
            wechatOpenid4App = readString()
            wechatOpenid4Xcx = readString()
            // writeValue and readValue keep null apart from false for this nullable flag; a
            // non-Boolean value becomes null through as?.
            favorited = readValue(Boolean::class.java.classLoader) as? Boolean
            // Relies on ApiCourseVo's companion acting as its creator; a list written as null is
            // read back as null.
            onlineCourseList = createTypedArrayList(ApiCourseVo)
            offlineCourseList = createTypedArrayList(ApiCourseVo)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(id)
            writeString(phone)
            writeString(token)
            writeString(loginTime)
            writeString(name)
            writeString(headfileid)
            writeString(headUrl)
            writeString(title)
            writeString(description)
            writeByte(if (infoDone) 1 else 0)
            writeInt(coin)
            writeString(companyInfo)
            writeString(wechatOpenid4App)
            writeString(wechatOpenid4Xcx)
            writeValue(favorited)
            writeTypedList(onlineCourseList)
            writeTypedList(offlineCourseList)
        }
    }

    /**
     * 0 declares that no file descriptors are among the written contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        /**
         * Entries start as null; the framework fills them when reading an array.
         */
        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }

}
