/*
 * Base class that requires every subclass to provide a non-null userId string.
 */
package com.bb.zhzx.bean

abstract class AbsUser {
    abstract val userId: String
}
