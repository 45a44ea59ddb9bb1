package com.obdevel.user.ui.sales.help

object ApplyAfterSalesHelp {

    /**
     * This uses the same numbering as AfterSalesListHelp: 1 service, 2 commodity.
     */
    const val reason_type_service = 1 //原因类型 1:服务售后原因 2:商品售后原因
    const val reason_type_commodity = 2  //原因类型 1:服务售后原因 2:商品售后原因

}
