/*
 * Holds a nullable id, name and number, all declared val and initialised to null.
 */
package com.bb.zhzx.bean

class ApiCatalogVo {
    val id: Long? = null
    val name: String? = null
    val number: Int? = null
}
