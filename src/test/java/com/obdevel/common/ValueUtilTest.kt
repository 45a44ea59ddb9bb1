package com.obdevel.common

import com.obdevel.common.utils.ValueUtil
import org.junit.Assert.assertEquals
import org.junit.Test

/** The money and name texts the mine tab, the home rows and the technician pages show. */
class ValueUtilTest {

    @Test
    fun largeAmountsAreGroupedByThousands() {
        assertEquals("12,345.67", ValueUtil.moneyPointsTransition4(1234567))
    }

    @Test
    fun aLongNameIsCutToTheAskedLength() {
        assertEquals("张三丰...", ValueUtil.techNickNameTransition("张三丰张无忌", 4))
        assertEquals("张三丰张无", ValueUtil.techNickNameTransition("张三丰张无", 6))
    }
}
