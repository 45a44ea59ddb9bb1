/*
 * Holds one appointment time slot; start, end, state and both flags are mutable, flags default
 * false.
 */
package com.obdevel.user.api

data class AvailableAppointmentTimesBean(val msg: String?, val period: String?, var stime: String?,var  etime: String?, var state: Int,var isSelect:Boolean=false,var isLessThanCurTime:Boolean=false)
