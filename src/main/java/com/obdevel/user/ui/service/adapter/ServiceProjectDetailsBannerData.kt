/*
 * Wraps one banner URL, and ValueUtil decides whether it is played as a video.
 */
package com.obdevel.user.ui.service.adapter

import com.obdevel.common.utils.ValueUtil

data class ServiceProjectDetailsBannerData(
    val photo: String?
) {
    fun isVideo(): Boolean {
        return ValueUtil.isUrlToVideo(photo)
    }

}
