/*
 * Declares DialogUtils as a singleton object with no members.
 */
package com.bb.zhzx.utils

object DialogUtils {


}
