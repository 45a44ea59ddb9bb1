/*
 * Holds a member's profile, which UserInfoResultHelp writes to JSON and reads back; most fields
 * are nullable, but configMemberExpireTime, configMemberId and leaderState are not.
 */
package com.obdevel.common.api

data class UserInfoBean(
    val realName: String?,
    val birth: String?,
    val gender: String?,
    val level: String?,
    val memberId: Int?,
    val identifyState: Int?,
    val setPayPasswordState: Int?,
    val nickName: String?,
    val phone: String?,
    val photoPath: String?,
    val wxName: String?,
    val password: String?,
    val configMemberExpireTime: Long,
    val configMemberIcon: String?,
    val configMemberId: Int,
    val configMemberName: String?,
    val isLeader: Int?,
    val leaderState: Int,
) {

}
