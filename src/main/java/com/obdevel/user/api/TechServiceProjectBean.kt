package com.obdevel.user.api

/**
 * A project a technician serves (/tech/project).
 */
data class TechServiceProjectBean(
    val projectId: Int,
    val projectName: String?,
    val photoPath: String?,
    val price: Int?,
)
