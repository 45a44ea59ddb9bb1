package com.obdevel.baselib.api

/**
 * Advertising banners of one position.
 */
class BannerBean {
    data class BannerChildBean(val filePath: String?)
}
