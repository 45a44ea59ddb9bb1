/*
 * Factory that returns a new, empty commodity list on each call.
 */
package com.obdevel.user.ui.order

import com.obdevel.user.api.ProjectCommodityBean

val ProjectCommodityListProvider: () -> List<ProjectCommodityBean> = { arrayListOf() }
