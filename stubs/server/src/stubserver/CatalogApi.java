// Stand-in for the app's backend: own code, for running and testing the app on this machine.
// CatalogApi: home page, categories, search, projects, technicians, shops, reviews, follows, booking times.
package stubserver;

import com.google.gson.JsonObject;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;
import stubserver.Store.Comment;
import stubserver.Store.Member;

import java.util.*;
import java.util.stream.Collectors;

import static stubserver.Store.*;
import static stubserver.StubServer.*;

/**
 * Registers the catalog and booking endpoints on the server and shares the builders that turn
 * stored projects, technicians, shops and comments into response maps. Each handler reads its
 * parameters from the request and looks the data up in the shared Store. It answers through
 * ok(...) or page(r, ...), and a failed lookup raises ApiError with a code and message. The
 * builders below the handlers are static and also serve the other handler groups; card and
 * serviceProject are the main project shapes, and both accept a null member. Distances come from
 * distance(...), and a negative result counts as unknown: lists sort it last, and the cards drop
 * it.
 */
final class CatalogApi {
  private CatalogApi() {}

  static void register(StubServer srv) {
    Store st = srv.store;
    // Banners for positionCode, which is 1 when the request omits it.
    srv.on("/bannerList", r -> page(r, banners(st, r.i("positionCode", 1))));
    srv.on("/member/adPositionBanner", r -> {
      List<JsonObject> b = banners(st, r.i("code", 1));
      // The first banner of the position is copied into the top level, and the whole list goes
      // under "list"; with no banner only code and the empty list are sent.
      Map<String, Object> out = b.isEmpty() ? m("code", r.i("code", 1)) : m("code", r.i("code", 1), "filePath", s(b.get(0), "filePath"),
          "name", s(b.get(0), "name"), "uri", s(b.get(0), "uri"), "uriType", i(b.get(0), "uriType"));
      out.put("list", b);
      return ok(out);
    });
    srv.on("/getNavigationCategory", r -> page(r, st.arr("navigation")));
    srv.on("/getHomePageSpellGroupList", r -> {
      List<Object> out = new ArrayList<>();
      for (JsonObject p : st.projects.values()) {
        // Only projects with a spellGroup block that pass the district check for the request's
        // districtName are listed.
        if (!p.has("spellGroup") || !st.inDistrict(p, r.str("districtName"))) continue;
        // The group's skuId picks the SKU, so originalPrice is the SKU price while price is the
        // group price, both sent as strings through s().
        JsonObject g = p.getAsJsonObject("spellGroup"), k = st.skus.get(i(g, "skuId"));
        out.add(m("photoPath", s(p, "mainImage"), "projectName", s(p, "projectName"), "skuName", s(k, "skuName"),
            "skuId", s(k, "skuId"), "price", s(g, "price"), "originalPrice", s(k, "price"), "virtualSales", s(p, "virtualSales"),
            "orderNum", String.valueOf(st.sales(p)), "unit", s(k, "unit"), "times", s(k, "times"), "bizCode", s(p, "bizCode"), "projectId", i(p, "projectId")));
      }
      return page(r, out);
    });
    // Seckill entries reuse card with no member and position 0, 0, so their distance-based fields
    // come from that fixed point.
    srv.on("/getHomePageSeckillList", r -> ok(st.projects.values().stream().filter(p -> i(p, "seckill") == 1)
        .map(p -> card(st, p, null, 0, 0)).collect(Collectors.toList())));
    srv.on("/getHomePageReviewList", r -> {
      List<Comment> cs = new ArrayList<>(st.comments);
      // A comment is dropped only when both scores are below 4; a technician score of 3 with a
      // shop score of 5 stays.
      cs.removeIf(c -> c.score < 4 && c.shopScore < 4);
      cs.sort((a, b) -> Long.compare(b.createTime, a.createTime));
      return page(r, cs.stream().map(c -> m("businessComment", c.comment, "businessCommentPic", c.commentPic, "businessScore", c.score,
          "phone", mask(c.phone), "photoPath", c.photoPath, "shopComment", c.shopComment, "shopCommentPic", c.shopCommentPic,
          "shopScore", c.shopScore, "nickName", c.nickName, "projectId", c.projectId)).collect(Collectors.toList()));
    });
    srv.on("/catalogList", r -> {
      // May be null when no member is found; memberOrders and the builders take a null member.
      Member mem = AccountApi.optMember(st, r);
      List<Object> out = new ArrayList<>();
      for (JsonObject f : st.firsts.values()) {
        List<Object> secs = new ArrayList<>();
        // Builds the first → second → project tree, keeping projects of that second category that
        // pass the district check; orderCount is the caller's order count, the same for every
        // project.
        for (JsonObject s2 : objs(f.getAsJsonArray("seconds"))) {
          List<Object> ps = new ArrayList<>();
          for (JsonObject p : st.projects.values())
            if (i(p, "catalogSecondId") == i(s2, "catalogSecondId") && st.inDistrict(p, r.str("districtName")))
              ps.add(m("description", s(p, "description"), "icon", s(p, "mainImage"), "id", i(p, "projectId"),
                  "lowestDiscountPrice", discountPrice(st, p), "minimumNewcomerDiscount", newcomerPrice(st, p),
                  "name", s(p, "projectName"), "orderCount", st.memberOrders(mem), "theLowestPrice", st.lowestPrice(p)));
          // Empty second categories are left out, and a first category with none left is dropped
          // at the next step.
          if (!ps.isEmpty()) secs.add(m("catalogSecondId", i(s2, "catalogSecondId"), "catalogSecondName", s(s2, "catalogSecondName"), "icon", s(s2, "icon"), "projectList", ps));
        }
        if (!secs.isEmpty()) out.add(m("abbreviation", s(f, "abbreviation"), "bizCode", s(f, "bizCode"), "catalogFirstId", i(f, "catalogFirstId"),
            "catalogFirstName", s(f, "catalogFirstName"), "catalogSecond", secs, "iconPath", s(f, "iconPath"), "showType", i(f, "showType")));
      }
      return ok(out);
    });
    srv.on("/tech/project/page", r -> {
      Member mem = AccountApi.optMember(st, r);
      double lat = r.d("lat", 0), lon = r.d("lon", 0);
      List<JsonObject> ps = filterProjects(st, r);
      return page(r, ps.stream().map(p -> card(st, p, mem, lat, lon)).collect(Collectors.toList()));
    });
    // Lists technicians of the filtered projects, each at most once: the seen set keeps the first
    // project that names a technician, so its first SKU gives price, times and unit.
    srv.on("/v2/tech/page", r -> {
      double lat = r.d("lat", 0), lon = r.d("lon", 0);
      List<Map<String, Object>> out = new ArrayList<>();
      Set<Integer> seen = new HashSet<>();
      for (JsonObject p : filterProjects(st, r))
        for (int tid : ints(p, "techIds")) {
          JsonObject t = st.techs.get(tid);
          // A gender parameter of 0 or 3 lets every technician through; 1 or 2 must equal the
          // technician's gender.
          if (!seen.add(tid) || (r.i("gender", 0) > 0 && r.i("gender", 0) != 3 && i(t, "gender") != r.i("gender", 0))) continue;
          JsonObject k = objs(p.getAsJsonArray("skus")).get(0);
          long dist = distance(lat, lon, d(t, "lat"), d(t, "lon"));
          // diffTime is distance / 8, for example 800 → 100, and 0 when the distance is negative.
          out.add(m("diffTime", dist < 0 ? 0 : dist / 8, "distance", dist, "gender", i(t, "gender"), "isAllow", dist <= i(t, "orderDistance") ? 1 : 0,
              "nickName", s(t, "nickName"), "orderNum", st.techOrders(tid), "price", i(k, "price"), "profile", s(t, "profile"),
              "projectId", i(p, "projectId"), "projectName", s(p, "projectName"), "recentlyTime", st.recentlyTime(tid), "score", st.techScore(tid),
              "techId", tid, "techName", s(t, "techName"), "techPhoto", techPhoto(t), "times", i(k, "times"), "unit", s(k, "unit"), "virtualSales", i(t, "virtualSales")));
        }
      // Sales are orderNum plus virtualSales; without countDesc or countAsc the list is nearest
      // first, with negative distances last.
      Comparator<Map<String, Object>> bySales = Comparator.comparingInt(a -> (int) a.get("orderNum") + (int) a.get("virtualSales"));
      if ("countDesc".equals(r.str("order"))) out.sort(bySales.reversed());
      else if ("countAsc".equals(r.str("order"))) out.sort(bySales);
      else out.sort(Comparator.comparingLong(a -> (long) a.get("distance") < 0 ? Long.MAX_VALUE : (long) a.get("distance")));
      return page(r, out);
    });
    srv.on("/searchList", r -> {
      // With neither keyword nor pn the endpoint returns the seed hot words, numbered from 1,
      // instead of results.
      if (!r.has("keyword") && !r.has("pn")) {
        List<Object> hot = new ArrayList<>();
        int n = 0;
        for (com.google.gson.JsonElement e : st.seed.getAsJsonArray("hotWords"))
          hot.add(m("id", ++n, "keyword", e.getAsString(), "name", e.getAsString(), "word", e.getAsString()));
        return ok(hot);
      }
      Member mem = AccountApi.optMember(st, r);
      // The keyword is lowercased and split on whitespace, and matches needs every term; a blank
      // keyword gives one empty term, which matches every project.
      String[] terms = r.str("keyword").trim().toLowerCase(Locale.ROOT).split("\\s+");
      List<JsonObject> found = new ArrayList<>();
      for (JsonObject p : st.projects.values()) if (matches(st, p, terms)) found.add(p);
      // Most popular first, by the Store's popularity score.
      found.sort((a, b) -> st.popularity(b) - st.popularity(a));
      return page(r, found.stream().map(p -> m("bizCode", s(p, "bizCode"), "description", s(p, "description"), "lowestDiscountPrice", discountPrice(st, p),
          "minimumNewcomerDiscount", newcomerPrice(st, p), "oltCount", st.memberOrders(mem), "photoPath", s(p, "mainImage"), "projectId", i(p, "projectId"),
          "projectName", s(p, "projectName"), "theLowestPrice", st.lowestPrice(p))).collect(Collectors.toList()));
    });
    srv.on("/s/list", r -> {
      String w = r.str("word").trim().toLowerCase(Locale.ROOT);
      // A LinkedHashSet drops duplicate names and keeps hot words ahead of project names; at most
      // 10 are returned.
      LinkedHashSet<String> out = new LinkedHashSet<>();
      for (com.google.gson.JsonElement e : st.seed.getAsJsonArray("hotWords")) if (e.getAsString().toLowerCase(Locale.ROOT).contains(w)) out.add(e.getAsString());
      // The whole word is used as a single term, so "foot massage" must appear as one substring.
      for (JsonObject p : st.projects.values()) if (matches(st, p, new String[]{w})) out.add(s(p, "projectName"));
      return ok(out.stream().limit(10).collect(Collectors.toList()));
    });
    srv.on("/activity/project/discount/page", r -> {
      List<Object> out = new ArrayList<>();
      // Only projects with a positive activityRate appear; discountPrice applies that rate to the
      // lowest price.
      for (JsonObject p : st.projects.values())
        if (i(p, "activityRate") > 0) out.add(m("bizCode", s(p, "bizCode"), "discountPrice", discountPrice(st, p), "discountRate", i(p, "activityRate"),
            "id", i(p, "projectId"), "mainImage", s(p, "mainImage"), "name", s(p, "projectName"), "price", st.lowestPrice(p)));
      return page(r, out);
    });
    srv.on("/activity/get", r -> {
      for (JsonObject a : st.arr("activities"))
        if (s(a, "code").equals(r.str("code"))) return ok(m("code", s(a, "code"), "open", i(a, "open"), "state", i(a, "open"), "isOpen", i(a, "open") == 1));
      return ok(m("code", r.str("code"), "open", 0, "state", 0, "isOpen", false));
    });
    srv.on("/tech/project/detail", r -> {
      JsonObject p = project(st, r.needInt("projectId"));
      Member mem = AccountApi.optMember(st, r);
      double lat = r.d("lat", 0), lon = r.d("lon", 0);
      // A positive shopId picks that shop and gives null if it is unknown; otherwise the shop
      // nearest the caller for this project is used.
      JsonObject shop = r.i("shopId", -1) > 0 ? st.shops.get(r.i("shopId", -1)) : st.nearestShop(i(p, "projectId"), lat, lon);
      return ok(serviceProject(st, p, mem, lat, lon, shop));
    });
    srv.on("/tech/project/item/page", r -> page(r, projectItems(st, project(st, r.needInt("projectId")))));
    srv.on("/tech/project", r -> {
      JsonObject t = tech(st, r.needInt("techId"));
      List<Object> out = new ArrayList<>();
      // One ServiceProjectBean per project the technician serves, with no selected shop.
      for (int pid : st.projectsOfTech(i(t, "techId"))) out.add(serviceProject(st, st.projects.get(pid), AccountApi.optMember(st, r), r.d("lat", 0), r.d("lon", 0), null));
      return ok(out);
    });
    srv.on("/v2/tech/info", r -> {
      JsonObject t = tech(st, r.needInt("techId"));
      int tid = i(t, "techId");
      Member mem = AccountApi.optMember(st, r);
      double lat = r.d("lat", 0), lon = r.d("lon", 0);
      // shopId defaults to the technician's own shop, and an unknown id also falls back to it.
      JsonObject shop = st.shops.get(r.i("shopId", i(t, "shopId")));
      if (shop == null) shop = st.shops.get(i(t, "shopId"));
      List<Object> ps = new ArrayList<>();
      for (int pid : st.projectsOfTech(tid)) ps.add(serviceProject(st, st.projects.get(pid), mem, lat, lon, shop));
      List<Object> photos = new ArrayList<>();
      // Photo ids are techId * 10 and techId * 10 + 1, for example 70 and 71 for technician 7,
      // with the head photo first.
      photos.add(m("id", tid * 10, "isHead", 1, "photoPath", techPhoto(t)));
      photos.add(m("id", tid * 10 + 1, "isHead", 0, "photoPath", "@BASE@/static/t" + tid + "_1.png"));
      // Only the newest comment on this technician is sent, or null if there is none.
      Comment c = latest(st, x -> x.techId == tid);
      return ok(m("comment", c == null ? null : comment(c), "distance", distance(lat, lon, d(t, "lat"), d(t, "lon")),
          "followState", mem != null && mem.follows.contains(tid) ? 1 : 0, "gender", i(t, "gender"), "orderDistance", i(t, "orderDistance"),
          "orderNum", st.techOrders(tid), "photoList", photos, "profile", s(t, "profile"), "projectList", ps, "recentlyTime", st.recentlyTime(tid),
          "score", st.techScore(tid), "selectProject", ps.isEmpty() ? null : ps.get(0), "selectShop", shop == null ? null : m("id", i(shop, "id"), "name", s(shop, "name")),
          "techId", tid, "techName", s(t, "techName"), "nickName", s(t, "nickName"), "techPhoto", techPhoto(t), "virtualSales", i(t, "virtualSales")));
    });
    srv.on("/tech/commentPage", r -> {
      List<Comment> cs = comments(st, r);
      int score = r.i("score", -1);
      // hasPic=1 keeps comments with pictures on either the technician side or the shop side.
      if (r.i("hasPic", -1) == 1) cs.removeIf(c -> c.commentPic.isEmpty() && c.shopCommentPic.isEmpty());
      // score is matched against grade(c), so 3 means good, 2 middle and 1 bad, not a raw star
      // count.
      if (score > 0) cs.removeIf(c -> grade(c) != score);
      return page(r, cs.stream().map(CatalogApi::comment).collect(Collectors.toList()));
    });
    srv.on("/tech/commentTotal", r -> {
      List<Comment> cs = comments(st, r);
      // grade gives only 1, 2 or 3, so badNum + middleNum + goodNum equals total over the same
      // filtered set.
      return ok(m("badNum", cs.stream().filter(c -> grade(c) == 1).count(), "goodNum", cs.stream().filter(c -> grade(c) == 3).count(),
          "hasPicNum", cs.stream().filter(c -> !c.commentPic.isEmpty() || !c.shopCommentPic.isEmpty()).count(),
          "middleNum", cs.stream().filter(c -> grade(c) == 2).count(), "total", cs.size()));
    });
    srv.on("/tech/getQualification", r -> {
      JsonObject t = tech(st, r.needInt("techId"));
      List<Object> out = new ArrayList<>();
      int n = 0;
      for (com.google.gson.JsonElement e : t.getAsJsonArray("certificates"))
        out.add(m("id", i(t, "techId") * 100 + (++n), "name", e.getAsString(), "photoPath", "@BASE@/static/cert" + i(t, "techId") + "_" + n + ".png", "techId", i(t, "techId")));
      return page(r, out);
    });
    srv.on("/tech/checkOrderDistance", r -> {
      JsonObject t = tech(st, r.needInt("techId"));
      long dist = distance(r.d("lat", 0), r.d("lon", 0), d(t, "lat"), d(t, "lon"));
      // inRange needs a non-negative distance as well as one within orderDistance.
      return ok(m("orderDistance", i(t, "orderDistance"), "distance", dist, "inRange", dist >= 0 && dist <= i(t, "orderDistance") ? 1 : 0));
    });
    srv.on("/follow/add", r -> {
      Member mem = AccountApi.member(st, r);
      // The technician is looked up first, so an unknown id gives 404 before anything is added to
      // the follow set.
      JsonObject t = tech(st, r.needInt("businessId"));
      // add returns false for an id already followed, which becomes 409 with no new message.
      if (!mem.follows.add(r.needInt("businessId"))) throw new ApiError(409, "已关注");
      // A type 2 message to the member confirms the follow and names the technician.
      st.msg(mem.memberId, 2, "关注成功", "您已关注技师" + s(t, "nickName") + "，可在我的关注中查看", "memberFollow", "");
      return ok();
    });
    srv.on("/follow/cancel", r -> {
      Member mem = AccountApi.member(st, r);
      // remove returns false when the technician was not followed, answered with 404.
      if (!mem.follows.remove(r.needInt("businessId"))) throw new ApiError(404, "未关注该技师");
      return ok();
    });
    srv.on("/follow/page", r -> {
      Member mem = AccountApi.member(st, r);
      List<Integer> ids = new ArrayList<>(mem.follows);
      // Sent in the reverse of the follow set's iteration order.
      Collections.reverse(ids);
      List<Object> out = new ArrayList<>();
      for (int tid : ids) {
        JsonObject t = st.techs.get(tid);
        long dist = distance(r.d("lat", 0), r.d("lon", 0), d(t, "lat"), d(t, "lon"));
        out.add(m("diffTime", dist < 0 ? 0 : dist / 8, "distance", dist, "techId", tid, "gender", i(t, "gender"), "photoPath", techPhoto(t),
            "profile", s(t, "profile"), "score", st.techScore(tid), "nickName", s(t, "nickName"), "techName", s(t, "techName")));
      }
      return page(r, out);
    });
    srv.on("/shop/list", r -> {
      double lat = r.d("lat", 0), lon = r.d("lon", 0);
      // no location fix yet (0, 0): the app stands in its default city (重庆市), so its centre is measured from
      if (lat == 0 && lon == 0) { JsonObject c = st.arr("cities").get(0); lat = d(c, "lat"); lon = d(c, "lon"); }
      int pid = r.i("projectId", -1);
      List<Map<String, Object>> out = new ArrayList<>();
      for (JsonObject s2 : st.shops.values()) {
        // With a projectId only shops in that project's shopIds stay; project() raises 404 for an
        // unknown project as soon as there is a shop to test.
        if (pid > 0 && !ints(project(st, pid), "shopIds").contains(i(s2, "id"))) continue;
        Map<String, Object> b = shopBean(s2);
        b.put("distance", distance(lat, lon, d(s2, "lat"), d(s2, "lon")));
        out.add(b);
      }
      // Nearest first, with negative distances last.
      out.sort(Comparator.comparingLong(a -> (long) a.get("distance") < 0 ? Long.MAX_VALUE : (long) a.get("distance")));
      return page(r, out);
    });
    srv.on("/shop/workTime", r -> {
      JsonObject shop = st.shops.get(r.needInt("shopId"));
      if (shop == null) throw new ApiError(404, "门店不存在");
      // day defaults to the Store's today.
      String day = r.str("day", st.today());
      List<String> out = new ArrayList<>();
      int from = minutes(s(shop, "workStartTime")), to = minutes(s(shop, "workEndTime"));
      // Slots run every 30 minutes from opening up to, but not including, closing: 09:00–11:00
      // gives 09:00, 09:30, 10:00 and 10:30, less any already past on that day.
      for (int t = from; t < to; t += 30) {
        String hm = String.format("%02d:%02d", t / 60, t % 60);
        if (!st.isPast(day, hm)) out.add(hm);
      }
      Map<String, Object> res = page(r, out);
      // Without ps the list is also placed under data, next to the paging fields.
      if (!r.has("ps")) { res.put("data", out); }
      return res;
    });
    srv.on("/v3/tech/getTime", r -> {
      int skuId = r.needInt("skuId");
      // The SKU is mapped to its project; an unknown SKU falls to -1, finds no project and gives
      // 404.
      JsonObject p = st.projects.get(st.skuProject.getOrDefault(skuId, -1));
      if (p == null) throw new ApiError(404, "规格不存在");
      String day = r.need("day");
      double lat = r.d("lat", 0), lon = r.d("lon", 0);
      int only = r.i("techId", -1);
      List<Object> out = new ArrayList<>();
      for (String per : PERIODS) {
        List<Object> free = new ArrayList<>();
        boolean past = st.isPast(day, per);
        if (!past) for (int tid : ints(p, "techIds")) {
          // A positive techId keeps only that technician; busy technicians are skipped for this
          // period.
          if ((only > 0 && tid != only) || st.techBusy(tid, day, per, "")) continue;
          JsonObject t = st.techs.get(tid);
          free.add(m("age", i(t, "age"), "distance", distance(lat, lon, d(t, "lat"), d(t, "lon")), "gender", i(t, "gender"), "headPic", techPhoto(t),
              "orderNum", st.techOrders(tid), "profile", s(t, "profile"), "score", st.techScore(tid), "techId", tid,
              "techName", s(t, "techName"), "nickName", s(t, "nickName")));
        }
        // state is 1 for a past period, 2 when no technician is free and 0 otherwise; past periods
        // list no technicians.
        out.add(m("period", per, "state", past ? 1 : free.isEmpty() ? 2 : 0, "techList", free));
      }
      return page(r, out);
    });
    srv.on("/getNewListOfAvailableAppointmentTimes", r -> {
      JsonObject p = project(st, r.needInt("projectId"));
      String day = r.need("day");
      List<Object> out = new ArrayList<>();
      boolean wash = "WASH".equals(s(p, "bizCode"));
      // Periods are paired with the next one, so n periods make n - 1 ranges and the last only
      // closes a range.
      for (int k = 0; k + 1 < PERIODS.length; k++) {
        String a = PERIODS[k], b = PERIODS[k + 1];
        int free = 0;
        for (int tid : ints(p, "techIds")) if (!st.techBusy(tid, day, a, "")) free++;
        // WASH projects are bookable in any period that is not past; other projects also need at
        // least one free technician.
        boolean past = st.isPast(day, a), ok = !past && (wash || free > 0);
        out.add(m("msg", past ? "已过期" : ok ? "可预约" : "已约满", "period", a + "-" + b, "stime", a, "etime", b, "state", ok ? 1 : 0));
      }
      return page(r, out);
    });
    srv.on("/getSkuPrice", r -> {
      JsonObject k = st.skus.get(r.needInt("skuId"));
      if (k == null) throw new ApiError(404, "规格不存在");
      // The SKU's price is returned on its own, not wrapped in a map.
      return ok(i(k, "price"));
    });
  }

