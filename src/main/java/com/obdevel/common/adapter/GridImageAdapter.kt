/*
 * The images list and isEditable together decide the cells. An image cell's position equals its
 * index in images, and the add cell, when shown, comes after the last image. The listeners take no
 * arguments, so callers read getDataList after a callback to learn the current images.
 */
package com.obdevel.common.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.obdevel.common.R

/**
 * 图片网格：显示图片（本地路径或网址），可编辑时每张图右上角可删除，未满 [maxCount] 张时最后一格是“添加”。
 * [radius] 图片圆角（px）。网格的列数由 RecyclerView 的 GridLayoutManager 决定。
 */
class GridImageAdapter(
    private val maxCount: Int = 9,
    private val radius: Int = 0
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * 一张图片，[path] 为本地路径或网址
     */
    class Image(val path: String)

    /**
     * Held in display order.
     */
    private val images = mutableListOf<Image>()

    private var isEditable = true

    private var onInsertImageListener: (() -> Unit)? = null

    private var onDeleteListener: (() -> Unit)? = null

    /**
     * Returns a copy, so callers cannot change the adapter's list.
     */
    fun getDataList(): List<Image> = images.toList()

    /**
     * 添加一张图片（已满 [maxCount] 张时忽略）
     */
    fun insertImage(path: String) {
        if (images.size >= maxCount) return
        images.add(Image(path))
        notifyDataSetChanged()
    }

    /**
     * 替换为 [list]；[editable] 为 false 时只显示，没有“添加”和删除
     */
    fun insertImages(list: List<String>, editable: Boolean) {
        // The list is kept whole even when it is longer than maxCount; in that case the add cell
        // stays hidden.
        isEditable = editable
        images.clear()
        list.forEach { images.add(Image(it)) }
        notifyDataSetChanged()
    }

    /**
     * 点击“添加”
     */
    fun setOnInsertImageListener(listener: () -> Unit) {
        onInsertImageListener = listener
    }

    /**
     * 删除了一张图片
     */
    fun setOnOnDeleteListener(listener: () -> Unit) {
        onDeleteListener = listener
    }

    /**
     * Example: with maxCount 9, three images and editing on, there are four cells and position 3
     * is the add cell.
     */
    private val isShowInsert: Boolean
        get() = isEditable && images.size < maxCount

    override fun getItemCount(): Int = images.size + if (isShowInsert) 1 else 0

    override fun getItemViewType(position: Int): Int =
        if (isShowInsert && position == images.size) TYPE_INSERT else TYPE_IMAGE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_INSERT) {
            InsertHolder(inflater.inflate(R.layout.grid_item_grid_image_insert, parent, false))
        } else {
            ImageHolder(inflater.inflate(R.layout.grid_item_grid_image, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is InsertHolder -> holder.itemView.setOnClickListener { onInsertImageListener?.invoke() }
            is ImageHolder -> {
                val image = images[position]
                val request = Glide.with(holder.ivImage).load(image.path)
                // Cropping runs before rounding, so the corners are cut from the cropped bitmap.
                if (radius > 0) request.transform(CenterCrop(), RoundedCorners(radius)).into(holder.ivImage)
                else request.centerCrop().into(holder.ivImage)
                holder.btnDelete.visibility = if (isEditable) View.VISIBLE else View.GONE
                holder.btnDelete.setOnClickListener {
                    // The position is read at click time, because deletions shift positions after
                    // binding; NO_POSITION means the holder is being removed.
                    val index = holder.bindingAdapterPosition
                    if (index == RecyclerView.NO_POSITION || index >= images.size) return@setOnClickListener
                    images.removeAt(index)
                    // A full refresh rebinds every cell, which also restores the add cell when the
                    // count drops below maxCount, and the listener then sees the updated list.
                    notifyDataSetChanged()
                    onDeleteListener?.invoke()
                }
            }
        }
    }

    private class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * requireViewById throws if the layout lacks the id.
         */
        val ivImage: AppCompatImageView = ViewCompat.requireViewById(itemView, R.id.iv_grid_item_grid_image)
        val btnDelete: View = ViewCompat.requireViewById(itemView, R.id.btn_grid_item_grid_image_delete)
    }

    private class InsertHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private companion object {
        const val TYPE_IMAGE = 0
        const val TYPE_INSERT = 1
    }
}
