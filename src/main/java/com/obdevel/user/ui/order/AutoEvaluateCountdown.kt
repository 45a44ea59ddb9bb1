/*
 * Countdown callback that shows the time left before an order is evaluated automatically, always
 * under the same pending-evaluation title.
 */
package com.obdevel.user.ui.order

class AutoEvaluateCountdown(private val curTime:Long,
private val activity: OrderDetailsActivity) : (Long) -> Unit{
    override fun invoke(it: Long) {
        var content = "待评价"
        var subContent = ""
        // The units change with size: days and hours while at least a day remains, then hours and
        // minutes, then minutes and seconds. For example, 3723000 ms reads as 1 hour 2 minutes.
        val allTime = it - curTime
        val allDay = allTime / 86400000
        val lastDayTime = allTime - allDay * 86400000
        val allHour = lastDayTime / 3600000
        val lastHourTime = lastDayTime - allHour * 3600000
        val allMinute = lastHourTime / 60000
        val allSecond = (lastHourTime - allMinute * 60000) / 1000

        subContent = if (allDay > 0){
            "还剩${allDay}天${allHour}小时自动评价"
        } else {
            if (allHour > 0){
                "还剩${allHour}小时${allMinute}分钟自动评价"
            }else{
                "还剩${allMinute}分钟${allSecond}秒自动评价"
            }
        }
        activity.updateStateTextValue(content, subContent)
    }
}