  // ---- builders shared with the other handler groups ----
  static List<JsonObject> banners(Store st, int position) {
    // Banners whose positionCode equals the position, in seed order.
    return st.arr("banners").stream().filter(b -> i(b, "positionCode") == position).collect(Collectors.toList());
  }

  static JsonObject project(Store st, int id) throws ApiError {
    JsonObject p = st.projects.get(id);
    if (p == null) throw new ApiError(404, "项目不存在");
    return p;
  }

  static JsonObject tech(Store st, int id) throws ApiError {
    JsonObject t = st.techs.get(id);
    if (t == null) throw new ApiError(404, "技师不存在");
    return t;
  }

  /**
   * The photo path depends only on techId.
   */
  static String techPhoto(JsonObject t) { return "@BASE@/static/t" + i(t, "techId") + ".png"; }

  static int discountPrice(Store st, JsonObject p) {
    int low = st.lowestPrice(p), rate = i(p, "activityRate");
    // rate is a percentage: a lowest price of 199 at rate 80 gives 199 * 80 / 100 = 159.2, rounded
    // to 159; a rate of 0 or less leaves the price as it is.
    return rate > 0 ? Math.round(low * rate / 100f) : low;
  }

  /**
   * Projects without newcomerPrice report their lowest price.
   */
  static int newcomerPrice(Store st, JsonObject p) { return p.has("newcomerPrice") ? i(p, "newcomerPrice") : st.lowestPrice(p); }

