/*
 * Shows a dialog, three quarters of the screen tall, where the user picks a service project, one
 * of its SKUs with a count, and optionally a commodity with its own count, and hands the choice
 * back through callbacks. showDialog packs the preselection into arguments, setArguments unpacks
 * it into the mSelect fields, and afterLayout builds the views. setupDefault then calls
 * updateProjectFlow, whose programmatic click on a project chip runs updateSkuFlow and
 * updateCommodity, and updateSkuFlow in turn clicks the matching SKU chip. Selection state lives
 * both in the beans' isSelect flags and in mSelectProjectBean/mSelectSkuBean, and each chip's tag
 * holds its list index. Each selection change is reported at once through the update listeners,
 * while the action buttons dismiss and then report the final choice through _clickBtnListener.
 */
package com.obdevel.user.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.draggable.library.extension.ImageViewerHelper
import com.nex3z.flowlayout.FlowLayout
import com.obdevel.baselib.ext.fastSetTextColor
import com.obdevel.baselib.ext.glideRoundLoader
import com.obdevel.baselib.ext.showToast
import com.obdevel.baselib.ui.BaseDialogFragment
import com.obdevel.common.decoration.GridSpacingItemDecoration
import com.obdevel.common.utils.UMUtils
import com.obdevel.common.utils.ValueUtil
import com.obdevel.common.view.NumberAddAndSubtractView
import com.obdevel.user.R
import com.obdevel.user.api.ProjectCommodityBean
import com.obdevel.user.api.ProjectSku
import com.obdevel.user.api.ServiceProjectBean
import com.obdevel.user.dialog.adapter.CommodityChooseAdapter

class ConfirmProjectDialogFragment : BaseDialogFragment() {

    companion object {

        /**
         * Argument keys shared by showDialog, which writes them, and setArguments, which reads
         * them back.
         */
        private const val parameter_project_details_list = "parameter_project_details_list"
        private const val parameter_select_project_id = "parameter_select_project_id"
        private const val parameter_select_project_isAddCart = "parameter_select_project_isAddCart"

        private const val parameter_select_sku_id = "parameter_select_sku_id"

        private const val parameter_select_sku_number = "parameter_select_sku_number"

        private const val parameter_select_commodity_id = "parameter_select_commodity_id"

        private const val parameter_select_commodity_number = "parameter_select_commodity_number"

        /**
         * Only plain values travel in the arguments, and a missing id or count is stored as -1.
         * The listeners are kept in fields and are not saved with the fragment, so a fragment
         * recreated by the system comes back without them, and closes.
         */
        fun showDialog(
            fm: FragmentManager,
            projectList: List<ServiceProjectBean>?,
            isAddCar: Boolean?,
            selectProjectId: Int?,
            selectSkuId: Int?,
            selectSkuNumber: Int?,
            selectCommodityId: Int?,
            selectCommodityNumber: Int?,
            clickProjectListener: ((ServiceProjectBean) -> Unit)? = null,
            clickSkuListener: ((ProjectSku?) -> Unit)? = null,
            clickCommodityListener: ((ProjectCommodityBean?) -> Unit)? = null,
            clickBtnListener: (
                (
                project: ServiceProjectBean?,
                sku: ProjectSku?,
                commodity: ProjectCommodityBean?,
                isSubscribe: Boolean
            ) -> Unit
                )
        ) {
            val args = Bundle()
            // The list is copied into a fresh ArrayList, because putParcelableArrayList needs that
            // type; a null projectList becomes an empty list.
            args.putParcelableArrayList(
                parameter_project_details_list,
                ArrayList<ServiceProjectBean>().apply { addAll(projectList ?: arrayListOf()) }
            )
            args.putBoolean(parameter_select_project_isAddCart, isAddCar ?: false)
            args.putInt(parameter_select_project_id, selectProjectId ?: -1)
            args.putInt(parameter_select_sku_id, selectSkuId ?: -1)
            args.putInt(parameter_select_sku_number, selectSkuNumber ?: -1)
            args.putInt(parameter_select_commodity_id, selectCommodityId ?: -1)
            args.putInt(parameter_select_commodity_number, selectCommodityNumber ?: -1)

            val dialog = ConfirmProjectDialogFragment()
            dialog.arguments = args
            // DialogFragment.show only commits a transaction that runs later, so the listeners
            // assigned on the next lines are already in place when afterLayout checks
            // _clickBtnListener.
            dialog.show(fm, ConfirmProjectDialogFragment::class.java.name)
            dialog._updateClickSelectProjectListener = clickProjectListener
            dialog._updateClickSelectSkuListener = clickSkuListener
            dialog._updateClickSelectCommodityListener = clickCommodityListener
            dialog._clickBtnListener = clickBtnListener
        }
    }

