/*
 * Immutable data class for one evaluation record; equals, hashCode, copy and componentN are
 * generated from all its constructor fields.
 */
package com.obdevel.user.api

/**
 * Only commentFiles, nickName, techName, description and bizCode can hold null; every other field
 * has a non-null type.
 */
data class MyEvaluateChildBean(
        val commentFiles: String?,
        val comment: String,
        val createTime: Long,
        val id: Int,
        val nickName: String?,
        val techName:String?,
        val num: Int,
        val photoPath: String,
        val price: Int,
        val projectId: Int,
        val projectName: String,
        val projectPhotoPath: String,
        val description: String?,
        val score: Float,
        val techScore: Float,
        val skuId: Int,
        val businessId: Int,
        val skuName: String,
        val times: Int,
        val unit: String,
        val bizCode: String?
)