  static boolean matches(Store st, JsonObject p, String[] terms) {
    // The text searched is the project name, description, first and second category names and
    // every SKU name, joined by spaces and lowercased.
    StringBuilder hay = new StringBuilder(s(p, "projectName")).append(' ').append(s(p, "description")).append(' ')
        .append(s(st.firsts.get(i(p, "catalogFirstId")), "catalogFirstName")).append(' ').append(s(st.seconds.get(i(p, "catalogSecondId")), "catalogSecondName"));
    for (JsonObject k : objs(p.getAsJsonArray("skus"))) hay.append(' ').append(s(k, "skuName"));
    String h = hay.toString().toLowerCase(Locale.ROOT);
    // Empty terms are skipped, and each other term must be a substring of that text.
    for (String t : terms) if (!t.isEmpty() && !h.contains(t)) return false;
    return true;
  }

  /** Projects by catalogFirstId / catalogSecondId, then order ("", countDesc, countAsc) or filtrate (minPrice, maxPrice, gender). */
  static List<JsonObject> filterProjects(Store st, Req r) {
    // A value of -1 or any non-positive value means no category filter.
    int f = r.i("catalogFirstId", -1), sc = r.i("catalogSecondId", -1);
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject p : st.projects.values()) {
      if (f > 0 && i(p, "catalogFirstId") != f) continue;
      if (sc > 0 && i(p, "catalogSecondId") != sc) continue;
      // Price and gender limits apply only when order is filtrate; a minPrice or maxPrice of 0
      // leaves that side open.
      if ("filtrate".equals(r.str("order"))) {
        int low = st.lowestPrice(p), min = r.i("minPrice", 0), max = r.i("maxPrice", 0), g = r.i("gender", -1);
        if (min > 0 && low < min) continue;
        if (max > 0 && low > max) continue;
        // Gender 1 or 2 keeps projects with at least one technician of that gender; other values
        // do not filter.
        if (g == 1 || g == 2) {
          boolean any = false;
          for (int tid : ints(p, "techIds")) any |= i(st.techs.get(tid), "gender") == g;
          if (!any) continue;
        }
      }
      out.add(p);
    }
    // Any other order keeps the Store's iteration order.
    if ("countDesc".equals(r.str("order"))) out.sort((a, b) -> st.popularity(b) - st.popularity(a));
    else if ("countAsc".equals(r.str("order"))) out.sort(Comparator.comparingInt(st::popularity));
    return out;
  }

  /** CatalogSecondProjectBean (also the seckill list entries). */
  static Map<String, Object> card(Store st, JsonObject p, Member mem, double lat, double lon) {
    // Unit, times and virtual sales come from the first SKU, so a project needs at least one.
    JsonObject k = objs(p.getAsJsonArray("skus")).get(0);
    int pid = i(p, "projectId");
    long best = -1;
    String recently = "";
    for (int tid : ints(p, "techIds")) {
      JsonObject t = st.techs.get(tid);
      long dd = distance(lat, lon, d(t, "lat"), d(t, "lon"));
      // best is the nearest non-negative technician distance, or -1 when none is known.
      if (dd >= 0 && (best < 0 || dd < best)) best = dd;
      String rt = st.recentlyTime(tid);
      // The lexically smallest non-empty recentlyTime among the technicians is kept, or "" when
      // none has one.
      if (!rt.isEmpty() && (recently.isEmpty() || rt.compareTo(recently) < 0)) recently = rt;
    }
    Comment c = latest(st, x -> x.projectId == pid);
    int mine = st.memberOrders(mem);
    // diffTime is best / 8, or 0 when no distance is known.
    return m("bizCode", s(p, "bizCode"), "comment", c == null ? "" : c.comment, "description", s(p, "description"), "diffTime", best < 0 ? 0 : best / 8,
        "discountRate", i(p, "activityRate"), "mainImage", s(p, "mainImage"), "orderNum", st.sales(p), "photoPath", s(p, "mainImage"),
        "price", st.lowestPrice(p), "projectId", pid, "projectName", s(p, "projectName"), "recentlyTime", recently, "times", i(k, "times"),
        "oltCount", mine, "minimumNewcomerDiscount", newcomerPrice(st, p), "lowestDiscountPrice", discountPrice(st, p),
        "theLowestPrice", st.lowestPrice(p), "unit", s(k, "unit"), "virtualSales", i(p, "virtualSales"));
  }

  static List<Object> projectItems(Store st, JsonObject p) {
    List<Object> out = new ArrayList<>();
    // One entry per item of the project; the photo path is built from itemId.
    for (JsonObject it : objs(p.getAsJsonArray("items")))
      out.add(m("brandName", s(it, "brandName"), "itemId", i(it, "itemId"), "itemName", s(it, "itemName"), "photoPath", "@BASE@/static/i" + i(it, "itemId") + ".png",
          "price", i(it, "price"), "specification", s(it, "specification"), "unitName", s(it, "unitName")));
    return out;
  }

  /** ServiceProjectBean. */
  static Map<String, Object> serviceProject(Store st, JsonObject p, Member mem, double lat, double lon, JsonObject shop) {
    int pid = i(p, "projectId");
    List<Object> skuList = new ArrayList<>(), techList = new ArrayList<>();
    // Each SKU starts with selectNumber 1, and the first one becomes selectSku.
    for (JsonObject k : objs(p.getAsJsonArray("skus")))
      skuList.add(m("photoPath", s(p, "mainImage"), "skuName", s(k, "skuName"), "unit", s(k, "unit"), "price", i(k, "price"),
          "skuId", i(k, "skuId"), "times", i(k, "times"), "selectNumber", 1));
    for (int tid : ints(p, "techIds")) {
      JsonObject t = st.techs.get(tid);
      techList.add(m("age", i(t, "age"), "distance", distance(lat, lon, d(t, "lat"), d(t, "lon")), "gender", i(t, "gender"), "orderNum", st.techOrders(tid),
          "profile", s(t, "profile"), "score", st.techScore(tid), "techId", tid, "techName", s(t, "techName"), "nickName", s(t, "nickName"),
          "headPic", techPhoto(t), "headImg", techPhoto(t)));
    }
    // cartNumber sums the quantities of every cart line owned by the member, and stays 0 with no
    // member.
    int cartNumber = 0, orderCount = st.memberOrders(mem);
    if (mem != null) for (Store.CartLine l : st.cart.values()) if (l.memberId == mem.memberId) cartNumber += l.quantity;
    Comment c = latest(st, x -> x.projectId == pid);
    String recently = "";
    // Same rule as in card: the lexically smallest non-empty recentlyTime of the project's
    // technicians.
    for (int tid : ints(p, "techIds")) { String rt = st.recentlyTime(tid); if (!rt.isEmpty() && (recently.isEmpty() || rt.compareTo(recently) < 0)) recently = rt; }
    // descImage and minorImages are two paths each joined by a comma, built from projectId.
    return m("bizCode", s(p, "bizCode"), "comment", c == null ? null : comment(c), "descImage", "@BASE@/static/p" + pid + "_d1.png,@BASE@/static/p" + pid + "_d2.png",
        "description", s(p, "description"), "itemList", projectItems(st, p), "mainImage", s(p, "mainImage"),
        "minorImages", "@BASE@/static/p" + pid + "_m1.png,@BASE@/static/p" + pid + "_m2.png", "projectName", s(p, "projectName"),
        "skuList", skuList, "techList", techList, "selectSku", skuList.isEmpty() ? null : skuList.get(0),
        "selectShop", shop == null ? null : m("id", i(shop, "id"), "name", s(shop, "name")), "maxPrice", st.maxPrice(p), "minPrice", st.lowestPrice(p),
        "orderNum", st.sales(p), "projectId", pid, "state", 1, "minimumNewcomerDiscount", newcomerPrice(st, p), "lowestDiscountPrice", discountPrice(st, p),
        "cartNumber", cartNumber, "theLowestPrice", st.lowestPrice(p), "discountRate", i(p, "activityRate"), "recentlyTime", recently,
        "orderCount", orderCount, "virtualSales", i(p, "virtualSales"));
  }

  static Map<String, Object> shopBean(JsonObject s2) {
    return m("addrDetail", s(s2, "addrDetail"), "cityName", s(s2, "cityName"), "discountRate", d(s2, "discountRate"), "districtName", s(s2, "districtName"),
        "id", i(s2, "id"), "name", s(s2, "name"), "provinceName", s(s2, "provinceName"), "streetName", s(s2, "streetName"),
        "workEndTime", s(s2, "workEndTime"), "workStartTime", s(s2, "workStartTime"));
  }

  /**
   * Parses "H:M" into minutes since midnight, for example "09:30" → 570; other text throws.
   */
  static int minutes(String hm) { String[] a = hm.split(":"); return Integer.parseInt(a[0]) * 60 + Integer.parseInt(a[1]); }

  /** 3 good (score 4-5), 2 middle (3), 1 bad (1-2); technician score first, else shop score. */
  static int grade(Comment c) { int s = c.score > 0 ? c.score : c.shopScore; return s >= 4 ? 3 : s == 3 ? 2 : 1; }

  static List<Comment> comments(Store st, Req r) {
    // Each of projectId, techId and shopId filters only when positive, and all given filters must
    // match.
    int pid = r.i("projectId", -1), tid = r.i("techId", -1), sid = r.i("shopId", -1);
    List<Comment> cs = new ArrayList<>();
    for (Comment c : st.comments)
      if ((pid <= 0 || c.projectId == pid) && (tid <= 0 || c.techId == tid) && (sid <= 0 || c.shopId == sid)) cs.add(c);
    // Newest first by createTime.
    cs.sort((a, b) -> Long.compare(b.createTime, a.createTime));
    return cs;
  }

  static Comment latest(Store st, java.util.function.Predicate<Comment> f) {
    Comment best = null;
    // Uses a strict greater-than, so with equal createTime the first comment in store order wins;
    // null when none matches.
    for (Comment c : st.comments) if (f.test(c) && (best == null || c.createTime > best.createTime)) best = c;
    return best;
  }

  /** ProjectComment. */
  static Map<String, Object> comment(Comment c) {
    // The technician score is sent as both score and techScore, and commentPic as both commentPic
    // and commentFiles.
    return m("id", c.id, "photoPath", c.photoPath, "createTime", c.createTime, "nickName", c.nickName, "comment", c.comment, "score", c.score,
        "techScore", c.score, "commentPic", c.commentPic, "commentFiles", c.commentPic, "shopComment", c.shopComment, "shopScore", c.shopScore,
        "shopCommentPic", c.shopCommentPic);
  }
}