    /**
     * Update listeners fire on every selection or count change, including the programmatic clicks
     * made while the dialog sets itself up.
     */
    private var _updateClickSelectProjectListener: ((project: ServiceProjectBean) -> Unit)? = null
    private var _updateClickSelectSkuListener: ((sku: ProjectSku?) -> Unit)? = null
    private var _updateClickSelectCommodityListener: ((commodity: ProjectCommodityBean?) -> Unit)? = null
    private var _clickBtnListener: ((
        project: ServiceProjectBean?,
        sku: ProjectSku?,
        commodity: ProjectCommodityBean?,
        isSubscribe: Boolean
    ) -> Unit)? = null

    /**
     * Current project and SKU; each is set to null first whenever its chips are cleared, then set
     * again by a chip click.
     */
    private var mSelectProjectBean: ServiceProjectBean? = null
    private var mSelectSkuBean: ProjectSku? = null
    private val mProjectList = mutableListOf<ServiceProjectBean>()
    private var mFlowProject: FlowLayout? = null
    private var mFlowSku: FlowLayout? = null
    /**
     * Preselection read from the arguments, where -1 means none; mSelectSkuId and
     * mSelectCommodityId are reset to -1 after the first project click.
     */
    private var mSelectProjectId = -1
    private var mSelectSkuId = -1
    private var mSelectSkuNumber = -1
    private var mSelectCommodityId = -1
    private var mSelectCommodityNumber = -1
    private var mIsAddCart = false
    /**
     * Chip views in the same order as mProjectList and the selected project's skuList, so list
     * index, view index and chip tag all match.
     */
    private val mFlowProjectViews = mutableListOf<View>()
    private val mFlowSkuViews = mutableListOf<View>()

    private val mCommodityChooseAdapter by lazy { CommodityChooseAdapter() }

    /**
     * Lazy because resources are only reachable once the fragment is attached; first used when a
     * SKU image is loaded.
     */
    private val ivRadius by lazy {
        resources.getDimension(R.dimen.dp_5).toInt()
    }

