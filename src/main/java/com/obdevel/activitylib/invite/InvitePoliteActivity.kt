/*
 * Loads the rebate ratio per catalog on open and shows it in a list, and wires five buttons:
 * share, which opens a bottom dialog, and four that navigate by route to the welfare, prize,
 * service and rule pages. The welfare page receives a copy of the ratio rows loaded here. Both
 * share choices first fetch a bitmap from one image URL and hand it to the share call inside the
 * fetch callback.
 */
package com.obdevel.activitylib.invite

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.jaeger.library.StatusBarUtil
import com.obdevel.activitylib.R
import com.obdevel.activitylib.api.InvitePoliteWelfareRebateRatioBean
import com.obdevel.activitylib.invite.adapter.InvitePoliteRebateRatioAdapter
import com.obdevel.activitylib.invite.dialog.InvitePoliteShareDialog
import com.obdevel.activitylib.invite.look.LookWelfareDetailsActivity
import com.obdevel.activitylib.invite.mvp.InvitePoliteContract
import com.obdevel.activitylib.invite.mvp.InvitePolitePresenter
import com.obdevel.baselib.api.LoginResultHelp
import com.obdevel.baselib.ui.BaseMvpActivity
import com.obdevel.baselib.ui.ToolbarNavigationView
import com.obdevel.baselib.utils.FastClickUtil
import com.obdevel.common.utils.WxShareUtils

/**
 * des 邀请好友（请朋友喝茶）：返利比例，分享邀请，查看福利 / 奖品 / 服务优惠，活动规则
 */
@Route(path = "/activity/activity/invite_polite")
class InvitePoliteActivity : BaseMvpActivity<InvitePoliteContract.View, InvitePolitePresenter>(), InvitePoliteContract.View {

    private val mAdapter by lazy { InvitePoliteRebateRatioAdapter() }

    override fun afterLayoutRes(): Int = R.layout.activity_invite_polite

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun createPresenter(): InvitePolitePresenter = InvitePolitePresenter()

    override fun createLater() {
        setToolbarNavigationTitle(
            findViewById<ToolbarNavigationView>(R.id.toolbar_invite_polite),
            "邀请好友",
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black
        )
        findViewById<RecyclerView>(R.id.rv_invite_polite).apply {
            layoutManager = LinearLayoutManager(this@InvitePoliteActivity)
            adapter = mAdapter
        }
        findViewById<View>(R.id.btn_invite_polite_share).setOnClickListener {
            // Taps that isFastClick flags are ignored, so a quick double tap opens one dialog.
            if (!FastClickUtil.isFastClick()) showShareDialog()
        }
        findViewById<View>(R.id.btn_invite_polite_look_welfare).setOnClickListener {
            // Sends a new ArrayList copy of the adapter's rows as parcelables; before the ratio
            // reply arrives that list is empty.
            ARouter.getInstance().build("/activity/activity/look_welfare_details")
                .withParcelableArrayList(LookWelfareDetailsActivity.parameter_catalog_first_list_bean, ArrayList(mAdapter.data))
                .navigation(this)
        }
        findViewById<View>(R.id.btn_invite_polite_look_prize).setOnClickListener {
            ARouter.getInstance().build("/activity/activity/look_prize_details").navigation(this)
        }
        findViewById<View>(R.id.btn_invite_polite_look_service).setOnClickListener {
            ARouter.getInstance().build("/activity/activity/look_service_details").navigation(this)
        }
        findViewById<View>(R.id.btn_invite_polite_rule).setOnClickListener {
            ARouter.getInstance().build("/activity/activity/activity_rule").navigation(this)
        }
        mPresenter?.httpGetRebateRatioList()
    }

    override fun onGetRebateRatioListSuccess(list: List<InvitePoliteWelfareRebateRatioBean>?) {
        mAdapter.setList(list)
    }

    /**
     * The same invite share as the H5 page's next://getInviteShare
     */
    private fun showShareDialog() {
        // A user who is not logged in gives -1, which still goes into both links of the WeChat
        // friend share.
        val memberId = LoginResultHelp.getUser()?.memberId ?: -1
        val imageUrl = "http://resources.laundry.example/app/user/activity/invite_new_share.png"
        val title = "邀请新用户，享12.9元洗衣洗鞋！"
        val dialog = InvitePoliteShareDialog()
        dialog.setListener(object : InvitePoliteShareDialog.OnInvitePoliteShareDialogListener {
            override fun onWeChat() {
                // The bitmap is fetched first and the share starts in its callback, which receives
                // it as it.
                WxShareUtils.getShareBitmap(this@InvitePoliteActivity, imageUrl) {
                    // Shares a mini program: a web link and a page path both carry memberId as the
                    // inviter, title is passed twice and the fetched bitmap last.
                    WxShareUtils.shareApplets(this@InvitePoliteActivity,
                        "https://m.invite.example/newActivity/newComer?activityId=5&memberId=$memberId", title, title,
                        "pages/subPackages/mainSubPackages/homeActivity/newPeopleActivity/newPeopleActivity?name=新人大礼包&inviterId=$memberId", it)
                }
            }

            override fun onWeChatPyq() {
                // Same image step, but shares a plain web page whose link carries no memberId.
                WxShareUtils.getShareBitmap(this@InvitePoliteActivity, imageUrl) {
                    WxShareUtils.shareWeb(this@InvitePoliteActivity, 1, "https://m.laundry.example/agreement/download", title, title, it)
                }
            }
        })
        // The dialog's class name serves as the fragment tag.
        dialog.show(supportFragmentManager, dialog.javaClass.name)
    }
}
