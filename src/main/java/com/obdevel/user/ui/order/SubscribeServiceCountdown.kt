/*
 * Countdown callback for the appointment state. The title is the same in every branch, and only
 * the units of the subtext change with the time left before the order closes automatically.
 */
package com.obdevel.user.ui.order

class SubscribeServiceCountdown(private val curTime:Long,
private val activity: OrderDetailsActivity) : (Long) -> Unit{
    override fun invoke(it: Long) {
        var content = ""
        var subContent = ""
        val allTime = it - curTime
        val allDay = allTime / 86400000
        val lastDayTime = allTime - allDay * 86400000
        val allHour = lastDayTime / 3600000
        val lastHourTime = lastDayTime - allHour * 3600000
        val allMinute = lastHourTime / 60000
        val allSecond = (lastHourTime - allMinute * 60000) / 1000

        // With 172800000 ms left the text shows 2 days 0 hours. Below one day it moves to hours
        // and minutes, and below one hour to minutes and seconds.
        if (allDay > 0){
            content = "点击预约开始服务之旅"
            subContent = "剩${allDay}天${allHour}小时自动关闭"
        }else{
            if (allHour > 0){
                content = "点击预约开始服务之旅"
                subContent = "剩${allHour}小时${allMinute}分钟自动关闭"
            }else{
                content = "点击预约开始服务之旅"
                subContent = "剩${allMinute}分钟${allSecond}秒自动关闭"
            }
        }
        activity.updateStateTextValue(content, subContent)
    }
}
