/*
 * Groups token, device id, author and interest, all null by default.
 */
package com.base.project.common.bean

data class UserInfo(
    val token: String? = null,
    val deviceId: String? = null,
    val author: Author? = null,
    var interest: Interest? = null
)
