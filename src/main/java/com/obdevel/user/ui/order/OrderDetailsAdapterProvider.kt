/*
 * Factory that builds a new OrderDetailsAdapter on each call.
 */
package com.obdevel.user.ui.order

import com.obdevel.user.ui.order.adapter.OrderDetailsAdapter

val OrderDetailsAdapterProvider: () -> OrderDetailsAdapter = { OrderDetailsAdapter() }
