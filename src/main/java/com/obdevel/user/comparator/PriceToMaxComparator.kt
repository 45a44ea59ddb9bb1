/*
 * Orders nullable integers in ascending order. A null value counts as 0, so nulls sort with zeros.
 */
package com.obdevel.user.comparator

import java.util.Comparator

class PriceToMaxComparator : Comparator<Int?> {
    override fun compare(o1: Int?, o2: Int?): Int {
        val level1 = o1 ?: 0
        val level2 = o2 ?: 0
        return if (level1 > level2)
            1
        else if (level2 > level1)
            -1
        else 0
    }

}
