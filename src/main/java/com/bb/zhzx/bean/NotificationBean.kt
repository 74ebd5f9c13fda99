/*
 * Immutable data class carrying notification fields as required strings, with value equality, copy
 * and destructuring generated.
 */
package com.bb.zhzx.bean

data class NotificationBean(
    val activityUrl: String,
    val courseId: String,
    val courseType: String,
    val deviceToken: String,
    val orderId: String,
    val secretId: String,
    val text: String,
    val title: String,
    val type: String
) {

}
