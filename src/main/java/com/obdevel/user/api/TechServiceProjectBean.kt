package com.obdevel.user.api

/**
 * One project a technician serves (/tech/project); no field is read yet.
 */
data class TechServiceProjectBean(
    val projectId: Int,
    val projectName: String?,
    val mainImage: String?,
    val minPrice: Int
)
