/*
 * Plain fields with defaults, so keys missing from the JSON keep them.
 */
package com.bb.zhzx.utils.net

/**
 * The server's reply envelope, filled by Gson. code is 200 on success, error names the failure and
 * result carries the payload.
 */
class NetEntity<T> {
    var code: Int = 0
    var msg: String = ""
    var error: String? = null
    var result: T? = null
}
