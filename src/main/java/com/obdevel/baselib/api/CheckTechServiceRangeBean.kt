package com.obdevel.baselib.api

/**
 * In range when orderDistance >= distance.
 */
data class CheckTechServiceRangeBean(val orderDistance: Double, val distance: Double)
