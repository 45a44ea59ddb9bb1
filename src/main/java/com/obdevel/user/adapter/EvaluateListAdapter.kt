/*
 * Binds a load-more list of ProjectComment items, and each row shows an avatar, a nickname, the
 * formatted time, a rating, the text and a three-column image grid. The shopId given at
 * construction decides which fields a row reads: -1 uses the comment, score and picture fields,
 * and any other value uses the shop fields. Both paths split a comma-separated picture string and
 * pass the list to initRecycler. initRecycler sets up the nested grid and, when isLookFullImage is
 * true, opens a full-screen viewer when an image is tapped.
 */
package com.obdevel.user.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.draggable.library.extension.ImageViewerHelper
import com.kaelli.niceratingbar.NiceRatingBar
import com.obdevel.baselib.ext.glideCircleCropLoader
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.decoration.ItemDetectorGridHV
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.R
import com.obdevel.user.api.ProjectComment

/**
 * des:评价列表
 */
class EvaluateListAdapter(val isLookFullImage: Boolean = true, private val shopId: Int = -1) :
    BaseQuickAdapter<ProjectComment, BaseViewHolder>(R.layout.list_item_evaluate_list),
    LoadMoreModule {

    /**
     * Pattern for the comment time, formatted to the minute.
     */
    private val dateFormat: String = "yyyy-MM-dd HH:mm"

    /**
     * The bottom divider shows on every row except the last, found by comparing layoutPosition
     * with data.size - 1; createTime is multiplied by 1000 before formatting, so it is read as
     * seconds.
     */
    override fun convert(holder: BaseViewHolder, item: ProjectComment) {

        //设置每条分割线
        holder.setVisible(
            R.id.v_list_item_evaluate_list_bottom_split,
            holder.layoutPosition < data.size - 1
        )


        //头像
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_evaluate_list_head)
            ?.glideCircleCropLoader(view = holder.itemView, url = item.photoPath)

        //时间
        val dateTimerToString = TimeUtils.getDateTimerToString(item.createTime * 1000, dateFormat)
        holder.setText(R.id.tv_list_item_evaluate_list_time, dateTimerToString)
            .setText(
                R.id.tv_list_item_evaluate_list_name,
                ValueUtil.techNickNameTransition(item.nickName)
            )

        // Any shopId other than the -1 default selects the shop fields.
        if (shopId != -1) {//商家评价
            setShopEvaluateValue(holder, item)
        } else {
            setTechEvaluateValue(holder, item)
        }

    }

    private fun setTechEvaluateValue(holder: BaseViewHolder, item: ProjectComment) {
        //评论内容
        holder.setText(R.id.tv_list_item_evaluate_list_content, item.comment)

        //评分
        val score: Float = (item.score ?: -1).toFloat()
        item.techScore?.toFloat()
        // A missing score becomes -1f and goes to the rating bar unchanged.
        holder.getViewOrNull<NiceRatingBar>(R.id.nrb_list_item_evaluate_list_score)?.setRating(score)

        //评论图片
        val commentPic = item.commentPic ?: ""
        val conformImages = item.commentFiles ?: ""
        // commentPic wins over commentFiles; for example, "a.jpg,,b.jpg" gives [a.jpg, b.jpg] once
        // the filter drops the empty piece, and commentFiles is then ignored.
        val mutableListOf = when {
            commentPic.isNotEmpty() -> {
                commentPic.split(",")
            }
            conformImages.isNotEmpty() -> {
                conformImages.split(",")
            }
            else -> {
                mutableListOf()
            }
        }.filter { it.isNotEmpty() }
        initRecycler(holder, mutableListOf)
    }

    private fun setShopEvaluateValue(holder: BaseViewHolder, item: ProjectComment) {
        //评论内容
        holder.setText(R.id.tv_list_item_evaluate_list_content, item.shopComment)

        //评分
        val score: Float = (item.shopScore ?: -1).toFloat()
        holder.getViewOrNull<NiceRatingBar>(R.id.nrb_list_item_evaluate_list_score)?.setRating(score)

        //评论图片
        val conformImages =
            item.shopCommentPic ?: ""
        // Shop rows read only shopCommentPic, and empty pieces from stray commas are dropped the
        // same way.
        val mutableListOf = if (conformImages.isNotEmpty()) {
            conformImages.split(",")
        } else {
            mutableListOf()
        }.filter { it.isNotEmpty() }
        initRecycler(holder, mutableListOf)

    }


    /**
     * Runs on every bind, so each bind creates a new ImageAdapter and a new layout manager.
     */
    private fun initRecycler(holder: BaseViewHolder, images: List<String>) {

        val context = holder.itemView.context
        val adapter = ImageAdapter(images)
        val manager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        holder.getView<RecyclerView>(R.id.rv_list_item_evaluate_list_image).apply {
            layoutManager = manager
            // A recycled row keeps its decoration, so the check adds it only once and the spacing
            // does not stack on later binds.
            if (itemDecorationCount == 0) {
                addItemDecoration(
                    ItemDetectorGridHV(
                        context.resources.getDimension(R.dimen.dp_5).toInt(), false
                    )
                )
            }
            this.adapter = adapter
            isNestedScrollingEnabled = false
            // Hides the grid when no images remain after filtering.
            visibility = if (images.isEmpty()) View.GONE else View.VISIBLE
        }


        if (isLookFullImage) {
            // A tap opens the viewer on the whole image list, starting at the tapped position.
            adapter.setOnItemClickListener { baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                ImageViewerHelper.showImages(
                    context,
                    images,
                    position,
                    true
                )
            }
        }

    }

    /**
     * Copies the list into a MutableList for the base adapter's data.
     */
    private class ImageAdapter(dataList: List<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.grid_list_item_evaluate_image,
            dataList.toMutableList()
        ) {
        /**
         * Lazy, so context is first read during convert and not at construction; the 5dp size is
         * cut to whole pixels in convert.
         */
        private val photoRadius: Float by lazy { context.resources.getDimension(R.dimen.dp_5) }

        override fun convert(holder: BaseViewHolder, item: String) {
            holder.getViewOrNull<AppCompatImageView>(R.id.iv_grid_list_item_evaluate_image)
                ?.glideRoundLoader(view = holder.itemView, url = item, radius = photoRadius.toInt())
        }
    }
}
