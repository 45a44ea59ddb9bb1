/*
 * Lets the user pick one ApplyAfterSalesReasonBean from a WheelView and passes the chosen bean to
 * a callback. The companion show packs the list and a preselected id into the arguments bundle,
 * and setArguments unpacks them into mDataList and mSelectReasonId. afterLayout wires the cancel
 * and confirm buttons and then fills the wheel with each bean's description, preselecting the row
 * whose id matches. On confirm, the wheel position is turned back into an index into mDataList.
 */
package com.obdevel.user.ui.sales.dialog

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.common.view.WheelView
import com.obdevel.user.R
import com.obdevel.user.api.ApplyAfterSalesReasonBean

class ChooseApplyAfterSalesReasonDialogFragment : BaseDialogFragment() {
    companion object {

        private const val parameter_apply_after_bales_reason_data_list = "parameter_apply_after_bales_reason_data_list"

        private const val parameter_select_reason_id = "parameter_select_reason_id"

        fun show(fm: FragmentManager, dataList: List<ApplyAfterSalesReasonBean>?, selectReasonId: Int,
                 confirmListener: (ApplyAfterSalesReasonBean) -> Unit) {

            // A null or empty list stops here, so the dialog never opens with no rows.
            if (dataList.isNullOrEmpty()) return

            // The list is copied into an ArrayList because putParcelableArrayList takes an
            // ArrayList.
            val copy = mutableListOf<ApplyAfterSalesReasonBean>()
            dataList?.forEach { copy.add(it) }

            val bundle = Bundle()
            bundle.putInt(parameter_select_reason_id, selectReasonId)
            bundle.putParcelableArrayList(parameter_apply_after_bales_reason_data_list, ArrayList(copy))

            ChooseApplyAfterSalesReasonDialogFragment().also {
                it.arguments = bundle
                it.show(fm, "javaClass")
                // The listener is not stored in the bundle; it is only read when confirm is
                // clicked.
                it.clickConfirmListener = confirmListener
            }
        }
    }

    /**
     * Clearing first means a second call replaces the list instead of appending to it; a missing
     * id falls back to -1, meaning no preselection.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        mDataList.clear()
        args?.getParcelableArrayList<ApplyAfterSalesReasonBean>(parameter_apply_after_bales_reason_data_list)?.let {
            it.forEach { bean ->
                mDataList.add(bean)
            }
        }
        mSelectReasonId = args?.getInt(parameter_select_reason_id, -1) ?: -1
    }

    private var mWheelView: WheelView? = null

    private val mDataList: MutableList<ApplyAfterSalesReasonBean> = mutableListOf()

    private var mSelectReasonId: Int = -1

    private var clickConfirmListener: ((ApplyAfterSalesReasonBean) -> Unit)? = null

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_323).toInt()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_choose_apply_after_bales_reason
    }

    override fun afterLayout(view: View) {
        mWheelView = view.findViewById<WheelView>(R.id.wheel_view_dialog_choose_apply_after_bales_reason)?.also {
            it.wrapSelectorWheel = false
        }
        initEvent(view)

        setupDefaultWheelView()
    }

    private fun initEvent(view: View) {
        view.findViewById<View>(R.id.btn_dialog_choose_apply_after_bales_reason)?.setOnClickListener {
            dismiss()
        }
        view.findViewById<View>(R.id.btn_dialog_choose_apply_after_bales_reason_confirm)?.setOnClickListener {
            clickConfirmListener?.invoke(getWheelSelectReasonBean())
            dismiss()
        }
    }

    private fun setupDefaultWheelView() {
        // Deferred with post, so the wheel is filled and positioned after afterLayout has
        // returned.
        mWheelView?.post {
            mWheelView?.refreshByNewDisplayedValues(getWheelViewValues())
            val selectReasonIndex = getSelectReasonIndex(mSelectReasonId)
            if (selectReasonIndex != -1) {// 设置默认选中索引位置
                mWheelView?.value = selectReasonIndex
            }
        }
    }

    private fun getWheelViewValues(): Array<String> {
        val list = mutableListOf<String>()
        mDataList.forEach {
            // A null description becomes an empty row rather than being skipped, so wheel rows and
            // mDataList indexes stay aligned.
            val description = it.description ?: ""
            list.add(description)
        }
        return list.toTypedArray()
    }

    /**
     * Returns the first bean whose id matches, or -1, which leaves the wheel's own default row in
     * place.
     */
    private fun getSelectReasonIndex(reasonId: Int): Int {
        if (reasonId == -1) return -1
        mDataList.forEachIndexed { index, bean ->
            if (bean.id == reasonId) return index
        }
        return -1
    }

    private fun getWheelSelectIndex(): Int {
        // Offsets by minValue to get a zero-based row, e.g. minValue 0 and value 2 give index 2.
        return (mWheelView?.value ?: 0) - (mWheelView?.minValue ?: 0)
    }

    private fun getWheelSelectReasonBean(): ApplyAfterSalesReasonBean {
        // This works only because the wheel rows were built from mDataList in the same order.
        return mDataList[getWheelSelectIndex()]
    }

}
