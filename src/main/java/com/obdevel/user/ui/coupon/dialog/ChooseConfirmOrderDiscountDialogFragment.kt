/*
 * Shows a dialog of coupons for the sku chosen on order confirmation, split into usable and
 * unusable sections, each under a header row. Callers pass both lists and the sku to refreshData.
 * It rebuilds one flat Bean list and hands it to the multi-type adapter, which picks a row layout
 * by itemType and fills in price, validity and category text. Tapping a usable row reports
 * onConfirmDiscount. Tapping a selected unusable row can report onCancelDiscount. Both close the
 * dialog, and dismiss reports onDismiss and then drops the listener, so it must be set again
 * before the next use.
 */
package com.obdevel.user.ui.coupon.dialog

import android.annotation.SuppressLint
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.baselib.utils.TimeUtils
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.R
import com.obdevel.user.api.CouponListBean
import com.obdevel.user.api.carSkuListBean

class ChooseConfirmOrderDiscountDialogFragment : BaseDialogFragment() {

    /**
     * Flat row list that mAdapter is built over; refreshData clears and refills it, so click
     * positions index into this order.
     */
    private val mDataList = mutableListOf<Bean>()
    private val mAdapter = RvAdapter(mDataList)
    /**
     * Sku from the last refreshData call; it is returned unchanged in each callback and decides
     * whether a tap on an unusable row may cancel.
     */
    private var mSelectSku: carSkuListBean? = null
    /**
     * Cleared in dismiss, so callbacks reach the listener only until the dialog first closes.
     */
    private var discountDialogListener: ChooseConfirmOrderDiscountDialogListener? = null

    fun setDiscountDialogListener(l: ChooseConfirmOrderDiscountDialogListener) {
        discountDialogListener = l
    }

