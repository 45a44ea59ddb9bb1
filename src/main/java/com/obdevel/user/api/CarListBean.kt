/*
 * Pairs an integer project id with a nullable project name.
 */
package com.obdevel.user.api

data class CarListBean(
    val projectId: Int,
    val projectName: String?
)
