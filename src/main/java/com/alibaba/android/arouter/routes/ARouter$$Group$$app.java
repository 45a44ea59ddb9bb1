/*
 * Fills a map supplied by the caller with eleven routes of the "app" group. Each route links a
 * path to a RouteMeta for an activity class, such as the login, token refresh, version update and
 * web screens. The method only writes into the map it receives; the caller owns the map and later
 * looks routes up in it by key.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obdevel.app.member.WelcomeIMActivity;
import com.obdevel.app.member.customer.CustomerServiceStaffAct;
import com.obdevel.app.member.login.LoginInputCaptchaActivity;
import com.obdevel.app.member.login.LoginInputPasswordActivity;
import com.obdevel.app.member.login.LoginInputPhoneActivity;
import com.obdevel.app.member.login.RegisteredAccountActivity;
import com.obdevel.app.member.man_machine.ManMachineVerificationAct;
import com.obdevel.app.member.scan.BankCardScanActivity;
import com.obdevel.app.member.token.RefreshTokenAct;
import com.obdevel.app.member.version.UpdateApkVersionAct;
import com.obdevel.app.member.web.WebActivity;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  /**
   * A null atlas makes the first put throw a NullPointerException, and existing entries with these
   * keys are overwritten.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Unlike the key, the path handed to build is lowercased. The key
    // "/app/activity/customerServiceStaff" is stored with path
    // "/app/activity/customerservicestaff", so a lookup in this map matches only the exact
    // mixed-case key. Code reading the path from the RouteMeta sees the lowercase form.
    atlas.put("/app/activity/customerServiceStaff", RouteMeta.build(RouteType.ACTIVITY, CustomerServiceStaffAct.class, "/app/activity/customerservicestaff", "app", null, -1, -2147483648));
    atlas.put("/app/activity/loginInputCaptcha", RouteMeta.build(RouteType.ACTIVITY, LoginInputCaptchaActivity.class, "/app/activity/logininputcaptcha", "app", null, -1, -2147483648));
    atlas.put("/app/activity/loginInputPassword", RouteMeta.build(RouteType.ACTIVITY, LoginInputPasswordActivity.class, "/app/activity/logininputpassword", "app", null, -1, -2147483648));
    atlas.put("/app/activity/loginInputPhone", RouteMeta.build(RouteType.ACTIVITY, LoginInputPhoneActivity.class, "/app/activity/logininputphone", "app", null, -1, -2147483648));
    atlas.put("/app/activity/manMachineVerification", RouteMeta.build(RouteType.ACTIVITY, ManMachineVerificationAct.class, "/app/activity/manmachineverification", "app", null, -1, -2147483648));
    atlas.put("/app/activity/refreshToken", RouteMeta.build(RouteType.ACTIVITY, RefreshTokenAct.class, "/app/activity/refreshtoken", "app", null, -1, -2147483648));
    atlas.put("/app/activity/registeredAccount", RouteMeta.build(RouteType.ACTIVITY, RegisteredAccountActivity.class, "/app/activity/registeredaccount", "app", null, -1, -2147483648));
    atlas.put("/app/activity/scanBankCard", RouteMeta.build(RouteType.ACTIVITY, BankCardScanActivity.class, "/app/activity/scanbankcard", "app", null, -1, -2147483648));
    atlas.put("/app/activity/updateApkVersion", RouteMeta.build(RouteType.ACTIVITY, UpdateApkVersionAct.class, "/app/activity/updateapkversion", "app", null, -1, -2147483648));
    // "/app/activity/web" and "/app/activity/welcome" contain no capitals, so their keys and
    // stored paths are identical.
    atlas.put("/app/activity/web", RouteMeta.build(RouteType.ACTIVITY, WebActivity.class, "/app/activity/web", "app", null, -1, -2147483648));
    atlas.put("/app/activity/welcome", RouteMeta.build(RouteType.ACTIVITY, WelcomeIMActivity.class, "/app/activity/welcome", "app", null, -1, -2147483648));
  }
}
