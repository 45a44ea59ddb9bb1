/*
 * Adds seven routes of the "common" group to a map supplied by the caller: six activity screens
 * for addresses, city choice and payment, plus one fragment for the order list. Keys such as
 * "/common/activity/addressManage" keep their case, while the path stored in each RouteMeta is
 * lowercased.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obdevel.common.ui.address.AddAddressActivity;
import com.obdevel.common.ui.address.AddressManageActivity;
import com.obdevel.common.ui.city.ChooseCityAc;
import com.obdevel.common.ui.city.SwitchAddressActivity;
import com.obdevel.common.ui.order.OrderListFragment;
import com.obdevel.common.ui.pay.ConfirmOrderPayActivity;
import com.obdevel.common.ui.pay.PayResultActivity;

import java.util.Map;

public class ARouter$$Group$$common implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // add_address uses underscores and no capitals, so its key and stored path match exactly,
    // unlike the camelCase keys below.
    atlas.put("/common/activity/add_address", RouteMeta.build(RouteType.ACTIVITY, AddAddressActivity.class, "/common/activity/add_address", "common", null, -1, -2147483648));
    atlas.put("/common/activity/addressManage", RouteMeta.build(RouteType.ACTIVITY, AddressManageActivity.class, "/common/activity/addressmanage", "common", null, -1, -2147483648));
    atlas.put("/common/activity/chooseCity", RouteMeta.build(RouteType.ACTIVITY, ChooseCityAc.class, "/common/activity/choosecity", "common", null, -1, -2147483648));
    atlas.put("/common/activity/confirmOrderPay", RouteMeta.build(RouteType.ACTIVITY, ConfirmOrderPayActivity.class, "/common/activity/confirmorderpay", "common", null, -1, -2147483648));
    atlas.put("/common/activity/payResult", RouteMeta.build(RouteType.ACTIVITY, PayResultActivity.class, "/common/activity/payresult", "common", null, -1, -2147483648));
    atlas.put("/common/activity/switchAddressMap", RouteMeta.build(RouteType.ACTIVITY, SwitchAddressActivity.class, "/common/activity/switchaddressmap", "common", null, -1, -2147483648));
    // This is the only entry in the three groups built with RouteType.FRAGMENT. Code handling
    // these routes therefore cannot assume every resolved class is an activity.
    atlas.put("/common/fragment/orderList", RouteMeta.build(RouteType.FRAGMENT, OrderListFragment.class, "/common/fragment/orderlist", "common", null, -1, -2147483648));
  }
}
