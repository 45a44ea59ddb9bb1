/*
 * Binds catalog entries to a staggered RecyclerView as grid cards (type 1), list rows (type 2) or
 * full-width separators (type 0). Each entry carries a tech, a project, or both, and project
 * values overwrite tech values because they are applied second. onCreateViewHolder sets up the
 * grid photo once per holder. convert then routes each bind to the grid or list path. Those paths
 * share the same helpers for score, distance, gender icon, price and order count. The full-span
 * flag is set on attach rather than on bind because it depends on the item at the holder's layout
 * position.
 */
package com.obdevel.user.ui.main.fragment.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideLoader
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.baselib.ext.glideVideoThumbnail
import com.obdevel.common.utils.ValueUtil
import com.obdevel.common.view.DynamicHeightImageView
import com.obdevel.user.R
import com.obdevel.user.api.CatalogSecondAdapterBean
import com.obdevel.user.api.CatalogSecondProjectBean
import com.obdevel.user.api.CatalogSecondTechBean

/**
 * Starts with no data, so items arrive later through the base adapter's data methods;
 * LoadMoreModule adds paging at the list end.
 */
class CatalogSecondAdapter : BaseMultiItemQuickAdapter<CatalogSecondAdapterBean, BaseViewHolder>(null), LoadMoreModule {

    /**
     * Lazy because context is only read on first use, after the adapter is attached.
     */
    private val moneyUnit by lazy { context.getString(R.string.money_unit_label) }

    /**
     * Pixel size applied to the currency prefix in setNowPriceText.
     */
    private val sp11 by lazy { context.resources.getDimension(R.dimen.sp_11).toInt() }

    init {
        // 1: 网格, 2: 列表, 0: 分隔
        addItemType(1, R.layout.grid_item_home)
        addItemType(2, R.layout.grid_item_catalog_second_item_type_list)
        addItemType(0, R.layout.grid_item_catalog_second_split)
    }

    /**
     * Separators must span every column of the staggered grid, while cards and rows take one
     * column.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val layoutPosition = holder.layoutPosition
        val itemViewType = getItemViewType(layoutPosition)
        // Header, footer, empty and load-more views are not in the data list, so they skip the
        // item lookup.
        if (isFixedViewType(itemViewType)){
            if (itemViewType == HEADER_VIEW){
                LogUtils.d("头部视图显示在页面上")
            }
        }else{
            try {
                // The layout position counts header views, so subtracting them gives the data
                // index; with 1 header, position 3 reads item 2.
                val headCount = headerLayout?.childCount?:0
                val bean = getItem(layoutPosition - headCount)
                (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.run {
                    isFullSpan = bean.itemType == 0
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.e(e)
                (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.run {
                    isFullSpan = true
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        // The photo height ratio is set once per created holder, not on every bind.
        if (viewType == 1){
            //初始化view
            holder.getViewOrNull<DynamicHeightImageView>(R.id.iv_grid_item_home_photo)?.run {
                heightRatio = 0.8537313432835821
            }
        }
        return holder
    }

    /**
     * Type 0 separators need no binding, so only types 1 and 2 are handled.
     */
    override fun convert(holder: BaseViewHolder, item: CatalogSecondAdapterBean) {
       when (item.itemType){
            1 ->{
                setGridItem(holder,item)
            }
            2 ->{
                setListItem(holder,item)
            }
        }
    }

