package com.obdevel.app.member.start

import android.graphics.Bitmap
import android.widget.EditText
import android.widget.TextView
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.obdevel.app.member.wxapi.WXEntryActivity
import com.obdevel.user.R
import com.obdevel.user.ui.input.InputActivity
import com.obdevel.user.ui.setting.UserDataAct
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** From the start: signed in, the mine tab names the member; the profile's nickname input changes it there; a new avatar is uploaded and kept; real-name verification answers not verified; WeChat, authorised, is bound to the member. */
class ProfileFromStartTest : FromMainTest() {

    @Test
    fun mineTabToNicknameChange() {
        val phone = "13800000161"
        val id = signedIn(phone)
        post("updateInfo", "memberId" to id, "token" to token, "nickName" to "老张")
        val main = mainOnMineTab()
        val name = { main.findViewById<TextView>(R.id.tv_mine_user_info_name).text.toString() }
        waitFor("the member's name") { name() == "老张" }
        // its counts: the newcomer coupons (the tab's code shows no phone number)
        val coupons = post("indexNum", "token" to token).getAsJsonObject("data")["couponNum"].asInt
        waitFor("the coupon count") { main.findViewById<TextView>(R.id.tv_view_user_mine_money_coupon_number).text.toString() == "$coupons" }

        tap(main.findViewById(R.id.cl_user_mine_user_info))
        val data = next(main) as UserDataAct
        waitFor("profile loaded") { data.findViewById<TextView>(R.id.tv_user_data_name).text.toString() == "老张" }
        tap(data.findViewById(R.id.cl_user_data_name))
        val input = next(data) as InputActivity
        input.findViewById<EditText>(R.id.et_input_content).setText("小李")
        tap(input.findViewById(R.id.btn_common_toolbar_right))
        val started = shadowOf(data).nextStartedActivityForResult
        shadowOf(data).receiveResult(started?.intent ?: input.intent, shadowOf(input).resultCode, shadowOf(input).resultIntent)
        waitFor("saved on the server") { post("info", "token" to token).getAsJsonObject("data")["nickName"].asString == "小李" }
        waitFor("new name on the mine tab") { name() == "小李" }
        assertEquals("小李", name())

        // the avatar: the picker (a served library) hands back the cropped, compressed picture as after a choice
        shadowOf(app).grantPermissions("android.permission.CAMERA")
        tap(data.findViewById(R.id.iv_user_data))
        waitFor("the picker") { PictureSelectionConfig.listener != null }
        assertEquals(PictureSelectorActivity::class.java.name, shadowOf(data).nextStartedActivity.component!!.className)
        val picture = File.createTempFile("avatar", ".png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { isCompressed = true; compressPath = picture.path }))
        PictureSelectionConfig.destroy()
        val photo = { post("info", "token" to token).getAsJsonObject("data")["photoPath"].asString }
        waitFor("the uploaded picture kept as the avatar") { photo().contains("/files/") }

        // real-name verification: the identity stand-in answers not verified
        tap(data.findViewById(R.id.root_user_data_real_name_certification))
        waitFor("not verified") { ShadowToast.showedToast("认证失败") }
    }

    @Test
    fun profileBindsWeChat() {
        val id = signedIn("13800000681")
        val main = mainOnMineTab()
        tap(main.findViewById(R.id.cl_user_mine_user_info))
        val data = next(main) as UserDataAct
        tap(data.findViewById(R.id.cl_user_data_we_chat_certification))
        waitFor("WeChat, not installed here, says so") { ShadowToast.showedToast("您当前未安装微信") }
        // WeChat's reply to the auth request as its SDK hands it to WXEntryActivity
        Robolectric.buildActivity(WXEntryActivity::class.java, weChatReply("wx-open-681", "com.obdevel.app.member.auth/userDataAct")).create()
        waitFor("bound") { ShadowToast.showedToast("认证成功") &&
            data.findViewById<TextView>(R.id.tv_user_data_we_chat_certification).text.toString() == "已认证" }
        waitFor("kept on the server") { post("info", "token" to token).getAsJsonObject("data")["wxName"].asString.isNotEmpty() }
        assertEquals(id, post("getWx", "code" to "wx-open-681").getAsJsonObject("data")["memberId"].asInt)
    }
}
