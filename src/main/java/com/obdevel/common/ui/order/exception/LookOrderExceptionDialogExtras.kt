package com.obdevel.common.ui.order.exception

import android.os.Parcelable
import com.obdevel.baselib.utils.GsonUtils
import kotlinx.android.parcel.Parcelize

/**
 * 查看工单详情
 */
@Parcelize
data class LookOrderExceptionDialogExtras(
    var direction: Int? = -1, // 1-师傅 2-平台
    var exceptionType: Int? = -1, // 异常类型 0-无, 1-无法履行取件责任, 2-物品异常, 3-用户地址有误, 4-密封异常, 5-配送异常, 6-无法取到订单商品, 7-密码锁丢失,
    var remark: String? = "", // 备注
    var extJson: String? = "", // 查看师傅时extJson画像使用
) : Parcelable {

    /**
     * 画像内容
     */
    data class ExtJsonBean(

        val photoList: String?, // 上传图片 ; 切割12345;678910

        val remark: String?, // 备注

        val type: String?, // 异常类型 0-无, 1-无法履行取件责任, 2-物品异常, 3-用户地址有误, 4-密封异常, 5-配送异常, 6-无法取到订单商品, 7-密码锁丢失
    )

    /**
     * Codes outside 1..7, including 0, null and the -1 default, map to an empty string.
     */
    fun getExceptionTypeStr(): String {
        return when (exceptionType) {
            1 -> "无法履行取件责任"
            2 -> "物品异常"
            3 -> "用户地址有误"
            4 -> "密封异常"
            5 -> "配送异常"
            6 -> "无法取到订单商品"
            7 -> "密码锁丢失"
            else -> ""
        }
    }

    /**
     * Returns null when extJson is null or empty, or when parsing throws, so callers must handle a
     * missing profile.
     */
    fun getExtJsonBean(): ExtJsonBean? {
        val json = extJson ?: ""
        if (json.isEmpty()) {
            return null
        }

        return try {
            GsonUtils.stringToJson(json, ExtJsonBean::class.java)
        } catch (e: Exception) {
            null
        }
    }

}