    /**
     * The photo, price, order count and description start from defaults and are filled by
     * whichever of tech or project is present. Project wins when both exist.
     */
    private fun setGridItem(holder: BaseViewHolder, item : CatalogSecondAdapterBean) {
        val tech = item.tech
        // The dimming cover shows only for a tech whose isAllow is 0; a null tech gives false and
        // hides it.
        holder.setVisible(R.id.v_grid_item_home_alpha_cover, tech?.isAllow == 0)
        val greedServiceView = holder.getViewOrNull<View>(R.id.include_grid_item_home_content_service)
        val greedPersonView = holder.getViewOrNull<View>(R.id.include_grid_item_home_content_person)
        val fastDropInTimeView = holder.getViewOrNull<View>(R.id.root_grid_item_home_tech_fast_drop_in_time)
        var photo = ""
        var price = 0
        var orderNum = 0
        var des = ""
        if (tech != null) {
            photo = tech.techPhoto?:""
            price = tech.price
            // Displayed sales add virtual sales to real orders: orderNum 3 plus virtualSales 10
            // shows as 13.
            orderNum = tech.orderNum + tech.virtualSales
            des = tech.profile?:""
            //设置技师
            greedPersonView?.isVisible = true
            fastDropInTimeView?.isVisible = true
            greedServiceView?.isVisible = false
            //技师数据赋值
            setGridPersonValue(holder, item.tech)
        }
        val project = item.project
        if (project != null) {
            photo = project.mainImage?:""
            price = project.price
            orderNum = project.orderNum + project.virtualSales
            des = project.description?:""
            //设置服务
            greedPersonView?.isVisible = false
            fastDropInTimeView?.isVisible = false
            greedServiceView?.isVisible = true
            //服务数据赋值
            setGridServiceValue(holder, item.project)
        }

        holder.getViewOrNull<DynamicHeightImageView>(R.id.iv_grid_item_home_photo)?.run {
            // Video URLs load a frame thumbnail, and any other value goes through the plain image
            // loader.
            if (ValueUtil.isUrlToVideo(photo)){
                glideVideoThumbnail(null, null, null, holder.itemView, photo)
            }else{
                glideLoader(null, null, null, holder.itemView, photo)
            }
        }

        holder.getViewOrNull<AppCompatTextView>(R.id.tv_grid_item_home_des)?.run {
            text = des
            // An empty description hides the grid text instead of leaving a blank line.
            isVisible = des.isNotEmpty()
        }

        //现价
        setNowPriceText(holder.getViewOrNull<AppCompatTextView>(R.id.tv_grid_item_home_price), price, item.tech != null)

        //订单数量
        setOrderNumberText(holder.getViewOrNull<AppCompatTextView>(R.id.tv_grid_item_home_order_number), orderNum)
    }

    private fun setListItem(holder: BaseViewHolder, item: CatalogSecondAdapterBean) {
        val tech = item.tech
        // Same rule as the grid cover: shown only when tech.isAllow is 0.
        holder.setVisible(R.id.v_grid_item_catalog_second_type_list_alpha_cover, tech?.isAllow == 0)
        val serviceView = holder.getViewOrNull<View>(R.id.include_grid_item_catalog_second_type_list_service)
        val personView = holder.getViewOrNull<View>(R.id.include_grid_item_catalog_second_type_list_person)

        var photo = ""
        var price = 0
        var orderNum = 0
        // Declared without a value because both branches below assign it.
        var des : String
        if (tech != null) {
            photo = tech.techPhoto?:""
            price = tech.price
            orderNum = tech.orderNum + tech.virtualSales
            des = tech.profile?:""
            //设置技师
            serviceView?.isVisible = false
            personView?.isVisible = true
            //技师数据赋值
            setListPersonValue(holder, tech)
        }else{
            des = ""
        }
        val project = item.project
        if (project != null) {
            photo = project.mainImage?:""
            price = project.price
            orderNum = project.orderNum + project.virtualSales
            des = project.description?:""
            //设置服务
            personView?.isVisible = false
            serviceView?.isVisible = true
            //服务数据赋值
            setListServiceValue(holder, project)
        }

        // The list photo is drawn with rounded corners using the dp_5 dimension as the radius.
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_catalog_second_type_list_photo)?.run {
            glideRoundLoader(null, null, null, holder.itemView, true, false, photo, this@CatalogSecondAdapter.context.resources.getDimension(R.dimen.dp_5).toInt())
        }

