// Stand-in for the app's backend: own code, for running and testing the app on this machine.
// ActivityApi: the activity module (com.obdevel.activitylib): newcomer gift and project coupons claimed from H5 pages,
// invite rebate ratios per first-level category and the rebate records of invited friends' orders.
package stubserver;

import com.google.gson.JsonObject;
import stubserver.StubServer.ApiError;
import stubserver.Store.*;

import java.util.*;

import static stubserver.Store.*;
import static stubserver.StubServer.*;

final class ActivityApi {
  private ActivityApi() {}

  static void register(StubServer srv) {
    Store st = srv.store;
    // newcomer templates the member does not hold yet
    srv.on("/activity/getGifyData", r -> {
      Member m = AccountApi.member(st, r);
      int n = 0;
      for (JsonObject t : st.couponTpls.values()) if (i(t, "newcomer") == 1 && !holds(st, m, t)) { st.grantCoupon(m.memberId, t); n++; }
      if (n == 0) throw new ApiError(1030, "您已领取过新人礼包");
      return ok();
    });
    // a template that applies to the project (by project or its first-level category), once per member
    srv.on("/activity/getSpecifiedCoupons", r -> {
      Member m = AccountApi.member(st, r);
      JsonObject p = st.projects.get(r.needInt("projectId"));
      if (p == null) throw new ApiError(404, "项目不存在");
      for (JsonObject t : st.couponTpls.values()) {
        boolean forProject = ints(t, "projectIds").contains(i(p, "projectId")) || (i(t, "catalogFirstId") != 0 && i(t, "catalogFirstId") == i(p, "catalogFirstId"));
        if (forProject && !holds(st, m, t)) { st.grantCoupon(m.memberId, t); return ok(); }
      }
      throw new ApiError(1031, "暂无可领取的优惠券");
    });
    srv.on("/activity/invite/rebateRatio", r -> {
      AccountApi.member(st, r);
      List<Object> out = new ArrayList<>();
      for (JsonObject f : st.firsts.values()) out.add(m("catalogFirstId", i(f, "catalogFirstId"), "catalogFirstName", s(f, "catalogFirstName"), "rebateRatio", ratio(st, f)));
      return ok(out);
    });
    // paid orders of the members this one invited, newest first; the rebate is frozen until the order is finished
    srv.on("/activity/invite/rebatePage", r -> {
      Member m = AccountApi.member(st, r);
      int cat = r.i("catalogFirstId", -1);
      long from = r.l("startTime", -1), to = r.l("endTime", -1);
      List<Object> out = new ArrayList<>();
      int consume = 0, frozen = 0, rebate = 0;
      List<Order> orders = new ArrayList<>(st.orders);
      orders.sort((a, b) -> Long.compare(b.payTime, a.payTime));
      for (Order o : orders) {
        Member friend = st.members.get(o.memberId);
        if (friend == null || friend.parentId != m.memberId || !st.earning(o)) continue;
        JsonObject p = st.projects.get(o.projectId);
        JsonObject f = p == null ? null : st.firsts.get(i(p, "catalogFirstId"));
        if (cat != -1 && (f == null || i(f, "catalogFirstId") != cat)) continue;
        if (from != -1 && o.payTime < from || to != -1 && o.payTime > to) continue;
        int fee = o.payFee, back = fee * ratio(st, f) / 100, state = o.finishTime > 0 ? 1 : 0;
        consume += fee;
        if (state == 1) rebate += back; else frozen += back;
        out.add(m("nickName", friend.nickName, "photoPath", friend.photoPath, "catalogFirstName", s(f, "catalogFirstName"),
            "orderFee", fee, "rebateFee", back, "state", state, "createTime", o.payTime));
      }
      Map<String, Object> page = page(r, out);
      page.put("summary", m("friendConsumeFee", consume, "accountFrozenFee", frozen, "accumulativeRebateFee", rebate));
      return page;
    });
  }

  static boolean holds(Store st, Member m, JsonObject tpl) {
    for (Coupon c : st.coupons.values()) if (c.memberId == m.memberId && i(c.tpl, "couponId") == i(tpl, "couponId")) return true;
    return false;
  }

  /** The category's invite rebate ratio in percent (seed inviteRebateRatio, 5 when not given). */
  static int ratio(Store st, JsonObject first) {
    return first != null && first.has("inviteRebateRatio") ? i(first, "inviteRebateRatio") : 5;
  }
}
