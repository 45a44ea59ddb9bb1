/*
 * Route path constants for app-level screens such as welcome, the login steps, registration, web
 * view and token refresh. Each is a const string joining the private group and activity segments,
 * so welcome reads "/app/activity/welcome". Path leaves use camelCase unlike the snake_case
 * constant names, so take paths from the constants rather than retyping them.
 */
package com.obdevel.resource.router

/**
 * APP
 */
object AppRouterPath {


    /**
     * Top-level group; changing it moves every path below at once.
     */
    private const val group = "/app"
    private const val activity = "$group/activity"

    /**
     * 欢迎页面
     */
    const val welcome = "$activity/welcome"


    /**
     * 登录手机号输入
     */
    const val login_input_phone = "$activity/loginInputPhone"


    /**
     * 登录验证码输入
     */
    const val login_input_captcha = "$activity/loginInputCaptcha"


    /**
     * 登录密码输入
     */
    const val login_input_password = "$activity/loginInputPassword"


    /**
     * 注册账号
     */
    const val registered_account = "$activity/registeredAccount"


    /**
     * 手势验证滑动
     */
    const val man_machine_verification = "$activity/manMachineVerification"


    /**
     * 客服
     */
    const val customer_service_staff = "$activity/customerServiceStaff"


    /**
     * Web
     */
    const val web = "$activity/web"


    /**
     * 刷新Token
     */
    const val refresh_token = "$activity/refreshToken"

    /**
     * 更新Apk版本
     */
    const val update_apk_version = "$activity/updateApkVersion"


    /**
     * 扫描银行卡
     */
    const val scan_bank_card = "$activity/scanBankCard"

}
