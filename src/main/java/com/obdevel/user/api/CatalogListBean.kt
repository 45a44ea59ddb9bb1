/*
 * Models a three-level catalog where a first-level category holds second-level categories, each
 * holding projects; @Parcelize generates the Parcelable code so the whole tree can travel in a
 * Bundle.
 */
package com.obdevel.user.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CatalogListBean(
    val abbreviation: String?,
    val bizCode: String?,
    val catalogFirstId: Int,
    val catalogFirstName: String?,
    val catalogSecond: List<CatalogSecond>?,
    val iconPath: String?,
    val showType: Int,
    var isSelect:Boolean=false
) : Parcelable {

/**
 * Because it sits in the primary constructor, the mutable isSelect flag is parceled and compared
 * by equals.
 */
@Parcelize
    data class CatalogSecond(
        val catalogSecondId: Int,
        val catalogSecondName: String?,
        val icon: String?,
        val projectList: List<ProjectList>?,
        var isSelect:Boolean=false
    ):Parcelable

    @Parcelize
    data class ProjectList(
        val description: String?,
        val icon: String?,
        val id: Int,
        val lowestDiscountPrice: Int,
        val minimumNewcomerDiscount: Int,
        val name: String?,
        val orderCount: Int,
        val theLowestPrice: Int
    ) : Parcelable
}
