/*
 * Displays qualification certificate photos, one snapped page at a time in a horizontal
 * RecyclerView. Callers start it through show, which puts the list into the route under
 * parameter_data_list. afterLayout reads the list back from the Intent extras and hands it to the
 * adapter, which binds each item's name, its position as "n/total" and its photo.
 */
package com.obdevel.user.ui.tech

import android.app.Activity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obdevel.baselib.ext.glideLoader
import com.obdevel.baselib.ui.BaseActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.StatusBarUtil
import com.obdevel.user.R
import com.obdevel.user.api.QualificationCertificateBean

/**
 * 技师资质证件预览，整屏左右翻页
 */
@Route(path = "/user/activity/qualificationCertificatePreview")
class QualificationCertificatePreviewAct : BaseActivity() {
    companion object {
        /**
         * Key shared by show and afterLayout; both must use it for the list to arrive.
         */
        private const val parameter_data_list = "parameter_data_list"

        /**
         * 启动
         * [list] 资质证件照片
         */
        fun show(activity: Activity, list: ArrayList<QualificationCertificateBean>) {
            // Navigates by route path rather than by class, so this string must equal the @Route
            // path on the class.
            ARouter.getInstance()
                .build("/user/activity/qualificationCertificatePreview")
                .withParcelableArrayList(parameter_data_list, list)
                .navigation(activity)
        }
    }

    private val mAdapter by lazy { QualificationCertificateAdapter() }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun afterLayoutRes(): Int = R.layout.activity_qualification_certificate_preview

    override fun afterLayout() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_qualification_certificate_preview),
            title = "资质证件",
            titleColor = ContextCompat.getColor(this, R.color.color_text_333333),
            navigationIcon = R.mipmap.iv_back_black,
            backgroundColor = ContextCompat.getColor(this, android.R.color.white)
        )
        findViewById<RecyclerView>(R.id.rv_qualification_certificate_preview)?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // PagerSnapHelper makes a fling stop on a single item, so the list pages like a pager.
            PagerSnapHelper().attachToRecyclerView(this)
            adapter = mAdapter
        }
        // Null when the activity is opened without the extra, for example by route path alone.
        val list = intent.extras?.getParcelableArrayList<QualificationCertificateBean>(parameter_data_list)
        mAdapter.setList(list)
    }

    private class QualificationCertificateAdapter :
        BaseQuickAdapter<QualificationCertificateBean, BaseViewHolder>(R.layout.list_item_qualification_certificate_preview) {
        override fun convert(holder: BaseViewHolder, item: QualificationCertificateBean) {
            holder.setText(R.id.tv_list_item_qualification_certificate_preview_name, item.name)
            // layoutPosition is zero-based, hence the +1: the first of three items shows "1/3".
            holder.setText(
                R.id.tv_list_item_qualification_certificate_preview_index,
                "${holder.layoutPosition + 1}/${data.size}"
            )
            // A missing photoPath is passed on as an empty URL.
            holder.getView<AppCompatImageView>(R.id.iv_list_item_qualification_certificate_preview)
                .glideLoader(view = holder.itemView, url = item.photoPath ?: "")
        }
    }
}
