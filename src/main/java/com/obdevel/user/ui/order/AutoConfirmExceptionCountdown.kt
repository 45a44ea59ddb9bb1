/*
 * Countdown callback for the automatic confirmation of an order exception. It shows hours down to
 * seconds with no day unit. The title depends on the exception state, and the text goes to the
 * order details screen on each tick.
 */
package com.obdevel.user.ui.order

import com.obdevel.user.api.OrderDetailsBean

class AutoConfirmExceptionCountdown(private val curTime:Long,
private val exception: OrderDetailsBean.OrderFactoryException,
private val activity: OrderDetailsActivity) : (Long) -> Unit{
    override fun invoke(it: Long) {
        val allTime = it - curTime
        // Hours are not capped at 24, so 100000000 ms shows as 27 hours 46 minutes.
        val allHour = allTime / 3600000
        val lastHourTime = allTime - allHour * 3600000
        val allMinute = lastHourTime / 60000
        val allSecond = (lastHourTime - allMinute * 60000) / 1000

        // 101: quality inspection exception
        val title = if (exception.exceptionState == 101) "质检异常" else "服务异常"

        val subContent = if (allHour > 0){
            "剩${allHour}小时${allMinute}分钟自动确认异常"
        } else {
            "剩${allMinute}分钟${allSecond}秒自动确认异常"
        }
        activity.updateStateTextValue(title, subContent)
    }
}
