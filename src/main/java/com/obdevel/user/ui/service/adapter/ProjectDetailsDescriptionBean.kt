/*
 * A description entry that holds either text or an image URL in value; isImage selects which
 * adapter layout and binding convert uses.
 */
package com.obdevel.user.ui.service.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * description ： 项目详情/描述 数据实体
 */
data class ProjectDetailsDescriptionBean(
    val value: String,
    val isImage: Boolean = false
) : MultiItemEntity {
    override val itemType: Int get() {
        return if (isImage) ProjectDetailsDescriptionAdapter.item_type_image else ProjectDetailsDescriptionAdapter.item_type_text
    }
}
