package com.obdevel.user.start

import com.obdevel.app.member.customer.CustomerServiceStaffAct
import com.obdevel.user.R
import org.junit.Test

/** Issue 18 from the mine tab: customer service opens. */
class CustomerServiceFromMainTest : FromMainTest() {

    @Test
    fun customerServiceFromMine() {
        signUp("13800000298")
        val main = openMain()
        val mine = mineTab(main)
        tapRow(mine.requireView().findViewById(R.id.rv_user_mine_hot_recommend), 2) // 联系客服
        follow<CustomerServiceStaffAct>(main)
    }
}
