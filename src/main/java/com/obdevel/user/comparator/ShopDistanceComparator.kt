/*
 * Orders shops by distance, nearest first. A null shop or null distance counts as 0.0, placing it
 * among the nearest.
 */
package com.obdevel.user.comparator

import com.obdevel.user.api.ShopListBean

import java.util.Comparator

class ShopDistanceComparator : Comparator<ShopListBean> {
    override fun compare(o1: ShopListBean?, o2: ShopListBean?): Int =
        if ((o1?.distance ?: 0.0) > (o2?.distance ?: 0.0))
            1
        else if ((o2?.distance ?: 0.0) > (o1?.distance ?: 0.0)) -1
        else 0
}
