/*
 * Parcelable record linking an id and techId to an optional name and photoPath.
 */
package com.obdevel.user.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Only photoPath is var, so it can be reassigned after construction.
 */
@Parcelize
data class QualificationCertificateBean(
    val id: Int,
    val name: String?,
    var photoPath: String?,
    val techId: Int
) : Parcelable
