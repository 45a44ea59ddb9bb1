/*
 * Updates views of ServiceProjectDetailsAct found by id, and each lookup is null-safe, so a
 * missing view is skipped. A price is shown as the money unit label followed by
 * ValueUtil.moneyPointsTransition of the value, with null treated as 0, and the lowest price is
 * struck through. The tech-list button and the evaluation section are hidden when the page is
 * entered from tech details, and the button is also hidden for WASH projects.
 */
package com.obdevel.user.ui.service.help

import android.graphics.Paint
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.obdevel.common.utils.ValueUtil
import com.obdevel.user.R
import com.obdevel.user.api.ServiceProjectBean
import com.obdevel.user.ui.service.ServiceProjectDetailsAct

class ServiceProjectUiHelp(private val activity: ServiceProjectDetailsAct) {

    /**
     * Lazy, so the string resource is read at the first price update rather than at construction.
     */
    private val moneyUnit by lazy { activity.resources.getString(R.string.money_unit_label) }


    fun updateServiceSectionPrice(newPrice: Int?, theLowestPrice: Int?) {
        activity.findViewById<AppCompatTextView>(R.id.tv_view_service_project_details_content_project_info_section_price)
            ?.let {
                it.text = StringBuilder().apply {
                    append(moneyUnit)
                    append(ValueUtil.moneyPointsTransition(newPrice ?: 0))
                }
            }
        activity.findViewById<AppCompatTextView>(R.id.tv_view_service_project_details_content_project_info_section_price_old)
            ?.let {
                it.text = StringBuilder().apply {
                    append(moneyUnit)
                    append(ValueUtil.moneyPointsTransition(theLowestPrice ?: 0))
                }
                // Adds strike-through while keeping the other paint flags.
                it.paint?.apply { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }
            }
    }


    fun updateOrderBizCodeTechViewVisibility(bean: ServiceProjectBean?, isTechDetailsEnter: Boolean) {
        activity.findViewById<View>(R.id.btn_view_service_project_details_content_column_tech_list)
            ?.visibility =
            if (bean?.bizCode == "WASH" || isTechDetailsEnter) View.GONE
            else View.VISIBLE
    }

    /**
     * Ignores bizCode, so calling this after updateOrderBizCodeTechViewVisibility can show the
     * tech-list button again for a WASH project.
     */
    fun setTechDetailsToProjectDetailsUi(isTechDetailsEnter: Boolean) {
        val viewType = if (isTechDetailsEnter) View.GONE else View.VISIBLE
        activity.findViewById<View>(R.id.btn_view_service_project_details_content_column_tech_list)
            ?.visibility = viewType
        activity.findViewById<View>(R.id.include_service_project_details_content_evaluate)
            ?.visibility = viewType

    }
}