    /**
     * Parsing happens here, not in a lifecycle callback, so the fields are filled as soon as
     * arguments are assigned; each value falls back to -1, or false, when args or the key is
     * missing.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // Cleared first so that assigning arguments twice does not append the projects a second
        // time.
        mProjectList.clear()
        mSelectProjectId = args?.getInt(parameter_select_project_id, -1) ?: -1
        args?.getParcelableArrayList<ServiceProjectBean>(parameter_project_details_list)?.let {
            mProjectList.addAll(it)
        }
        mSelectSkuId = args?.getInt(parameter_select_sku_id, -1) ?: -1
        mSelectSkuNumber = args?.getInt(parameter_select_sku_number, -1) ?: -1
        mSelectCommodityId = args?.getInt(parameter_select_commodity_id, -1) ?: -1
        mSelectCommodityNumber = args?.getInt(parameter_select_commodity_number, -1) ?: -1
        mIsAddCart = args?.getBoolean(parameter_select_project_isAddCart) ?: false
    }

    override fun settingHeight(): Int {
        // Integer division runs before the multiply: a 2340-pixel screen gives 2340 / 4 = 585,
        // then 585 * 3 = 1755.
        return resources.displayMetrics.heightPixels / 4 * 3
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_confirm_project
    }

    override fun afterLayout(view: View) {
        // Recreated by the system, the dialog has lost the caller's listeners: it closes, so that
        // the caller can open it again, rather than drop the choice.
        if (_clickBtnListener == null) {
            dismissAllowingStateLoss()
            return
        }
        // The flow layouts are looked up before setupDefault, because updateProjectFlow and
        // updateSkuFlow add their chips to them.
        mFlowProject = view.findViewById(R.id.flow_dialog_confirm_project)
        mFlowSku = view.findViewById(R.id.flow_dialog_confirm_project_sku)
        initRecyclerView()
        initEvent()
        // Runs last, since its programmatic clicks rely on the listeners and the commodity adapter
        // set up just above.
        setupDefault()

        UMUtils.postUmCustomEvent(context,"Tappointment")
    }

    private fun initRecyclerView() {
        val horizontalSpacing = resources.getDimension(R.dimen.dp_22)
        val verticalSpacing = resources.getDimension(R.dimen.dp_10)
        // The decoration is built with 3 and spacing taken from dp_22 and dp_10; a zero change
        // duration stops item changes from animating when a commodity is reselected.
        view?.findViewById<RecyclerView>(R.id.rv_dialog_confirm_project_sku_commodity)?.run {
            addItemDecoration(
                GridSpacingItemDecoration(
                    3,
                    0, false
                ).apply {
                    setHorizontalSpacing(horizontalSpacing.toInt())
                    setVerticalSpacing(verticalSpacing.toInt())
                }
            )
            adapter = mCommodityChooseAdapter
            isNestedScrollingEnabled = false
            itemAnimator?.changeDuration = 0
        }
        // On a commodity tap the adapter moves the selection, the count stepper goes back to 1,
        // and that count is stored on the newly selected item before it is reported.
        mCommodityChooseAdapter.setOnItemClickListener { adapter, _, position ->
            mCommodityChooseAdapter.clickCommodityItem(position)
            resetCommodityNumber()
            val selectCommodityItem = mCommodityChooseAdapter.selectCommodityItem
            selectCommodityItem?.selectNumber = commodityNumber
            _updateClickSelectCommodityListener?.invoke(selectCommodityItem)
        }
    }

    private fun initEvent() {
        view?.findViewById<AppCompatImageView>(R.id.btn_dialog_confirm_project_close)?.setOnClickListener {
            dismiss()
        }
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_confirm_project_sku_pay)?.setOnClickListener {
            // Pay is blocked only when the SKU's times is 0 and the project's bizCode is NORMAL;
            // the subscribe button makes no such check.
            if (mSelectSkuBean?.let { it.times == 0 } == true && mSelectProjectBean?.bizCode == "NORMAL") {
                showToast("请选择具体服务项目")
                return@setOnClickListener
            }
            dismiss()
            // Dismissal happens before the callback; the selected commodity, if any, gets the
            // stepper's current count written onto it first.
            _clickBtnListener?.invoke(
                mSelectProjectBean,
                mSelectSkuBean,
                mCommodityChooseAdapter.selectCommodityItem?.apply {
                    selectNumber = commodityNumber
                },
                false
            )
        }
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_confirm_project_sku_subscribe)
            ?.setOnClickListener {
                dismiss()
                _clickBtnListener?.invoke(
                    mSelectProjectBean,
                    mSelectSkuBean,
                    mCommodityChooseAdapter.selectCommodityItem?.apply {
                        selectNumber = commodityNumber
                    },
                    true
                )
            }
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_confirm_project_sku_add_cart)
            ?.setOnClickListener {
                if (mSelectSkuBean?.let { it.times == 0 } == true && mSelectProjectBean?.bizCode == "NORMAL") {
                    showToast("请选择具体服务项目")
                    return@setOnClickListener
                }
                dismiss()
                val selectCommodityItem = mCommodityChooseAdapter.selectCommodityItem?.apply {
                    selectNumber = commodityNumber
                }
                // Only the add-to-cart path copies the SKU stepper count onto the SKU bean before
                // reporting it.
                mSelectSkuBean?.run { selectNumber = skuNumber }
                _clickBtnListener?.invoke(
                    mSelectProjectBean,
                    mSelectSkuBean,
                    selectCommodityItem,
                    false
                )
            }
        view?.findViewById<NumberAddAndSubtractView>(R.id.number_add_view_dialog_confirm_project_sku)
            ?.setOnNumberAddAndSubtractListener {
                val sku = mSelectSkuBean
                sku?.selectNumber = skuNumber
                _updateClickSelectSkuListener?.invoke(sku)
            }
        view?.findViewById<NumberAddAndSubtractView>(R.id.number_add_view_dialog_confirm_project_sku_commodity)
            ?.setOnNumberAddAndSubtractListener(){
                val selectCommodityItem = mCommodityChooseAdapter.selectCommodityItem
                selectCommodityItem?.selectNumber = commodityNumber
                _updateClickSelectCommodityListener?.invoke(selectCommodityItem)
            }
        view?.findViewById<AppCompatImageView>(R.id.iv_dialog_confirm_project)
            ?.setOnClickListener {
                // Opens the image viewer at index 0 with the current SKU's photoPath as the only
                // image.
                ImageViewerHelper.showImages(
                    it.context,
                    listOf("${mSelectSkuBean?.photoPath}"),
                    0,
                    true
                )
            }
    }

    private fun updateSelectProjectValue(project: ServiceProjectBean?) {
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_confirm_project_name)?.text =
            project?.projectName
    }

    private fun setupDefault() {
        // The SKU count starts at 1 before the chips are built; updateSkuFlow then overwrites it
        // with the preselected count.
        resetSkuNumber()
        updateProjectFlow()
        view?.findViewById<LinearLayoutCompat>(R.id.root_dialog_confirm_project)?.visibility =
            if (mProjectList.size < 2) View.GONE else View.VISIBLE
        // mIsAddCart swaps the pay button for the add-to-cart button and shows the count row only
        // in add-to-cart mode.
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_confirm_project_sku_pay)?.visibility =
            if (mIsAddCart) View.GONE else View.VISIBLE
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_confirm_project_sku_add_cart)?.visibility =
            if (mIsAddCart) View.VISIBLE else View.GONE
        view?.findViewById<ConstraintLayout>(R.id.rv_dialog_confirm_project_sku_num)?.visibility =
            if (mIsAddCart) View.VISIBLE else View.GONE
    }

    private fun updateIvConfirmProjectValue(img: String?) {
        view?.findViewById<AppCompatImageView>(R.id.iv_dialog_confirm_project)
            ?.glideRoundLoader(
                fragment = this,
                url = img,
                radius = ivRadius,
            )
    }

    /**
     * Builds one chip per project, tags each with its index, wires the click handler, then selects
     * one chip by clicking it.
     */
    private fun updateProjectFlow() {
        mFlowProject?.removeAllViews()
        mProjectList.forEachIndexed { index, project ->
            getFlowItemView(position = index, project = project).apply {
                mFlowProject?.addView(this)
                mFlowProjectViews.add(this)
            }
        }
        mFlowProjectViews.forEach { view ->
            view.setOnClickListener { cv ->
                clearAllSelectProjectView()
                // The tag set in getFlowItemView is the project's index in mProjectList.
                val selectPosition = cv.tag as Int
                mSelectProjectBean = mProjectList[selectPosition]
                mSelectProjectBean?.isSelect = true
                setTagProjectViewStatus(cv, mSelectProjectBean)
                updateSkuFlow()
                updateCommodity()
                // The preselected ids only apply to the first selection
                mSelectSkuId = -1
                mSelectCommodityId = -1
            }
        }
        // With a preselected id, the first project whose projectId matches is clicked and the
        // return ends the scan; with no match, no project is selected. Without an id, the first
        // chip is clicked.
        if (mSelectProjectId != -1) {
            mProjectList.forEachIndexed { index, project ->
                if (project.projectId == mSelectProjectId) {
                    mFlowProjectViews[index].performClick()
                    return
                }
            }
        } else {
            mFlowProjectViews.firstOrNull()?.performClick()
        }
    }

