// Stand-in for the app's backend: own code, for running and testing the app on this machine.
// ActivityApi: the activity module (com.obdevel.activitylib): newcomer gift and project coupons claimed from H5 pages,
// invite rebate ratios per first-level category, the rebate records of invited friends' orders, the prize each invited
// friend brings, the newcomer-priced services invited friends get, and the spend-X-save-Y (money-off) activities.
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
    // one prize (seed invitePrize) per registered friend, newest first; issued once the friend has a finished order
    srv.on("/activity/invite/prizePage", r -> {
      Member m = AccountApi.member(st, r);
      List<Member> friends = new ArrayList<>();
      for (Member x : st.members.values()) if (x.parentId == m.memberId && !x.cancelled) friends.add(x);
      friends.sort((a, b) -> Long.compare(b.bindTime, a.bindTime));
      List<Object> out = new ArrayList<>();
      for (Member x : friends) {
        int state = 0;
        for (Order o : st.orders) if (o.memberId == x.memberId && st.earning(o) && o.finishTime > 0) state = 1;
        out.add(m("nickName", x.nickName, "prizeName", st.seed.get("invitePrize").getAsString(), "state", state, "createTime", x.bindTime));
      }
      return page(r, out);
    });
    // the services an invited newcomer gets at the newcomer price
    srv.on("/activity/invite/servicePage", r -> {
      List<Object> out = new ArrayList<>();
      for (JsonObject p : st.projects.values())
        if (p.has("newcomerPrice")) out.add(m("projectId", i(p, "projectId"), "projectName", s(p, "projectName"), "photoPath", s(p, "mainImage"),
            "price", st.lowestPrice(p), "activityPrice", i(p, "newcomerPrice")));
      return page(r, out);
    });
    // money-off activities (seed moneyOff; startDays / endDays count from the server's start)
    long base = st.now();
    srv.on("/activity/moneyOff/info", r -> {
      for (JsonObject a : st.arr("moneyOff")) {
        if (base + 86400L * i(a, "startDays") > st.now() || base + 86400L * i(a, "endDays") <= st.now()) continue;
        List<Object> good = new ArrayList<>(), cats = new ArrayList<>();
        for (int pid : ints(a, "goodProjectIds")) {
          JsonObject p = st.projects.get(pid);
          good.add(m("projectId", pid, "projectName", s(p, "projectName"), "photoPath", s(p, "mainImage"), "times", i(objs(p.getAsJsonArray("skus")).get(0), "times"),
              "price", st.lowestPrice(p), "activityPrice", moneyOffPrice(a, st.lowestPrice(p))));
        }
        for (JsonObject f : st.firsts.values())
          for (int pid : ints(a, "projectIds"))
            if (i(st.projects.get(pid), "catalogFirstId") == i(f, "catalogFirstId")) { cats.add(m("catalogFirstId", i(f, "catalogFirstId"), "catalogFirstName", s(f, "catalogFirstName"))); break; }
        return ok(m("activityId", i(a, "activityId"), "fullAmount", i(a, "fullAmount"), "cutAmount", i(a, "cutAmount"),
            "goodProjectList", good, "catalogList", cats));
      }
      throw new ApiError(1040, "暂无进行中的满减活动");
    });
    srv.on("/activity/moneyOff/projectPage", r -> {
      JsonObject a = moneyOff(st, r.needInt("activityId"));
      int cat = r.i("catalogFirstId", -1);
      double lat = r.d("lat", 0), lon = r.d("lon", 0);
      List<Object> out = new ArrayList<>();
      for (int pid : ints(a, "projectIds")) {
        JsonObject p = st.projects.get(pid);
        if (cat != -1 && i(p, "catalogFirstId") != cat) continue;
        long best = -1;
        boolean allow = ints(p, "techIds").isEmpty();
        double score = 0;
        for (int tid : ints(p, "techIds")) {
          JsonObject t = st.techs.get(tid);
          long dd = distance(lat, lon, d(t, "lat"), d(t, "lon"));
          if (dd >= 0 && (best < 0 || dd < best)) best = dd;
          allow |= dd >= 0 && dd <= i(t, "orderDistance");
          score = Math.max(score, st.techScore(tid));
        }
        Map<String, Object> card = CatalogApi.card(st, p, null, lat, lon);
        card.put("distance", best < 0 ? 0 : best);
        card.put("districtName", s(st.nearestShop(pid, lat, lon), "districtName"));
        card.put("isAllow", allow ? 1 : 0);
        card.put("score", score > 0 ? score : 5.0);
        card.put("activityPrice", moneyOffPrice(a, st.lowestPrice(p)));
        out.add(card);
      }
      return page(r, out);
    });
    // all money-off activities, the running ones first, each with its goods; curTime lets the app tell their state
    srv.on("/activity/moneyOff/page", r -> {
      List<JsonObject> acts = new ArrayList<>(st.arr("moneyOff"));
      long now = st.now();
      acts.sort(Comparator.comparingInt(a -> base + 86400L * i(a, "startDays") > now ? 1 : base + 86400L * i(a, "endDays") <= now ? 2 : 0));
      List<Object> out = new ArrayList<>();
      for (JsonObject a : acts) {
        List<Object> goods = new ArrayList<>();
        for (int pid : ints(a, "projectIds")) {
          JsonObject p = st.projects.get(pid);
          goods.add(m("projectId", pid, "projectName", s(p, "projectName"), "skuPhotoPath", s(p, "mainImage"),
              "skuPrice", st.lowestPrice(p), "activityPrice", moneyOffPrice(a, st.lowestPrice(p))));
        }
        out.add(m("activityName", s(a, "activityName"), "photoPath", s(a, "photoPath"),
            "startTime", base + 86400L * i(a, "startDays"), "endTime", base + 86400L * i(a, "endDays"), "zoneProjectGoodList", goods));
      }
      Map<String, Object> page = page(r, out);
      page.put("curTime", now);
      return page;
    });
  }

  static boolean holds(Store st, Member m, JsonObject tpl) {
    for (Coupon c : st.coupons.values()) if (c.memberId == m.memberId && i(c.tpl, "couponId") == i(tpl, "couponId")) return true;
    return false;
  }

  static JsonObject moneyOff(Store st, int activityId) throws ApiError {
    for (JsonObject a : st.arr("moneyOff")) if (i(a, "activityId") == activityId) return a;
    throw new ApiError(404, "活动不存在");
  }

  /** The price after the activity's cut, for a price that reaches fullAmount. */
  static int moneyOffPrice(JsonObject a, int price) {
    return price >= i(a, "fullAmount") ? price - i(a, "cutAmount") : price;
  }

  /** The category's invite rebate ratio in percent (seed inviteRebateRatio, 5 when not given). */
  static int ratio(Store st, JsonObject first) {
    return first != null && first.has("inviteRebateRatio") ? i(first, "inviteRebateRatio") : 5;
  }
}
