/*
 * Orders project SKUs by price, lowest first. A null SKU or null price counts as 0, so those sort
 * first.
 */
package com.obdevel.user.comparator

import com.obdevel.user.api.ProjectSku

import java.util.Comparator

class TechDetailsProjectSkuPriceToMaxComparator : Comparator<ProjectSku> {
    override fun compare(o1: ProjectSku?, o2: ProjectSku?): Int =
        if ((o1?.price?:0) > (o2?.price?:0))
            1
        else if ((o2?.price ?: 0) > (o1?.price?:0))
            -1
        else 0

}
