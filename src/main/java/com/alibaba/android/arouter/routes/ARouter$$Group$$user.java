/*
 * Registers the screens of one route group, all of whose paths begin with /user/, by filling a map
 * the caller supplies from route path to RouteMeta. The router passes its map to loadInto, and
 * each put adds one entry. An entry names the destination class, whether it is an activity or a
 * fragment, the lowercased path and the group name. Nothing is read back or returned, so the map
 * is the only result: a key already present in it is replaced, and these paths can be found there
 * only after the call. The method writes 63 entries, 49 of type ACTIVITY and 14 of type FRAGMENT.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obdevel.user.bank.AddBankCardAct;
import com.obdevel.user.bank.AddBankCardVerificationAct;
import com.obdevel.user.bank.BankCardManagerAct;
import com.obdevel.user.bank.BankListActivity;
import com.obdevel.user.ui.catalog.CatalogFirstRightChildFragment;
import com.obdevel.user.ui.catalog.CatalogSecondActivity;
import com.obdevel.user.ui.coupon.CouponActivity;
import com.obdevel.user.ui.evaluate.MyEvaluateActivity;
import com.obdevel.user.ui.evaluate.fragment.MyEvaluateChildFragment;
import com.obdevel.user.ui.follow.MyFollowActivity;
import com.obdevel.user.ui.input.InputActivity;
import com.obdevel.user.ui.main.UserMainActivity;
import com.obdevel.user.ui.main.fragment.CarFragment;
import com.obdevel.user.ui.main.fragment.CatalogFirstFragment;
import com.obdevel.user.ui.main.fragment.HomeFragment;
import com.obdevel.user.ui.main.fragment.OrderFragment;
import com.obdevel.user.ui.main.fragment.UserMineFragment;
import com.obdevel.user.ui.main.fragment.child.HomeChildFragment;
import com.obdevel.user.ui.message.MessageListAct;
import com.obdevel.user.ui.message.MessageManagerAct;
import com.obdevel.user.ui.message.MessageManagerFragment;
import com.obdevel.user.ui.order.CarCorfirmOrderActivity;
import com.obdevel.user.ui.order.ComplainOrderActivity;
import com.obdevel.user.ui.order.ConfirmOrderActivity;
import com.obdevel.user.ui.order.OrderDetailsActivity;
import com.obdevel.user.ui.order.OrderEvaluateActivity;
import com.obdevel.user.ui.order.OrderListActivity;
import com.obdevel.user.ui.sales.AfterSalesDetailsActivity;
import com.obdevel.user.ui.sales.AfterSalesListActivity;
import com.obdevel.user.ui.sales.ApplyAfterSalesActivity;
import com.obdevel.user.ui.search.SearchActivity;
import com.obdevel.user.ui.search.SearchResultActivity;
import com.obdevel.user.ui.service.ChooseServiceStaffActivity;
import com.obdevel.user.ui.service.ChooseServiceTimeActivity;
import com.obdevel.user.ui.service.ServiceProjectDetailsAct;
import com.obdevel.user.ui.setting.AccountLogoutActivity;
import com.obdevel.user.ui.setting.FingerprintManageAct;
import com.obdevel.user.ui.setting.SettingForgetPasswordAct;
import com.obdevel.user.ui.setting.SettingPasswordAct;
import com.obdevel.user.ui.setting.SettingUserActivity;
import com.obdevel.user.ui.setting.UserDataAct;
import com.obdevel.user.ui.setting.UserFeedbackActivity;
import com.obdevel.user.ui.setting.pay.PaySettingActivity;
import com.obdevel.user.ui.setting.pay.PaySettingNewPwdFragment;
import com.obdevel.user.ui.setting.pay.PayVerifyCaptchaFragment;
import com.obdevel.user.ui.setting.pay.PayVerifyExistPwdFragment;
import com.obdevel.user.ui.setting.pay.PayVerifyIdCardFragment;
import com.obdevel.user.ui.setting.pay.PayVerifyOldPwdFragment;
import com.obdevel.user.ui.shop.ChooseShopActivity;
import com.obdevel.user.ui.site.siteMemberActivity;
import com.obdevel.user.ui.tech.EvaluateListActivity;
import com.obdevel.user.ui.tech.LookTechLargeActivity;
import com.obdevel.user.ui.tech.QualificationCertificatePreviewAct;
import com.obdevel.user.ui.tech.TechDetailsActivity;
import com.obdevel.user.ui.vip.OpenVipActivity;
import com.obdevel.user.ui.vip.pay.PayVipOrderActivity;
import com.obdevel.user.ui.vip.pay.PayVipOrderResultActivity;
import com.obdevel.user.ui.wallet.MyBalanceActivity;
import com.obdevel.user.ui.wallet.MyWalletUserActivity;
import com.obdevel.user.ui.wallet.MyWithdrawListActivity;
import com.obdevel.user.ui.wallet.WalletDetailActivity;
import com.obdevel.user.ui.withdraw.WithdrawActivity;
import com.obdevel.user.ui.withdraw.WithdrawRuleActivity;

import java.util.Map;

/**
 * Implements IRouteGroup so the router can hand it a map to fill; the class has no fields and
 * keeps no state, so every call to loadInto performs the same 63 puts.
 */