        val desView =holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_catalog_second_des)
        desView?.run {
            // The hint shows when the description is empty, so list rows never look blank.
            desView.hint = "暂无信息"
            desView.text = des
        }

        //现价
        val priceView =holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_catalog_second_price)
        priceView?.run {
            setNowPriceText(priceView, price, item.tech != null)
        }
        //订单数量
        setOrderNumberText(holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_catalog_second_order_number), orderNum)
    }

    /**
     * Does nothing for a null project; otherwise writes the project name into the list row.
     */
    private fun setListServiceValue(holder: BaseViewHolder, project: CatalogSecondProjectBean?) {
        project?.run {
            holder.setText(R.id.tv_grid_item_catalog_second_item_type_list_service_project_name, projectName)
        }
    }

    /**
     * Writes the tech's name, gender icon, score, distance and earliest bookable time into the
     * list row.
     */
    private fun setListPersonValue(holder: BaseViewHolder, tech: CatalogSecondTechBean?) {
        tech?.run {
            holder.setText(R.id.tv_grid_item_catalog_second_item_type_list_person_name, ValueUtil.techNickNameTransition(nickName))
                .setImageResource(R.id.iv_grid_item_drop_in_item_type_list_person_sex, getPersonSex(this))
                .setText(R.id.tv_grid_item_catalog_second_item_type_list_person_score, getScore(score))
                .setText(R.id.tv_grid_item_catalog_second_item_type_list_person_distance, getKm(distance))
                .setText(R.id.tv_list_item_catalog_second_tech_fast_drop_in_time, "${recentlyTime}可约")
                .setVisible(R.id.root_list_item_catalog_second_tech_fast_drop_in_time,!recentlyTime.isNullOrEmpty())
        }
    }

    /**
     * Grid counterpart of setListServiceValue, using the grid card's name view.
     */
    private fun setGridServiceValue(holder: BaseViewHolder, project: CatalogSecondProjectBean?) {
        project?.run {
            holder.setText(R.id.tv_view_grid_item_home_content_service_project_name, projectName)
        }
    }

    /**
     * Grid counterpart of setListPersonValue, with the same visibility rule for the bookable-time
     * row.
     */
    private fun setGridPersonValue(holder: BaseViewHolder, tech: CatalogSecondTechBean?) {
        tech?.run {
            holder.setText(R.id.tv_view_grid_item_home_content_person_name, ValueUtil.techNickNameTransition(nickName))
                .setImageResource(R.id.iv_view_grid_item_home_content_person_sex, getPersonSex(this))
                .setText(R.id.tv_view_grid_item_home_content_person_score, getScore(score))
                .setText(R.id.tv_view_grid_item_home_content_person_distance, getKm(distance))
                .setText(R.id.tv_grid_item_home_tech_fast_drop_in_time, "${recentlyTime}可约")
                .setVisible(R.id.root_grid_item_home_tech_fast_drop_in_time,!recentlyTime.isNullOrEmpty())
        }
    }

    /**
     * Only gender 1 picks the male icon; any other value, including null, picks the female icon.
     */
    private fun getPersonSex(tech: CatalogSecondTechBean?) : Int {
        return if (tech?.gender == 1) R.mipmap.iv_sex_man else R.mipmap.iv_sex_girl
    }

    /**
     * A null score becomes 0 and is then raised to 1, so the lowest score shown is 1. A score of
     * 0.4 is formatted as 1.
     */
    private fun getScore(techScore: Float?) : String {
        var score = techScore?:0f
        if (score < 1f){
            score = 1f
        }
        return ValueUtil.niceRatingBarScoreTransition(score)
    }

    /**
     * Converts metres through ValueUtil and appends the km suffix.
     */
    private fun getKm(distance: Double) : String{
        return "${ValueUtil.distanceMToKm2(distance)}km"
    }

    // 设置现价
    private fun setNowPriceText(priceTv: AppCompatTextView?, price: Int,isTech : Boolean) {
        // The currency label is put before the formatted price, and only that prefix, from index 0
        // to the label's length, is shrunk to sp11.
        val nowPriceDesStr = moneyUnit + ValueUtil.moneyPointsTransition(price)
        val nowPriceDesCps = SpannableString(nowPriceDesStr)
        nowPriceDesCps.setSpan(AbsoluteSizeSpan(sp11), 0, moneyUnit.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        priceTv?.text = nowPriceDesCps
    }

    //设置订单数量
    private fun setOrderNumberText(
        tv: AppCompatTextView?,
        number: Int
    ) {
        // Builds the sales line from the count; a count of 13 reads 服务13单.
        val s = "服务${number}单"
        tv?.text = s
    }
}
