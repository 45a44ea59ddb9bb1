/*
 * Countdown callback for the unpaid state that shows the time left in minutes and seconds only.
 */
package com.obdevel.user.ui.order

class CommonWaitPayCountdown(private val curTime:Long,
private val activity: OrderDetailsActivity) : (Long) -> Unit{
    override fun invoke(it: Long) {
        val allTime = it - curTime
        // Minutes are not capped, so 3725000 ms reads as 62 minutes 5 seconds.
        val allMinute = allTime / 60000
        val allSecond = (allTime - allMinute * 60000) / 1000
        val title = "待付款"
        val subContent = "剩${allMinute}分钟${allSecond}秒自动关闭"
        activity.updateStateTextValue(title, subContent)
    }
}
