/*
 * Immutable review record that keeps the business and the shop apart, each with its own comment,
 * comment picture and Float score, plus a phone and a photoPath.
 */
package com.obdevel.user.api

data class HomePageReviewBean(
    val businessComment: String?,
    val businessCommentPic: String?,
    val businessScore: Float,
    val phone: String?,
    val photoPath: String?,
    val shopComment: String?,
    val shopCommentPic: String?,
    val shopScore: Float
)
