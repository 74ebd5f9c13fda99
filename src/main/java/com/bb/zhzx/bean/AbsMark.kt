/*
 * Base class whose id, type and ad getters all return an empty string unless overridden.
 */
package com.bb.zhzx.bean

abstract class AbsMark {
    open fun getMarkId(): String = ""

    open fun getMarkType(): String = ""

    open fun getAdUri(): String = ""
}
