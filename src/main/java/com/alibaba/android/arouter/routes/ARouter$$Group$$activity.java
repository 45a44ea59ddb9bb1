/*
 * Registers ten screen routes of the "activity" group into a map supplied by the caller, keyed by
 * path. Each entry pairs a path string with a RouteMeta describing an activity class, so code
 * holding the map can resolve a path such as "/activity/activity/discount" to DiscountActivity.
 * The single method only writes into the map and keeps no state of its own.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.obdevel.activitylib.discount.DiscountActivity;
import com.obdevel.activitylib.discount.DiscountListActivity;
import com.obdevel.activitylib.full.FullReductionActivity;
import com.obdevel.activitylib.full.FullReductionListActivity;
import com.obdevel.activitylib.invite.InvitePoliteActivity;
import com.obdevel.activitylib.invite.look.LookPrizeDetailsActivity;
import com.obdevel.activitylib.invite.look.LookServiceDetailsActivity;
import com.obdevel.activitylib.invite.look.LookWelfareDetailsActivity;
import com.obdevel.activitylib.rule.ActivityRuleActivity;
import com.obdevel.activitylib.tech.GoodTechActivity;

import java.util.Map;

public class ARouter$$Group$$activity implements IRouteGroup {
  /**
   * The atlas must be non-null, or the first put throws a NullPointerException. Entries already
   * stored under the same keys are replaced, and other keys are left as they are.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each key here is all lowercase, so it equals the path passed to build. Its first segment,
    // "activity", matches the group argument. Every entry passes null, -1 and -2147483648
    // (Integer.MIN_VALUE) as its last three arguments.
    atlas.put("/activity/activity/activity_rule", RouteMeta.build(RouteType.ACTIVITY, ActivityRuleActivity.class, "/activity/activity/activity_rule", "activity", null, -1, -2147483648));
    atlas.put("/activity/activity/discount", RouteMeta.build(RouteType.ACTIVITY, DiscountActivity.class, "/activity/activity/discount", "activity", null, -1, -2147483648));
    atlas.put("/activity/activity/discount_list", RouteMeta.build(RouteType.ACTIVITY, DiscountListActivity.class, "/activity/activity/discount_list", "activity", null, -1, -2147483648));
    atlas.put("/activity/activity/full_reduction", RouteMeta.build(RouteType.ACTIVITY, FullReductionActivity.class, "/activity/activity/full_reduction", "activity", null, -1, -2147483648));
    atlas.put("/activity/activity/full_reduction_list", RouteMeta.build(RouteType.ACTIVITY, FullReductionListActivity.class, "/activity/activity/full_reduction_list", "activity", null, -1, -2147483648));
    atlas.put("/activity/activity/good_tech", RouteMeta.build(RouteType.ACTIVITY, GoodTechActivity.class, "/activity/activity/good_tech", "activity", null, -1, -2147483648));
    atlas.put("/activity/activity/invite_polite", RouteMeta.build(RouteType.ACTIVITY, InvitePoliteActivity.class, "/activity/activity/invite_polite", "activity", null, -1, -2147483648));
    // The three look_* routes map to separate classes in the invite.look package, so each detail
    // page resolves on its own key.
    atlas.put("/activity/activity/look_prize_details", RouteMeta.build(RouteType.ACTIVITY, LookPrizeDetailsActivity.class, "/activity/activity/look_prize_details", "activity", null, -1, -2147483648));
    atlas.put("/activity/activity/look_service_details", RouteMeta.build(RouteType.ACTIVITY, LookServiceDetailsActivity.class, "/activity/activity/look_service_details", "activity", null, -1, -2147483648));
    atlas.put("/activity/activity/look_welfare_details", RouteMeta.build(RouteType.ACTIVITY, LookWelfareDetailsActivity.class, "/activity/activity/look_welfare_details", "activity", null, -1, -2147483648));
  }
}
