/*
 * Countdown callback that formats the time left before the service is confirmed automatically and
 * sends it to the order details screen. Each tick gets a target timestamp in milliseconds and
 * subtracts the start time fixed at construction.
 */
package com.obdevel.user.ui.order

class AutoCompleteCountdown(private val curTime:Long,
private val activity: OrderDetailsActivity) : (Long) -> Unit{
    override fun invoke(it: Long) {
        var content = "服务已完成，请确认"
        var subContent = ""
        // Splits the span into days, hours, minutes and seconds. For example, 90061000 ms gives 1
        // day, 1 hour, 1 minute and 1 second, which is shown as days and hours.
        val allTime = it - curTime
        val allDay = allTime / 86400000
        val lastDayTime = allTime - allDay * 86400000
        val allHour = lastDayTime / 3600000
        val lastHourTime = lastDayTime - allHour * 3600000
        val allMinute = lastHourTime / 60000
        val allSecond = (lastHourTime - allMinute * 60000) / 1000
        subContent = if (allDay > 0){
            "剩${allDay}天${allHour}小时自动确认服务完成"
        } else {
            if (allHour > 0){
                "剩${allHour}小时${allMinute}分钟自动确认服务完成"
            }else{
                "剩${allMinute}分钟${allSecond}秒自动确认服务完成"
            }
        }
        activity.updateStateTextValue(content, subContent)
    }
}