    /**
     * Rebuilds the SKU chips for the current project and clears the old SKU views and selection,
     * so indexes restart at 0 for each project.
     */
    private fun updateSkuFlow() {
        mFlowSku?.removeAllViews()
        mFlowSkuViews.clear()
        mSelectSkuBean = null
        val skuList = mSelectProjectBean?.skuList ?: mutableListOf()
        skuList.forEachIndexed { index, sku ->
            getFlowItemView(position = index, sku = sku).apply {
                mFlowSku?.addView(this)
                mFlowSkuViews.add(this)
            }
        }
        // A stored count below 1, such as the default -1, becomes 1 in setSkuNumber.
        setSkuNumber(mSelectSkuNumber)
        mFlowSkuViews.forEach { view ->
            view.setOnClickListener { cv ->
                clearAllSelectSkuView()
                val selectPosition = cv.tag as Int
                mSelectSkuBean = mSelectProjectBean?.skuList?.get(selectPosition)
                mSelectSkuBean?.isSelect = true
                setTagSkuViewStatus(cv, mSelectSkuBean)
            }
        }
        // Same rule as for projects: a preselected skuId clicks its chip, otherwise the first chip
        // is clicked; an empty skuList leaves mSelectSkuBean null.
        if (mSelectSkuId != -1) {
            skuList.forEachIndexed { index, sku ->
                if (sku.skuId == mSelectSkuId) {
                    mFlowSkuViews[index].performClick()
                    return
                }
            }
        } else {
            mFlowSkuViews.firstOrNull()?.performClick()
        }
    }

