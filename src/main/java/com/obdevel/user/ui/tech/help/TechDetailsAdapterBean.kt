/*
 * One list row: a view type, an optional details bean, and an evaluation total that defaults to
 * -1.
 */
package com.obdevel.user.ui.tech.help

import com.obdevel.user.api.TechDetailsBean

data class TechDetailsAdapterBean(val itemType :Int,val detailsBean :TechDetailsBean?,val evaluateTotal :Int = -1)
