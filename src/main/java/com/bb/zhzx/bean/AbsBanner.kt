/*
 * Implementers expose a single string, returned from getImgUri.
 */
package com.bb.zhzx.bean

interface AbsBanner {
    fun getImgUri(): String
}