    /**
     * Marks as selected only the commodity whose itemId equals mSelectCommodityId, so after the
     * first project click (id -1) no commodity starts selected.
     */
    private fun updateCommodity() {
        resetCommodityNumber()
        val commodityList = mSelectProjectBean?.itemList ?: mutableListOf<ProjectCommodityBean>()
        commodityList.forEach {
            it.isSelect = it.itemId == mSelectCommodityId
            if (it.isSelect){
                // The preselected commodity count is applied only when a commodity matched;
                // otherwise the stepper stays at the 1 set by resetCommodityNumber.
                setCommodityNumber(mSelectCommodityNumber)
            }
        }
        mCommodityChooseAdapter.setList(commodityList)
        view?.findViewById<View>(R.id.include_dialog_confirm_project_sku_commodity)?.visibility =
            if (mCommodityChooseAdapter.data.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * The non-null assertion throws if the view is gone, so this and the other stepper setters
     * must only run while the view exists.
     */
    private fun resetSkuNumber() {
        view?.findViewById<NumberAddAndSubtractView>(R.id.number_add_view_dialog_confirm_project_sku)!!
            .run {
                number = 1
            }
    }

    private fun setSkuNumber(number: Int) {
        view?.findViewById<NumberAddAndSubtractView>(R.id.number_add_view_dialog_confirm_project_sku)!!
            .run {
                // Counts below 1 are raised to 1: 0 or -1 gives 1, while 3 stays 3.
                this.number = if (number < 1) 1 else number
            }
    }

    private val skuNumber: Int
        get() {
            // Falls back to 1 when the view or stepper is missing, matching the stepper's minimum.
            return view?.findViewById<NumberAddAndSubtractView>(R.id.number_add_view_dialog_confirm_project_sku)?.number
                ?: 1
        }

    private fun resetCommodityNumber() {
        view?.findViewById<NumberAddAndSubtractView>(R.id.number_add_view_dialog_confirm_project_sku_commodity)!!
            .run {
                number = 1
            }
    }

    private fun setCommodityNumber(number: Int) {
        view?.findViewById<NumberAddAndSubtractView>(R.id.number_add_view_dialog_confirm_project_sku_commodity)!!
            .run {
                this.number = if (number < 1) 1 else number
            }
    }

    private val commodityNumber: Int
        get() {
            return view?.findViewById<NumberAddAndSubtractView>(R.id.number_add_view_dialog_confirm_project_sku_commodity)?.number
                ?: 1
        }

    /**
     * Resets every project's isSelect flag and redraws its chip; relies on mFlowProjectViews
     * having a view at each project index.
     */
    private fun clearAllSelectProjectView() {
        mSelectProjectBean = null
        mProjectList.forEachIndexed { index, project ->
            val view = mFlowProjectViews[index]
            project.isSelect = false
            setTagProjectViewStatus(view, project)
        }
    }

    /**
     * Clears the SKUs of the still-selected project, so it must run before mSelectSkuBean is
     * replaced, as the SKU click handler does.
     */
    private fun clearAllSelectSkuView() {
        mSelectSkuBean = null
        val skuList = mSelectProjectBean?.skuList ?: mutableListOf()
        skuList.forEachIndexed { index, sku ->
            val view = mFlowSkuViews[index]
            sku.isSelect = false
            setTagSkuViewStatus(view, sku)
        }
    }

    @SuppressLint("InflateParams")
    private fun getFlowItemView(
        position: Int,
        project: ServiceProjectBean? = null,
        sku: ProjectSku? = null,
    ): View {
        // Inflated without a parent, because the caller adds the view to a flow layout; the tag
        // records the index that the click handlers read back.
        return LayoutInflater.from(context).inflate(
            R.layout.view_flow_item_dialog_confirm_project, null
        ).apply {
            project?.run {
                setTagProjectViewStatus(this@apply, this)
            }
            sku?.run {
                setTagSkuViewStatus(this@apply, this)
            }
            this.tag = position
        }
    }

    /**
     * Styles a project chip as selected or normal and sets its text. For a selected bean it also
     * fires the project listener and updates the name header, which can happen during chip
     * creation if a bean arrives with isSelect already true.
     */
    private fun setTagProjectViewStatus(
        rootView: View,
        bean: ServiceProjectBean?,
    ) {
        val isSelect = bean?.isSelect == true
        val textColorRes = if (isSelect) R.color.color_text_F14849 else R.color.color_text_333333
        val bgRes = if (isSelect) {
            R.drawable.bg_flow_item_dialog_confirm_project_select
        } else {
            R.drawable.bg_flow_item_dialog_confirm_project_normal
        }
        rootView.findViewById<AppCompatTextView>(R.id.tv_view_flow_item_dialog_confirm_project)?.run {
            fastSetTextColor(textColorRes)
            setBackgroundResource(bgRes)
            this.text = bean?.projectName
        }
        if (bean?.isSelect == true) {
            _updateClickSelectProjectListener?.invoke(bean)
            updateSelectProjectValue(bean)
        }
    }

    /**
     * Same styling as for project chips, but a selected SKU fires the SKU listener and refreshes
     * price, name, duration and image through updateSelectSkuValue.
     */
    private fun setTagSkuViewStatus(
        rootView: View,
        bean: ProjectSku?,
    ) {
        val isSelect = bean?.isSelect == true
        val textColorRes = if (isSelect) R.color.color_text_F14849 else R.color.color_text_333333
        val bgRes = if (isSelect) {
            R.drawable.bg_flow_item_dialog_confirm_project_select
        } else {
            R.drawable.bg_flow_item_dialog_confirm_project_normal
        }
        rootView.findViewById<AppCompatTextView>(R.id.tv_view_flow_item_dialog_confirm_project)?.run {
            fastSetTextColor(textColorRes)
            setBackgroundResource(bgRes)
            this.text = bean?.skuName
        }
        if (bean?.isSelect == true) {
            _updateClickSelectSkuListener?.invoke(bean)
            updateSelectSkuValue(bean)
        }
    }

    private fun updateSelectSkuValue(sku: ProjectSku?) {
        // The price text is the converted price followed by the unit, with 0 and an empty unit
        // used when the SKU or its fields are null.
        val price = "${ValueUtil.moneyPointsTransition(sku?.price ?: 0)}${sku?.unit ?: ""}"
        val selectSkuName = "已选：${sku?.skuName ?: ""}"
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_confirm_project_sku_price)?.run {
            text = price
        }
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_confirm_project_sku_select_sku_name)?.run {
            text = selectSkuName
        }
        // Each SKU selection resets the count stepper to the preselected count, or to 1 when none
        // was given.
        setSkuNumber(mSelectSkuNumber)
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_confirm_project_sku_duration)?.run {
            val duration = "${sku?.times ?: ""}分钟"
            // The duration line is shown only for projects whose bizCode is NORMAL, the same check
            // the pay and add-to-cart buttons use.
            visibility =
                if (mSelectProjectBean?.bizCode == "NORMAL") View.VISIBLE else View.GONE
            text = duration
        }
        updateIvConfirmProjectValue(sku?.photoPath)
    }
}
