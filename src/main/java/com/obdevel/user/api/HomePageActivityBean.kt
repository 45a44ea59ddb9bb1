/*
 * Read-only holder pairing a project's id and name with two image paths and a nullable skuId.
 */
package com.obdevel.user.api

data class HomePageActivityBean(
    val filePath: String?,
    val photoPath: String?,
    val projectId: Int,
    val projectName: String?,
    val skuId: String?
)
