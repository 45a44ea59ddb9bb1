/*
 * Orders catalog tech entries by isAllow, highest first. A null entry or null isAllow counts as 0,
 * and equal values compare as 0.
 */
package com.obdevel.user.comparator

import com.obdevel.user.api.CatalogSecondTechBean

import java.util.Comparator

class CatalogSecondComparator : Comparator<CatalogSecondTechBean> {
    override fun compare(o1: CatalogSecondTechBean?, o2: CatalogSecondTechBean?): Int {
        val isAllow1 = o1?.isAllow ?: 0
        val isAllow2 = o2?.isAllow ?: 0
        return if (isAllow1 > isAllow2)
            -1
        else if (isAllow2 > isAllow1)
            1
        else 0
    }
}