public class ARouter$$Group$$user implements IRouteGroup {
  /**
   * Each call writes into the caller's atlas rather than into a new map. A null atlas throws
   * NullPointerException at the first put, and Map.put replaces the value of any equal key already
   * in it, so these entries win over earlier ones with the same path.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps the path's mixed case, while the third argument to RouteMeta.build is the
    // same path lowercased: /user/activity/accountLogout is stored under that key but carries
    // /user/activity/accountlogout, so lookups by key must use the exact casing shown. Every entry
    // passes the group name user, then null, -1 and -2147483648 (Integer.MIN_VALUE), so no route
    // here differs from another in those fields.
    atlas.put("/user/activity/accountLogout", RouteMeta.build(RouteType.ACTIVITY, AccountLogoutActivity.class, "/user/activity/accountlogout", "user", null, -1, -2147483648));
    atlas.put("/user/activity/addBankCard", RouteMeta.build(RouteType.ACTIVITY, AddBankCardAct.class, "/user/activity/addbankcard", "user", null, -1, -2147483648));
    // addBankCardVerification and addBankCard are separate keys even though one begins with the
    // other; a map lookup compares whole strings, so neither shadows the other.
    atlas.put("/user/activity/addBankCardVerification", RouteMeta.build(RouteType.ACTIVITY, AddBankCardVerificationAct.class, "/user/activity/addbankcardverification", "user", null, -1, -2147483648));
    atlas.put("/user/activity/afterSalesDetails", RouteMeta.build(RouteType.ACTIVITY, AfterSalesDetailsActivity.class, "/user/activity/aftersalesdetails", "user", null, -1, -2147483648));
    atlas.put("/user/activity/afterSalesList", RouteMeta.build(RouteType.ACTIVITY, AfterSalesListActivity.class, "/user/activity/aftersaleslist", "user", null, -1, -2147483648));
    atlas.put("/user/activity/applyAfterSales", RouteMeta.build(RouteType.ACTIVITY, ApplyAfterSalesActivity.class, "/user/activity/applyaftersales", "user", null, -1, -2147483648));
    atlas.put("/user/activity/bankCardManager", RouteMeta.build(RouteType.ACTIVITY, BankCardManagerAct.class, "/user/activity/bankcardmanager", "user", null, -1, -2147483648));
    atlas.put("/user/activity/bankList", RouteMeta.build(RouteType.ACTIVITY, BankListActivity.class, "/user/activity/banklist", "user", null, -1, -2147483648));
    atlas.put("/user/activity/chooseServiceStaff", RouteMeta.build(RouteType.ACTIVITY, ChooseServiceStaffActivity.class, "/user/activity/chooseservicestaff", "user", null, -1, -2147483648));
    atlas.put("/user/activity/chooseServiceTime", RouteMeta.build(RouteType.ACTIVITY, ChooseServiceTimeActivity.class, "/user/activity/chooseservicetime", "user", null, -1, -2147483648));
    atlas.put("/user/activity/chooseShop", RouteMeta.build(RouteType.ACTIVITY, ChooseShopActivity.class, "/user/activity/chooseshop", "user", null, -1, -2147483648));
    atlas.put("/user/activity/complainOrder", RouteMeta.build(RouteType.ACTIVITY, ComplainOrderActivity.class, "/user/activity/complainorder", "user", null, -1, -2147483648));
    // A key with no capitals, such as confirm_car_order, is already lowercase, so the key and the
    // stored path are identical. The class name is not derived from the key, so search by the key
    // string rather than the class name to find a route's target.
    atlas.put("/user/activity/confirm_car_order", RouteMeta.build(RouteType.ACTIVITY, CarCorfirmOrderActivity.class, "/user/activity/confirm_car_order", "user", null, -1, -2147483648));
    atlas.put("/user/activity/confirm_order", RouteMeta.build(RouteType.ACTIVITY, ConfirmOrderActivity.class, "/user/activity/confirm_order", "user", null, -1, -2147483648));
    atlas.put("/user/activity/coupon", RouteMeta.build(RouteType.ACTIVITY, CouponActivity.class, "/user/activity/coupon", "user", null, -1, -2147483648));
    atlas.put("/user/activity/evaluateList", RouteMeta.build(RouteType.ACTIVITY, EvaluateListActivity.class, "/user/activity/evaluatelist", "user", null, -1, -2147483648));
    // The key's last segment is chosen apart from the class name: feedback maps to
    // UserFeedbackActivity, as textInput, myWallet and setting below map to classes with other
    // names.
    atlas.put("/user/activity/feedback", RouteMeta.build(RouteType.ACTIVITY, UserFeedbackActivity.class, "/user/activity/feedback", "user", null, -1, -2147483648));
    atlas.put("/user/activity/lookTechLarge", RouteMeta.build(RouteType.ACTIVITY, LookTechLargeActivity.class, "/user/activity/looktechlarge", "user", null, -1, -2147483648));
    // This key is the only link between the string main and UserMainActivity, so changing it
    // changes what every caller navigating by that string reaches.
    atlas.put("/user/activity/main", RouteMeta.build(RouteType.ACTIVITY, UserMainActivity.class, "/user/activity/main", "user", null, -1, -2147483648));
    atlas.put("/user/activity/messageList", RouteMeta.build(RouteType.ACTIVITY, MessageListAct.class, "/user/activity/messagelist", "user", null, -1, -2147483648));
    atlas.put("/user/activity/messageManager", RouteMeta.build(RouteType.ACTIVITY, MessageManagerAct.class, "/user/activity/messagemanager", "user", null, -1, -2147483648));
    atlas.put("/user/activity/myBalance", RouteMeta.build(RouteType.ACTIVITY, MyBalanceActivity.class, "/user/activity/mybalance", "user", null, -1, -2147483648));
    atlas.put("/user/activity/myEvaluate", RouteMeta.build(RouteType.ACTIVITY, MyEvaluateActivity.class, "/user/activity/myevaluate", "user", null, -1, -2147483648));
    atlas.put("/user/activity/myFollow", RouteMeta.build(RouteType.ACTIVITY, MyFollowActivity.class, "/user/activity/myfollow", "user", null, -1, -2147483648));
    atlas.put("/user/activity/myWallet", RouteMeta.build(RouteType.ACTIVITY, MyWalletUserActivity.class, "/user/activity/mywallet", "user", null, -1, -2147483648));
    atlas.put("/user/activity/openVip", RouteMeta.build(RouteType.ACTIVITY, OpenVipActivity.class, "/user/activity/openvip", "user", null, -1, -2147483648));
    atlas.put("/user/activity/orderDetails", RouteMeta.build(RouteType.ACTIVITY, OrderDetailsActivity.class, "/user/activity/orderdetails", "user", null, -1, -2147483648));
    atlas.put("/user/activity/orderEvaluate", RouteMeta.build(RouteType.ACTIVITY, OrderEvaluateActivity.class, "/user/activity/orderevaluate", "user", null, -1, -2147483648));
    atlas.put("/user/activity/orderList", RouteMeta.build(RouteType.ACTIVITY, OrderListActivity.class, "/user/activity/orderlist", "user", null, -1, -2147483648));
    atlas.put("/user/activity/payVipOrder", RouteMeta.build(RouteType.ACTIVITY, PayVipOrderActivity.class, "/user/activity/payviporder", "user", null, -1, -2147483648));
    atlas.put("/user/activity/payVipOrderResult", RouteMeta.build(RouteType.ACTIVITY, PayVipOrderResultActivity.class, "/user/activity/payviporderresult", "user", null, -1, -2147483648));
    atlas.put("/user/activity/qualificationCertificatePreview", RouteMeta.build(RouteType.ACTIVITY, QualificationCertificatePreviewAct.class, "/user/activity/qualificationcertificatepreview", "user", null, -1, -2147483648));
    atlas.put("/user/activity/search", RouteMeta.build(RouteType.ACTIVITY, SearchActivity.class, "/user/activity/search", "user", null, -1, -2147483648));
    atlas.put("/user/activity/searchResult", RouteMeta.build(RouteType.ACTIVITY, SearchResultActivity.class, "/user/activity/searchresult", "user", null, -1, -2147483648));
    atlas.put("/user/activity/serviceProjectDetails", RouteMeta.build(RouteType.ACTIVITY, ServiceProjectDetailsAct.class, "/user/activity/serviceprojectdetails", "user", null, -1, -2147483648));
    // setting, settingFingerprintManage, settingForgetPassword, settingPassword and setting_pay
    // follow plain string order, in which upper-case letters sort before the underscore. The
    // entries are in ascending key order throughout, which shows where a new route fits. With
    // distinct keys, order does not change the resulting mapping.
    atlas.put("/user/activity/setting", RouteMeta.build(RouteType.ACTIVITY, SettingUserActivity.class, "/user/activity/setting", "user", null, -1, -2147483648));
    atlas.put("/user/activity/settingFingerprintManage", RouteMeta.build(RouteType.ACTIVITY, FingerprintManageAct.class, "/user/activity/settingfingerprintmanage", "user", null, -1, -2147483648));
    atlas.put("/user/activity/settingForgetPassword", RouteMeta.build(RouteType.ACTIVITY, SettingForgetPasswordAct.class, "/user/activity/settingforgetpassword", "user", null, -1, -2147483648));
    atlas.put("/user/activity/settingPassword", RouteMeta.build(RouteType.ACTIVITY, SettingPasswordAct.class, "/user/activity/settingpassword", "user", null, -1, -2147483648));
    atlas.put("/user/activity/setting_pay", RouteMeta.build(RouteType.ACTIVITY, PaySettingActivity.class, "/user/activity/setting_pay", "user", null, -1, -2147483648));
    // siteMemberActivity is used as its class is named, with a lower-case first letter; the key
    // segment siteMember has a capital M, so the stored path becomes /user/activity/sitemember.
    atlas.put("/user/activity/siteMember", RouteMeta.build(RouteType.ACTIVITY, siteMemberActivity.class, "/user/activity/sitemember", "user", null, -1, -2147483648));
    atlas.put("/user/activity/techDetails", RouteMeta.build(RouteType.ACTIVITY, TechDetailsActivity.class, "/user/activity/techdetails", "user", null, -1, -2147483648));
    // textInput routes to InputActivity, so the key and its class share no obvious name, and
    // renaming either side means updating this line.
    atlas.put("/user/activity/textInput", RouteMeta.build(RouteType.ACTIVITY, InputActivity.class, "/user/activity/textinput", "user", null, -1, -2147483648));
    atlas.put("/user/activity/userData", RouteMeta.build(RouteType.ACTIVITY, UserDataAct.class, "/user/activity/userdata", "user", null, -1, -2147483648));
    atlas.put("/user/activity/walletDetail", RouteMeta.build(RouteType.ACTIVITY, WalletDetailActivity.class, "/user/activity/walletdetail", "user", null, -1, -2147483648));
    atlas.put("/user/activity/withdraw", RouteMeta.build(RouteType.ACTIVITY, WithdrawActivity.class, "/user/activity/withdraw", "user", null, -1, -2147483648));
    // withdrawList goes to MyWithdrawListActivity, while withdraw and withdrawRule go to
    // WithdrawActivity and WithdrawRuleActivity; the three keys share a prefix but are whole,
    // distinct strings.
    atlas.put("/user/activity/withdrawList", RouteMeta.build(RouteType.ACTIVITY, MyWithdrawListActivity.class, "/user/activity/withdrawlist", "user", null, -1, -2147483648));
    atlas.put("/user/activity/withdrawRule", RouteMeta.build(RouteType.ACTIVITY, WithdrawRuleActivity.class, "/user/activity/withdrawrule", "user", null, -1, -2147483648));
    // The remaining keys sit under /user/fragment/, and all but one pass RouteType.FRAGMENT, so
    // the router records their destination as a fragment class rather than an activity.
    atlas.put("/user/fragment/car", RouteMeta.build(RouteType.FRAGMENT, CarFragment.class, "/user/fragment/car", "user", null, -1, -2147483648));
    atlas.put("/user/fragment/catalogFirst", RouteMeta.build(RouteType.FRAGMENT, CatalogFirstFragment.class, "/user/fragment/catalogfirst", "user", null, -1, -2147483648));
    atlas.put("/user/fragment/catalogFirstRightChildFragment", RouteMeta.build(RouteType.FRAGMENT, CatalogFirstRightChildFragment.class, "/user/fragment/catalogfirstrightchildfragment", "user", null, -1, -2147483648));
    // The route type follows the destination class, not the path segment: this key lies under
    // /user/fragment/ yet is registered as RouteType.ACTIVITY with CatalogSecondActivity, so
    // callers get activity handling for it.
    atlas.put("/user/fragment/catalogSecond", RouteMeta.build(RouteType.ACTIVITY, CatalogSecondActivity.class, "/user/fragment/catalogsecond", "user", null, -1, -2147483648));
    // Words such as fragment inside keys like fragmentHomeChild, messageManagerFragment and
    // catalogFirstRightChildFragment belong to the exact string callers must use;
    // fragmentHomeChild and home are separate keys for HomeChildFragment and HomeFragment.
    atlas.put("/user/fragment/fragmentHomeChild", RouteMeta.build(RouteType.FRAGMENT, HomeChildFragment.class, "/user/fragment/fragmenthomechild", "user", null, -1, -2147483648));
    atlas.put("/user/fragment/home", RouteMeta.build(RouteType.FRAGMENT, HomeFragment.class, "/user/fragment/home", "user", null, -1, -2147483648));
    // messageManagerFragment here and messageManager under /user/activity/ are different keys, one
    // for MessageManagerFragment and one for MessageManagerAct, so a caller picks the fragment or
    // the activity by the full path.
    atlas.put("/user/fragment/messageManagerFragment", RouteMeta.build(RouteType.FRAGMENT, MessageManagerFragment.class, "/user/fragment/messagemanagerfragment", "user", null, -1, -2147483648));
    atlas.put("/user/fragment/mine", RouteMeta.build(RouteType.FRAGMENT, UserMineFragment.class, "/user/fragment/mine", "user", null, -1, -2147483648));
    atlas.put("/user/fragment/myEvaluateChild", RouteMeta.build(RouteType.FRAGMENT, MyEvaluateChildFragment.class, "/user/fragment/myevaluatechild", "user", null, -1, -2147483648));
    atlas.put("/user/fragment/order", RouteMeta.build(RouteType.FRAGMENT, OrderFragment.class, "/user/fragment/order", "user", null, -1, -2147483648));
    // The five pay_setting_ keys are all lowercase with underscores, so each stored path matches
    // its key exactly; the segment pay_setting_exits_pwd_hint must be matched letter for letter to
    // reach PayVerifyExistPwdFragment.
    atlas.put("/user/fragment/pay_setting_exits_pwd_hint", RouteMeta.build(RouteType.FRAGMENT, PayVerifyExistPwdFragment.class, "/user/fragment/pay_setting_exits_pwd_hint", "user", null, -1, -2147483648));
    atlas.put("/user/fragment/pay_setting_new_pwd", RouteMeta.build(RouteType.FRAGMENT, PaySettingNewPwdFragment.class, "/user/fragment/pay_setting_new_pwd", "user", null, -1, -2147483648));
    atlas.put("/user/fragment/pay_setting_verify_captcha", RouteMeta.build(RouteType.FRAGMENT, PayVerifyCaptchaFragment.class, "/user/fragment/pay_setting_verify_captcha", "user", null, -1, -2147483648));
    atlas.put("/user/fragment/pay_setting_verify_id_card", RouteMeta.build(RouteType.FRAGMENT, PayVerifyIdCardFragment.class, "/user/fragment/pay_setting_verify_id_card", "user", null, -1, -2147483648));
    // This is the last put; the method returns nothing, so the caller sees the 63 routes only
    // through the map it passed in.
    atlas.put("/user/fragment/pay_setting_verify_old_pwd", RouteMeta.build(RouteType.FRAGMENT, PayVerifyOldPwdFragment.class, "/user/fragment/pay_setting_verify_old_pwd", "user", null, -1, -2147483648));
  }
}