    /**
     * Fixed dialog height: the dp_488 dimension truncated to whole pixels.
     */
    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_488).toInt()
    }

    /**
     * Adds a header row and then one row per usable coupon, followed by a header row and then one
     * row per unusable coupon. A null or empty list adds neither its header nor its rows, so two
     * empty lists give an empty dialog.
     */
    fun refreshData(
        canUserList: List<CouponListBean>?,
        notCanUseList: List<CouponListBean>?,
        selectSku: carSkuListBean?
    ) {
        mSelectSku = selectSku
        mDataList.clear()
        if (canUserList?.isNotEmpty() == true) {
            mDataList.add(
                Bean(
                    itemType = Config.item_type_label,
                    id = Config.item_type_label,
                    label = "优惠券不可叠加使用",
                    null,
                    true
                )
            )

            canUserList?.forEach {
                mDataList.add(
                    Bean(
                        itemType = Config.item_type_can_discount,
                        id = Config.item_type_can_discount,
                        label = "可使用优惠券",
                        coupon = it,
                    )
                )
            }
        }

        if (notCanUseList?.isNotEmpty() == true) {
            mDataList.add(
                Bean(
                    itemType = Config.item_type_label,
                    id = Config.item_type_label,
                    label = "不可使用",
                    null,
                    true
                )
            )
            notCanUseList?.forEach {
                mDataList.add(
                    Bean(
                        itemType = Config.item_type_no_discount,
                        id = Config.item_type_no_discount,
                        label = "不可使用优惠券",
                        coupon = it
                    )
                )
            }
        }
        mAdapter.setList(mDataList)
    }

    /**
     * The listener is told before the fragment is dismissed and is then dropped, so a repeated
     * dismiss does not call onDismiss again.
     */
    override fun dismiss() {
        discountDialogListener?.onDismiss()
        discountDialogListener = null
        super.dismiss()
    }

    override fun afterLayoutRes(): Int = R.layout.dialog_choose_confirm_order_discount

    override fun afterLayout(view: View) {
        initRecycler(view)
        initEvent()
    }

    private fun initRecycler(view: View) {
        view.findViewById<RecyclerView>(R.id.rv_choose_confirm_order_discount_list).run {
            adapter = mAdapter
            mAdapter.setOnItemClickListener { _, _, position ->
                val item = mAdapter.getItem(position)
                when (item.itemType) {
                    Config.item_type_no_discount -> {
                        // An unusable row reacts only when its coupon has isSelect set; otherwise
                        // the tap does nothing and the dialog stays open.
                        if (item.coupon?.isSelect == true) {
                            // Cancel goes through only if this coupon's memberCouponId matches the
                            // one on the selected sku's coupon, or if no sku was given; on a
                            // mismatch the dialog stays open.
                            if (mSelectSku?.coupon?.memberCouponId == item.coupon?.memberCouponId
                                || mSelectSku == null
                            ) {
                                discountDialogListener?.onCancelDiscount(item.coupon, mSelectSku)
                                dismiss()
                            }
                        }
                    }
                    Config.item_type_label -> {
                        // Section header rows do not react to taps.
                    }
                    else -> {
                        // Usable coupon rows land here. The dialog then closes, so onDismiss
                        // follows onConfirmDiscount.
                        discountDialogListener?.onConfirmDiscount(item.coupon, mSelectSku)
                        dismiss()
                    }
                }
            }
        }
    }

    private fun initEvent() {
        // The close icon only dismisses, so the listener gets onDismiss without any confirm or
        // cancel call.
        view?.findViewById<AppCompatImageView>(R.id.btn_choose_confirm_order_discount_close)
            ?.setOnClickListener {
                dismiss()
            }
    }

    /**
     * One list row. itemType picks the layout and the click branch, coupon is null on header rows,
     * and label is displayed only by header rows.
     */
    private class Bean(
        override val itemType: Int,
        val id: Int = -1,
        val label: String = "",
        val coupon: CouponListBean? = null,
        val isBottomSplit: Boolean = true
    ) : MultiItemEntity


    /**
     * 1 优惠券标签
     * 2 可使用的优惠券
     * 3 不可使用的优惠券
     */
    private object Config {
        const val item_type_label = 1
        const val item_type_can_discount = 2
        const val item_type_no_discount = 3
    }

    /**
     * Multi-type adapter that registers one row layout per Config item type and fills rows in
     * convert.
     */
    private class RvAdapter(dataList: MutableList<Bean>) :
        BaseMultiItemQuickAdapter<Bean, BaseViewHolder>(dataList) {

        private val dateFormat = "yyyy.MM.dd"

        init {
            addItemType(
                Config.item_type_label,
                R.layout.list_item_choose_confirm_order_discount_title
            )
            addItemType(
                Config.item_type_can_discount,
                R.layout.list_item_choose_confirm_order_discount_can_use
            )
            addItemType(
                Config.item_type_no_discount,
                R.layout.list_item_choose_confirm_order_discount_no_use
            )
        }

        override fun convert(holder: BaseViewHolder, item: Bean) {
            // The holder's view type is the Bean's itemType registered in init, so each type goes
            // to its own fill method.
            when (holder.itemViewType) {
                Config.item_type_label -> setLabelView(holder, item)
                Config.item_type_can_discount -> setCanUseCouponView(holder, item)
                Config.item_type_no_discount -> setNoUseCouponView(holder, item)
            }
        }

        /**
         * 标签
         */
        @SuppressLint("SetTextI18n")
        private fun setLabelView(holder: BaseViewHolder, item: Bean) {
            holder.setText(R.id.tv_list_item_discount_title_label, item.label)
        }

        /**
         * 可使用优惠券
         */
        @SuppressLint("SetTextI18n")
        private fun setCanUseCouponView(holder: BaseViewHolder, item: Bean?) {
            val coupon = item?.coupon
            // Validity times are multiplied by 1000 before formatting, so they are treated as
            // seconds and turned into milliseconds; a null time becomes 0.
            val startTime = (coupon?.validStartTime ?: 0) * 1000
            val endTime = (coupon?.validEndTime ?: 0) * 1000
            // Start and end dates in dateFormat, joined by a hyphen.
            val time = TimeUtils.getDateTimerToString(startTime, dateFormat).toString() + "-" +
                    TimeUtils.getDateTimerToString(endTime, dateFormat).toString()

            val isCouponFeePrice =
                coupon?.couponType == 1 || coupon?.couponType == 2
            // Types 1 and 2 show an amount after a yuan sign, type 3 shows a rate, type 4 shows
            // fixed text, and any other type shows nothing. The non-null assertions hold because
            // matching a type means coupon is not null.
            val couponPrice = when {
                isCouponFeePrice ->
                    "￥" + ValueUtil.moneyPointsTransition(coupon!!.couponFee)
                coupon?.couponType == 3 ->
                    ValueUtil.discountRateTransition(coupon!!.rate)
                coupon?.couponType == 4 -> "免单"
                else -> ""
            }
            val catalogFirstName = coupon?.catalogFirstName ?: ""
            val catalogSecondName = coupon?.catalogSecondName ?: ""
            val catalogThirdName = coupon?.catalogThirdName ?: ""
            // An empty first catalog name is replaced by fixed all-store text. The second and
            // third names are appended with a hyphen only when not empty, so first A, second empty
            // and third C give 限:A-C.
            val category = "限:" + catalogFirstName.let {
                if (it.isEmpty()) "全场通用" else it
            } + catalogSecondName.let { if (it.isEmpty()) "" else "-$it" } +
                    catalogThirdName.let { if (it.isEmpty()) "" else "-$it" }
            holder.setText(R.id.tv_list_item_coupon_price_label, couponPrice)
                .setText(R.id.rv_list_item_coupon_info_title, coupon?.name)
                .setText(R.id.rv_list_item_coupon_info_time, time)
                .setText(R.id.rv_list_item_coupon_info_category, category)
        }


        /**
         * 不可使用优惠券
         */
        @SuppressLint("SetTextI18n")
        private fun setNoUseCouponView(holder: BaseViewHolder, item: Bean?) {
            // Uses the same price, date and category text as usable rows, written into the
            // unusable layout's views, and adds a check icon.
            val coupon = item?.coupon
            val startTime = (coupon?.validStartTime ?: 0) * 1000
            val endTime = (coupon?.validEndTime ?: 0) * 1000
            val time = TimeUtils.getDateTimerToString(startTime, dateFormat).toString() + "-" +
                    TimeUtils.getDateTimerToString(endTime, dateFormat).toString()

            val isCouponFeePrice =
                coupon?.couponType == 1 || coupon?.couponType == 2
            val couponPrice = when {
                isCouponFeePrice ->
                    "￥" + ValueUtil.moneyPointsTransition(coupon!!.couponFee)
                coupon?.couponType == 3 ->
                    ValueUtil.discountRateTransition(coupon!!.rate)
                coupon?.couponType == 4 -> "免单"
                else -> ""
            }
            val catalogFirstName = coupon?.catalogFirstName ?: ""
            val catalogSecondName = coupon?.catalogSecondName ?: ""
            val catalogThirdName = coupon?.catalogThirdName ?: ""
            val category = "限:" + catalogFirstName.let {
                if (it.isEmpty()) "全场通用" else it
            } + catalogSecondName.let { if (it.isEmpty()) "" else "-$it" } +
                    catalogThirdName.let { if (it.isEmpty()) "" else "-$it" }
            holder.setText(R.id.tv_list_item_coupon_no_price_label, couponPrice)
                .setText(R.id.rv_list_item_no_coupon_info_title, coupon?.name)
                .setText(R.id.rv_list_item_no_coupon_info_time, time)
                .setText(R.id.rv_list_item_no_coupon_info_category, category)

            // Loads the check icon from a fixed remote image, with the default head image as
            // placeholder, error and fallback.
            setPhotoImageView(
                itemView = holder.itemView,
                photoIv = holder.getView(R.id.iv_list_item_coupon_no_check_pact),
                photoPath = "http://resources.coupon-shop.example/mini/wash/icon_coupon_selected.png"
            )
            (coupon?.isSelect == true).let { isSelected ->
                holder.getView<AppCompatImageView>(R.id.iv_list_item_coupon_no_check_pact)?.visibility =
                    if (!isSelected) View.GONE else View.VISIBLE
            }
        }

        /**
         * 设置ImageView
         */
        private fun setPhotoImageView(itemView: View, photoIv: AppCompatImageView, photoPath: String?) {
            photoIv.glideRoundLoader(
                view = itemView,
                url = photoPath ?: "",
                placeholder = R.mipmap.iv_im_default_head,
                errorImg = R.mipmap.iv_im_default_head,
                fallback = R.mipmap.iv_im_default_head
            )
        }
    }
}
