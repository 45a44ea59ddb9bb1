/*
 * Holds the two item type ids used as itemType for service-time rows.
 */
package com.obdevel.user.ui.service.help

object ChooseServiceTimeHelp {

    const val item_type_choose_service_time_v3 = 193
    const val item_type_choose_shop_service_time = 194

}
