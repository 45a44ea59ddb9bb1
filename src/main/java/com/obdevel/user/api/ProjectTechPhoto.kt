/*
 * Parcelable record pairing an id with an optional isHead flag and photoPath.
 */
package com.obdevel.user.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProjectTechPhoto(
 val id: Int,
 val isHead: Int?,
 val photoPath: String?,
) : Parcelable
