/*
 * Orders VIP configurations by level, lowest first. A null config or null level counts as 0, so
 * ties return 0 and keep the sort's order.
 */
package com.obdevel.user.comparator

import com.obdevel.user.api.OpenVipConfigBean

import java.util.Comparator

class VipLevelToMaxComparator : Comparator<OpenVipConfigBean> {
    override fun compare(o1: OpenVipConfigBean?, o2: OpenVipConfigBean?): Int {
        val level1 = o1?.level ?: 0
        val level2 = o2?.level ?: 0
        return if (level1 > level2)
            1
        else if (level2 > level1)
            -1
        else 0
    }

}
