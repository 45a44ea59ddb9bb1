// Stand-in for the app's backend: own code, for running and testing the app on this machine.
// OrderApi: cart, order render / create / pay (wallet & balance for real, Alipay & WeChat Pay as billing),
// order list / detail / cancel / finish / delete / reserve, add-on sub-orders, laundry steps, comments, after-sales.
package stubserver;

import com.google.gson.JsonObject;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;
import stubserver.Store.*;

import java.util.*;
import java.util.stream.Collectors;

import static stubserver.Store.*;
import static stubserver.StubServer.*;

final class OrderApi {
  private OrderApi() {}

  static void register(StubServer srv) {
    Store st = srv.store;
    // ---- cart ----
    srv.on("/memberCart/add", r -> {
      Member m = AccountApi.member(st, r);
      int skuId = sku(st, r.needInt("skuId")), q = Math.max(1, r.i("quantity", 1));
      CartLine l = line(st, m, skuId);
      if (l == null) {
        l = new CartLine();
        l.memberCartId = st.next(); l.memberId = m.memberId; l.skuId = skuId; l.createTime = st.now();
        st.cart.put(l.memberCartId, l);
      }
      l.quantity += q;
      return ok();
    });
    srv.on("/memberCart/list", r -> {
      Member m = AccountApi.optMember(st, r);
      if (m == null) return ok(new ArrayList<>());
      List<Object> out = new ArrayList<>();
      List<CartLine> ls = st.cart.values().stream().filter(l -> l.memberId == m.memberId).collect(Collectors.toList());
      Collections.reverse(ls);
      for (CartLine l : ls) {
        JsonObject k = st.skus.get(l.skuId), p = st.projects.get(st.skuProject.get(l.skuId)), sec = st.seconds.get(i(p, "catalogSecondId"));
        out.add(m("addPrice", 0, "bizCode", s(p, "bizCode"), "businessId", 0, "businessName", "", "checked", l.checked, "memberCartId", l.memberCartId,
            "photoPath", s(p, "mainImage"), "price", i(k, "price"), "projectId", i(p, "projectId"), "projectName", s(p, "projectName"), "quantity", l.quantity,
            "secondId", i(sec, "catalogSecondId"), "secondName", s(sec, "catalogSecondName"), "skuId", l.skuId, "skuName", s(k, "skuName")));
      }
      return ok(out);
    });
    srv.on("/memberCart/changeQuantity", r -> {
      Member m = AccountApi.member(st, r);
      CartLine l = line(st, m, r.needInt("skuId"));
      if (l == null) throw new ApiError(404, "购物车中没有该商品");
      int q = r.needInt("quantity");
      if (q <= 0) st.cart.remove(l.memberCartId); else l.quantity = q;
      return ok();
    });
    srv.on("/memberCart/delete", r -> {
      Member m = AccountApi.member(st, r);
      int n = 0;
      for (String id : r.need("skuIds").split(",")) {
        CartLine l = id.trim().isEmpty() ? null : line(st, m, toInt(id, 0));
        if (l != null) { st.cart.remove(l.memberCartId); n++; }
      }
      if (n == 0) throw new ApiError(404, "购物车中没有这些商品");
      return ok();
    });
    // ---- single order ----
    srv.on("/v2/order/render", r -> {
      Member m = AccountApi.member(st, r);
      int skuId = sku(st, r.needInt("sku.skuId")), q = Math.max(1, r.i("sku.quantity", 1));
      JsonObject k = st.skus.get(skuId), p = st.projects.get(st.skuProject.get(skuId));
      JsonObject tech = r.i("businessId", -1) > 0 ? CatalogApi.tech(st, r.i("businessId", -1)) : null;
      JsonObject shop = st.shops.get(r.i("shopId", -1));
      Address addr = st.addresses.get(r.i("addrId", -1));
      if (addr != null && addr.memberId != m.memberId) addr = null;
      if (shop == null) shop = st.nearestShop(i(p, "projectId"), addr == null ? 0 : addr.lat, addr == null ? 0 : addr.lon);
      List<Object> itemBeans = new ArrayList<>();
      int itemFee = 0;
      for (Map<String, String> it : r.list("sku.itemList")) {
        JsonObject item = item(st, p, n(it, "itemId", 0));
        int iq = Math.max(1, n(it, "quantity", 1));
        itemFee += i(item, "price") * iq;
        itemBeans.add(m("brandName", s(item, "brandName"), "itemId", i(item, "itemId"), "name", s(item, "itemName"), "photoPath", "@BASE@/static/i" + i(item, "itemId") + ".png",
            "price", i(item, "price"), "specification", s(item, "specification"), "unitName", s(item, "unitName"), "quantity", iq));
      }
      int skuFee = i(k, "price") * q;
      Map<String, Object> out = m("address", addresses(st, m, addr, tech), "discount", discounts(st, m, List.of(i(p, "projectId")), skuFee, skuFee + itemFee, i(k, "price"), p),
          "project", m("itemFee", itemFee, "orderFee", skuFee + itemFee, "sku", m("bizCode", s(p, "bizCode"), "description", s(p, "description"), "id", skuId,
              "itemList", itemBeans, "name", s(k, "skuName"), "photoPath", s(p, "mainImage"), "price", i(k, "price"), "projectId", i(p, "projectId"),
              "projectName", s(p, "projectName"), "quantity", q, "times", i(k, "times"), "unit", s(k, "unit"))),
          "shop", shop == null ? null : m("name", s(shop, "name"), "shopId", i(shop, "id")));
      if (tech != null) out.put("tech", m("gender", i(tech, "gender"), "headPic", CatalogApi.techPhoto(tech), "nickName", s(tech, "nickName"),
          "realName", s(tech, "techName"), "techId", i(tech, "techId")));
      return ok(out);
    });
    srv.on("/v2/order/create", r -> {
      Member m = AccountApi.member(st, r);
      List<Map<String, String>> lines = r.list("skuList");
      if (lines.isEmpty()) throw new ApiError(400, "请选择服务规格");
      int firstSku = sku(st, n(lines.get(0), "skuId", 0));
      JsonObject p = st.projects.get(st.skuProject.get(firstSku));
      Order o = newOrder(st, m, p, r, r.i("orderType", 1));
      int unit = 0;
      for (Map<String, String> ln : lines) {
        int skuId = sku(st, n(ln, "skuId", 0));
        if (st.skuProject.get(skuId) != i(p, "projectId")) throw new ApiError(400, "规格不属于同一项目");
        JsonObject k = st.skus.get(skuId);
        Line l = new Line();
        l.id = skuId; l.name = s(k, "skuName"); l.unit = s(k, "unit"); l.price = i(k, "price"); l.times = i(k, "times");
        l.quantity = Math.max(1, n(ln, "quantity", 1)); l.photoPath = s(p, "mainImage");
        o.skus.add(l);
        o.orderFee += l.price * l.quantity;
        if (unit == 0) unit = l.price;
        List<Map<String, String>> its = new ArrayList<>();
        for (Map.Entry<String, String> e : ln.entrySet()) {
          java.util.regex.Matcher mm = java.util.regex.Pattern.compile("itemList\\[(\\d+)]\\.(itemId|quantity)").matcher(e.getKey());
          if (!mm.matches()) continue;
          int idx = Integer.parseInt(mm.group(1));
          while (its.size() <= idx) its.add(new HashMap<>());
          its.get(idx).put(mm.group(2), e.getValue());
        }
        for (Map<String, String> it : its) {
          if (!it.containsKey("itemId")) continue;
          JsonObject item = item(st, p, n(it, "itemId", 0));
          Line il = itemLine(st, o, item, Math.max(1, n(it, "quantity", 1)));
          il.subOrderNo = o.orderNo + "-" + (o.items.size() + 1);
          o.items.add(il);
          o.itemFee += il.price * il.quantity;
        }
      }
      int skuFee = o.orderFee;
      o.orderFee += o.itemFee;
      int total = o.orderFee;
      if (r.i("memberCouponId", -1) > 0) {
        Coupon c = myCoupon(st, m, r.i("memberCouponId", -1));
        o.couponFee = st.discountOf(c, List.of(o.projectId), total, unit);
        if (o.couponFee <= 0) throw new ApiError(1032, "该优惠券不满足使用条件");
        o.memberCouponId = c.memberCouponId; c.state = 2; c.lockedBy = o.orderNo;
      } else if (r.has("memberDiscountFee")) {
        if (!st.isVip(m)) throw new ApiError(1033, "您还不是会员");
        o.memberDiscountFee = skuFee - Math.round(skuFee * (float) d(st.vipLevels.get(m.configMemberId), "discount"));
      } else if (r.has("activityDiscountFee")) {
        if (i(p, "activityRate") <= 0) throw new ApiError(1034, "该项目没有优惠活动");
        o.activityDiscountFee = skuFee - Math.round(skuFee * i(p, "activityRate") / 100f);
      }
      o.payFee = Math.max(0, total - o.couponFee - o.memberDiscountFee - o.activityDiscountFee);
      st.orders.add(o);
      st.msg(m.memberId, 1, "订单已提交", "订单" + o.orderNo + "待支付，请在30分钟内完成支付", "orderDetail", "{\"orderNo\":\"" + o.orderNo + "\",\"bizCode\":\"" + o.bizCode + "\"}");
      return ok(created(o));
    });
    srv.on("/v2/order/pay", r -> pay(st, r));
    srv.on("/cartOrder/pay", r -> pay(st, r));
    srv.on("/v2/order/cancel", r -> {
      Member m = AccountApi.member(st, r);
      List<Order> os = mine(st, m, st.pack(r.need("packNo")));
      if (os.isEmpty()) throw new ApiError(404, "订单不存在");
      for (Order o : os) if (o.state != 0) throw new ApiError(1040, "订单当前状态不可取消");
      for (Order o : os) st.cancelOrder(o, "已取消");
      return ok();
    });
    srv.on("/cartOrder/cancel", r -> {
      Member m = AccountApi.member(st, r);
      List<Order> os = mine(st, m, st.pack(r.need("cartPackNo")));
      os.removeIf(o -> o.state != 0);
      if (os.isEmpty()) throw new ApiError(1040, "没有可取消的订单");
      for (Order o : os) st.cancelOrder(o, "已取消");
      return ok();
    });
    srv.on("/v2/order/finish", r -> {
      Order o = myOrder(st, r);
      if ("WASH".equals(o.bizCode) || (o.state != 3 && o.state != 4)) throw new ApiError(1040, "订单当前状态不可确认完成");
      o.state = 5; o.finishTime = st.now();
      return ok();
    });
    // ---- cart orders ----
    srv.on("/cartOrder/render", r -> {
      Member m = AccountApi.member(st, r);
      Address addr = st.addresses.get(r.i("addrId", -1));
      if (addr != null && addr.memberId != m.memberId) addr = null;
      List<Object> skus = new ArrayList<>();
      Set<Integer> used = new HashSet<>();
      int total = 0, after = 0, firstProject = 0;
      List<Integer> pids = new ArrayList<>();
      for (Map<String, String> ln : r.list("skuList")) {
        int skuId = sku(st, n(ln, "skuId", 0)), q = Math.max(1, n(ln, "quantity", 1));
        JsonObject k = st.skus.get(skuId), p = st.projects.get(st.skuProject.get(skuId));
        if (firstProject == 0) firstProject = i(p, "projectId");
        pids.add(i(p, "projectId"));
        int fee = i(k, "price") * q;
        Coupon best = null; int bestOff = 0;
        for (Coupon c : st.usableCoupons(m.memberId, List.of(i(p, "projectId")), fee)) {
          if (used.contains(c.memberCouponId) || !ints(c.tpl, "projectIds").contains(i(p, "projectId")) && i(c.tpl, "catalogFirstId") == 0) continue;
          int off = st.discountOf(c, List.of(i(p, "projectId")), fee, i(k, "price"));
          if (off > bestOff) { best = c; bestOff = off; }
        }
        if (best != null) used.add(best.memberCouponId);
        total += fee; after += fee - bestOff;
        CartLine cl = line(st, m, skuId);
        skus.add(m("bizCode", s(p, "bizCode"), "catalogFirstId", i(p, "catalogFirstId"), "catalogSecondId", i(p, "catalogSecondId"), "catalogThirdId", 0,
            "description", s(p, "description"), "hoursOfService", i(k, "times"), "id", skuId, "itemList", new ArrayList<>(), "memberCartId", cl == null ? 0 : cl.memberCartId,
            "name", s(k, "skuName"), "photoPath", s(p, "mainImage"), "price", i(k, "price"), "projectId", i(p, "projectId"), "projectName", s(p, "projectName"),
            "quantity", q, "serviceCount", q, "times", i(k, "times"), "unit", s(k, "unit"), "coupon", best == null ? null : AccountApi.coupon(st, best)));
      }
      if (skus.isEmpty()) throw new ApiError(400, "请选择服务");
      List<Object> cartCoupons = new ArrayList<>();
      Coupon sel = null; int selOff = 0;
      for (Coupon c : st.usableCoupons(m.memberId, pids, after)) {
        if (used.contains(c.memberCouponId)) continue;
        cartCoupons.add(AccountApi.coupon(st, c));
        int off = st.discountOf(c, pids, after, 0);
        if (off > selOff) { sel = c; selOff = off; }
      }
      JsonObject shop = st.nearestShop(firstProject, addr == null ? 0 : addr.lat, addr == null ? 0 : addr.lon);
      Map<String, Object> vip = st.isVip(m) ? m("discountFee", total - Math.round(total * (float) d(st.vipLevels.get(m.configMemberId), "discount")),
          "discountRate", d(st.vipLevels.get(m.configMemberId), "discount")) : null;
      return ok(m("address", addresses(st, m, addr, null), "discount", m("activityDiscount", null, "couponList", cartCoupons,
              "defaultDiscount", sel != null || !used.isEmpty() ? 1 : vip != null ? 2 : 0, "memberDiscount", vip, "selectCoupon", sel == null ? null : AccountApi.coupon(st, sel)),
          "shop", shop == null ? null : m("name", s(shop, "name"), "shopId", i(shop, "id")),
          "project", m("itemFee", 0, "orderFee", total, "sku", skus)));
    });
    srv.on("/cartOrder/create", r -> {
      Member m = AccountApi.member(st, r);
      List<Map<String, String>> lines = r.list("skuList");
      if (lines.isEmpty()) throw new ApiError(400, "请选择服务");
      String cartPackNo = st.no("C");
      List<Order> made = new ArrayList<>();
      Set<Integer> usedCoupons = new HashSet<>();
      for (Map<String, String> ln : lines) {
        int skuId = sku(st, n(ln, "skuId", 0));
        JsonObject k = st.skus.get(skuId), p = st.projects.get(st.skuProject.get(skuId));
        int q = Math.max(1, n(ln, "quantity", 1));
        Order o = newOrder(st, m, p, r, n(ln, "orderType", "WASH".equals(s(p, "bizCode")) ? 1 : 3));
        o.cartPackNo = cartPackNo;
        Line l = new Line();
        l.id = skuId; l.name = s(k, "skuName"); l.unit = s(k, "unit"); l.price = i(k, "price"); l.times = i(k, "times"); l.quantity = q; l.photoPath = s(p, "mainImage");
        o.skus.add(l);
        o.orderFee = l.price * q;
        int cid = n(ln, "skuCouponId", -1);
        if (cid > 0) {
          Coupon c = myCoupon(st, m, cid);
          if (!usedCoupons.add(cid)) throw new ApiError(1032, "同一张优惠券不能重复使用");
          o.couponFee = st.discountOf(c, List.of(o.projectId), o.orderFee, l.price);
          if (o.couponFee <= 0) throw new ApiError(1032, "该优惠券不满足使用条件");
          o.memberCouponId = cid;
        }
        made.add(o);
      }
      int cartCouponId = r.i("cartCouponId", -1);
      if (cartCouponId > 0) {
        Coupon c = myCoupon(st, m, cartCouponId);
        if (usedCoupons.contains(cartCouponId)) throw new ApiError(1032, "同一张优惠券不能重复使用");
        int after = 0;
        List<Integer> pids = new ArrayList<>();
        for (Order o : made) { after += o.orderFee - o.couponFee; pids.add(o.projectId); }
        int off = st.discountOf(c, pids, after, 0), left = off;
        if (off <= 0) throw new ApiError(1032, "该优惠券不满足使用条件");
        for (int k = 0; k < made.size(); k++) {
          Order o = made.get(k);
          int share = k == made.size() - 1 ? left : (int) ((long) off * (o.orderFee - o.couponFee) / Math.max(1, after));
          o.cartCouponFee = share; left -= share;
        }
        c.state = 2; c.lockedBy = cartPackNo;
      }
      List<Object> data = new ArrayList<>();
      for (Order o : made) {
        o.payFee = Math.max(0, o.orderFee - o.couponFee - o.cartCouponFee);
        if (o.memberCouponId != null) { Coupon c = st.coupons.get(o.memberCouponId); c.state = 2; c.lockedBy = o.orderNo; }
        st.orders.add(o);
        st.cart.values().removeIf(cl -> cl.memberId == m.memberId && cl.skuId == o.skus.get(0).id);
        data.add(created(o));
      }
      st.msg(m.memberId, 1, "订单已提交", made.size() + "个订单待支付，请在30分钟内完成支付", "memberOrder", "");
      Map<String, Object> out = ok(data);
      out.put("summary", cartPackNo);
      return out;
    });
    // ---- order list & detail ----
    srv.on("/order/page", r -> {
      Member m = AccountApi.member(st, r);
      int tab = r.i("memberOrderState", -1);
      List<Order> os = st.orders.stream().filter(o -> o.memberId == m.memberId && !o.deleted && inTab(o, tab)).collect(Collectors.toList());
      os.sort((a, b) -> a.createTime != b.createTime ? Long.compare(b.createTime, a.createTime) : b.id - a.id);
      List<Object> rows = new ArrayList<>();
      Map<String, Map<String, Object>> groups = new HashMap<>();
      for (Order o : os) {
        if (o.cartPackNo != null && o.state == 0) {
          Map<String, Object> g = groups.get(o.cartPackNo);
          if (g == null) {
            g = listBean(st, o);
            g.put("packNo", null); g.put("payFee", 0); g.put("cartList", new ArrayList<>()); g.put("cartCouponFee", 0);
            groups.put(o.cartPackNo, g);
            rows.add(g);
          }
          @SuppressWarnings("unchecked") List<Object> cl = (List<Object>) g.get("cartList");
          cl.add(listBean(st, o));
          g.put("payFee", (int) g.get("payFee") + o.payFee);
          g.put("cartCouponFee", (int) g.get("cartCouponFee") + o.cartCouponFee);
        } else rows.add(listBean(st, o));
      }
      return page(r, rows);
    });
    srv.on("/order/detail", r -> ok(detailBean(st, myOrder(st, r))));
    srv.on("/order/delete", r -> {
      Order o = myOrder(st, r);
      boolean closed = "WASH".equals(o.bizCode) ? o.state >= 10 && o.state <= 13 : o.state == 6 || o.state == 7 || o.state == 8 || o.state == 10;
      if (!closed) throw new ApiError(1040, "订单未结束，不能删除");
      o.deleted = true;
      Map<String, Object> out = ok();
      out.put("total", 0);
      return out;
    });
    srv.on("/order/reserve", r -> {
      Order o = myOrder(st, r);
      if (o.state != 100) throw new ApiError(1040, "订单当前状态不可预约");
      book(st, o, r);
      o.state = 1;
      if (r.has("remark")) o.remark = r.str("remark");
      st.msg(o.memberId, 1, "预约成功", "订单" + o.orderNo + "已预约" + o.serviceDate + " " + o.serviceTime, "orderDetail", "{\"orderNo\":\"" + o.orderNo + "\"}");
      return ok();
    });
    srv.on("/order/updateMemberReserveTime", r -> {
      Order o = myOrder(st, r);
      if (o.state != 1 && o.state != 2) throw new ApiError(1040, "订单当前状态不可修改预约时间");
      if (o.memServiceTimeChangeNum > 0) throw new ApiError(1041, "预约时间只能修改一次");
      book(st, o, r);
      if (r.has("remark")) o.remark = r.str("remark");
      o.memServiceTimeChangeNum++;
      return ok();
    });
    srv.on("/order/getSecretPhone", r -> {
      Order o = myOrder(st, r);
      if (o.businessId == null) throw new ApiError(1042, "订单尚未分配技师");
      return ok(s(st.techs.get(o.businessId), "phone"));
    });
    srv.on("/order/getSecretPhoneByPhone", r -> { AccountApi.member(st, r); return ok(r.need("techPhone")); });
    srv.on("/order/police", r -> { myOrder(st, r); return AccountApi.log(st, "police", r); });
    srv.on("/report/add", r -> { myOrder(st, r); if (r.str("detail").isEmpty()) throw new ApiError(400, "请填写投诉内容"); return AccountApi.log(st, "report", r); });
    // ---- comments ----
    srv.on("/order/comment", r -> {
      Order o = myOrder(st, r);
      boolean wash = "WASH".equals(o.bizCode);
      if (o.state != (wash ? 10 : 5) || o.commented) throw new ApiError(1040, "订单当前状态不可评价");
      int shopScore = r.needInt("shopScore");
      if (shopScore < 1 || shopScore > 5) throw new ApiError(400, "评分为1-5分");
      Member m = st.members.get(o.memberId);
      Comment c = new Comment();
      c.id = st.next(); c.memberId = m.memberId; c.orderNo = o.orderNo; c.projectId = o.projectId; c.techId = o.businessId == null ? 0 : o.businessId;
      c.shopId = o.shopId; c.skuId = o.skus.get(0).id; c.nickName = m.nickName; c.phone = m.phone; c.photoPath = m.photoPath;
      c.shopScore = shopScore; c.shopComment = r.str("shopComment"); c.shopCommentPic = r.str("shopCommentPic");
      c.score = Math.max(0, Math.min(5, r.i("businessScore", 0))); c.comment = r.str("businessComment"); c.commentPic = r.str("businessCommentPic");
      c.createTime = st.now();
      st.comments.add(c);
      o.commented = true; o.state = wash ? 11 : 6;
      return ok();
    });
    srv.on("/order/commentPage", r -> {
      Member m = AccountApi.member(st, r);
      List<Object> rows = new ArrayList<>();
      for (int k = st.comments.size() - 1; k >= 0; k--) {
        Comment c = st.comments.get(k);
        if (c.memberId != m.memberId) continue;
        Order o = st.order(c.orderNo);
        JsonObject p = st.projects.get(c.projectId), t = st.techs.get(c.techId);
        Line l = o.skus.get(0);
        rows.add(m("commentFiles", c.comment.isEmpty() ? c.shopCommentPic : c.commentPic, "comment", c.comment.isEmpty() ? c.shopComment : c.comment, "createTime", c.createTime, "id", c.id,
            "nickName", s(t, "nickName"), "techName", s(t, "techName"), "num", l.quantity, "photoPath", c.photoPath, "price", l.price, "projectId", c.projectId,
            "projectName", s(p, "projectName"), "projectPhotoPath", s(p, "mainImage"), "description", s(p, "description"), "score", c.shopScore,
            "techScore", c.score, "skuId", l.id, "businessId", c.techId, "skuName", l.name, "times", l.times, "unit", l.unit, "bizCode", o.bizCode,
            "orderNo", c.orderNo, "commentPic", c.commentPic, "shopComment", c.shopComment, "shopCommentPic", c.shopCommentPic));
      }
      return page(r, rows);
    });
    // ---- add-on sub-orders ----
    srv.on("/orderSub/addOn", r -> {
      Order o = myOrder(st, r);
      if (o.payTime == 0 || !isActive(o) || o.state == 9) throw new ApiError(1040, "订单当前状态不可加购");
      JsonObject item = item(st, st.projects.get(o.projectId), r.needInt("itemId"));
      return ok(addSub(st, o, item, Math.max(1, r.i("quantity", 1)), 1));
    });
    srv.on("/orderSub/confirm", r -> {
      Order o = myOrder(st, r);
      SubOrder s = lastSub(o, 0);
      if (s == null) s = lastSub(o, 1);
      if (s == null) throw new ApiError(1043, "没有待确认的加单");
      s.state = 1; o.lastSubOrderState = 1;
      JsonObject t = o.businessId == null ? null : st.techs.get(o.businessId);
      return ok(m("subOrderNo", s.subOrderNo, "orderFee", s.orderFee, "techName", s(t, "nickName"), "createTime", s.createTime, "orderNo", o.orderNo));
    });
    srv.on("/orderSub/refuse", r -> {
      Order o = myOrder(st, r);
      SubOrder s = lastSub(o, 0);
      if (s == null) s = lastSub(o, 1);
      if (s == null) throw new ApiError(1043, "没有待确认的加单");
      s.state = 3; o.lastSubOrderState = 3;
      st.billing.remove(s.subOrderNo);
      return ok();
    });
    // ---- laundry (WASH) steps ----
    srv.on("/wash/order/finish", r -> {
      Order o = washOrder(st, r);
      if (o.state < 7 || o.state > 9) throw new ApiError(1040, "订单当前状态不可确认收货");
      o.state = 10; o.finishTime = st.now();
      return ok();
    });
    srv.on("/wash/order/exception/factory/confirm", r -> {
      Order o = washOrder(st, r);
      if (o.factoryException == null || !Arrays.asList(101, 201).contains(o.factoryException.get("exceptionState"))) throw new ApiError(1044, "订单没有待确认的异常");
      o.factoryException.put("exceptionState", 1);
      o.state = o.state == 5 ? 6 : 7; // confirmed: quality check (5) goes on to service (6), service (6) to the way back (7)
      return ok();
    });
    srv.on("/wash/order/exception/express/confirm", r -> { washOrder(st, r); return AccountApi.log(st, "expressException", r); });
    srv.on("/wash/order/delay", r -> {
      Order o = washOrder(st, r);
      if (o.state < 7 || o.state > 9) throw new ApiError(1040, "订单当前状态不可延长收货");
      return AccountApi.log(st, "washDelay", r);
    });
    srv.on("/wash/order/store", r -> { washOrder(st, r); return AccountApi.log(st, "washStore", r); });
    srv.on("/wash/order/address/update", r -> {
      Member m = AccountApi.member(st, r);
      List<Order> os = mine(st, m, st.pack(r.need("packNo")));
      Address a = st.addresses.get(r.needInt("addrId"));
      if (os.isEmpty()) throw new ApiError(404, "订单不存在");
      if (a == null || a.memberId != m.memberId) throw new ApiError(404, "地址不存在");
      for (Order o : os) if (!"WASH".equals(o.bizCode) || (o.state > 2 && o.state != 100)) throw new ApiError(1040, "已取件，不能修改地址");
      for (Order o : os) o.addr = copy(a);
      return ok();
    });
    // ---- after-sales ----
    srv.on("/orderReverse/simpleList", r -> page(r, st.arr("reverseReasons").stream().filter(x -> i(x, "type") == r.i("type", 1))
        .map(x -> m("description", s(x, "description"), "id", i(x, "id"), "sortView", i(x, "sortView"))).collect(Collectors.toList())));
    srv.on("/order/reverse", r -> { applyService(st, r); return ok(); });
    srv.on("/order/refund", r -> { applyService(st, r); return ok(); });
    srv.on("/order/reverse/item/refund", r -> {
      Member m = AccountApi.member(st, r);
      String lineNo = r.need("subOrderNo");
      Order o = null; Line l = null;
      for (Order x : st.orders) for (Line y : x.items) if (x.memberId == m.memberId && (y.subOrderNo.equals(lineNo) || (x.orderNo.equals(lineNo) && l == null))) { o = x; l = y; }
      if (l == null) throw new ApiError(404, "商品不存在");
      int q = Math.max(1, r.i("quantity", 1));
      if (q > l.quantity - l.refundQuantity) throw new ApiError(1050, "退款数量超过可退数量");
      Reverse v = reverse(st, m, o, r, 2);
      v.orderLineNo = l.subOrderNo; v.quantity = q; v.skuId = l.id;
      v.reverseTotalFee = Math.min(l.price * q, r.i("refundFee", l.price * q));
      l.refundQuantity += q;
      return ok();
    });
    srv.on("/orderReverse/page", r -> {
      Member m = AccountApi.member(st, r);
      int type = r.i("itemType", 1);
      List<Object> rows = new ArrayList<>();
      for (int k = st.reverses.size() - 1; k >= 0; k--) {
        Reverse v = st.reverses.get(k);
        if (v.memberId == m.memberId && !v.deleted && v.itemType == type) rows.add(reverseBean(st, v));
      }
      return page(r, rows);
    });
    srv.on("/orderReverse/detail", r -> ok(reverseBean(st, myReverse(st, r))));
    srv.on("/order/reverse/revoke", r -> {
      Reverse v = myReverse(st, r);
      if (v.state != 500 && v.state != 407 && v.state != 411) throw new ApiError(1051, "售后当前状态不可撤销");
      st.setReverseState(v, 501);
      return ok();
    });
    srv.on("/order/reverse/reservice/confirm", r -> {
      Reverse v = myReverse(st, r);
      if (v.state != 411) throw new ApiError(1051, "售后当前状态不可确认");
      st.setReverseState(v, 410);
      return ok();
    });
    srv.on("/order/reverse/delete", r -> {
      Reverse v = myReverse(st, r);
      if (!REVERSE_CLOSED.contains(v.state)) throw new ApiError(1051, "售后未结束，不能删除");
      v.deleted = true;
      return ok();
    });
  }

  // ---- helpers ----
  static int n(Map<String, String> m, String k, int def) { return toInt(m.get(k), def); }

  static int sku(Store st, int skuId) throws ApiError {
    if (!st.skus.containsKey(skuId)) throw new ApiError(404, "规格不存在");
    return skuId;
  }

  static JsonObject item(Store st, JsonObject p, int itemId) throws ApiError {
    JsonObject it = st.items.get(itemId);
    if (it == null || i(it, "projectId") != i(p, "projectId")) throw new ApiError(404, "商品不存在");
    return it;
  }

  static CartLine line(Store st, Member m, int skuId) {
    for (CartLine l : st.cart.values()) if (l.memberId == m.memberId && l.skuId == skuId) return l;
    return null;
  }

  static Coupon myCoupon(Store st, Member m, int id) throws ApiError {
    Coupon c = st.coupons.get(id);
    if (c == null || c.memberId != m.memberId) throw new ApiError(404, "优惠券不存在");
    if (c.state != 1 || c.validEndTime < st.now()) throw new ApiError(1032, "优惠券已使用或已过期");
    return c;
  }

  static List<Order> mine(Store st, Member m, List<Order> os) { os.removeIf(o -> o.memberId != m.memberId); return os; }

  static Order myOrder(Store st, Req r) throws ApiError {
    Member m = AccountApi.member(st, r);
    Order o = st.order(r.need("orderNo"));
    if (o == null) { List<Order> p = mine(st, m, st.pack(r.str("orderNo"))); o = p.isEmpty() ? null : p.get(0); }
    if (o == null || o.memberId != m.memberId || o.deleted) throw new ApiError(404, "订单不存在");
    return o;
  }

  static Order washOrder(Store st, Req r) throws ApiError {
    Order o = myOrder(st, r);
    if (!"WASH".equals(o.bizCode)) throw new ApiError(1040, "不是洗护订单");
    return o;
  }

  static Reverse myReverse(Store st, Req r) throws ApiError {
    Member m = AccountApi.member(st, r);
    for (Reverse v : st.reverses) if (v.reverseNo.equals(r.need("reverseNo")) && v.memberId == m.memberId && !v.deleted) return v;
    throw new ApiError(404, "售后单不存在");
  }

  static Address copy(Address a) {
    Address c = new Address();
    c.addrId = a.addrId; c.memberId = a.memberId; c.realName = a.realName; c.phone = a.phone; c.provinceId = a.provinceId; c.provinceName = a.provinceName;
    c.cityId = a.cityId; c.cityName = a.cityName; c.districtId = a.districtId; c.districtName = a.districtName; c.streetId = a.streetId;
    c.streetName = a.streetName; c.addrDetail = a.addrDetail; c.lat = a.lat; c.lon = a.lon;
    return c;
  }

  /** A new unpaid order of a project: shop, address, technician and booking time from the request. */
  static Order newOrder(Store st, Member m, JsonObject p, Req r, int orderType) throws ApiError {
    Order o = new Order();
    o.id = st.next(); o.orderNo = st.no("O"); o.packNo = st.no("P"); o.memberId = m.memberId; o.projectId = i(p, "projectId");
    o.bizCode = s(p, "bizCode"); o.orderType = orderType; o.createTime = st.now(); o.remark = r.str("remark");
    JsonObject shop = st.shops.get(r.i("shopId", -1));
    int addrId = r.i("addrId", -1);
    if (addrId > 0) {
      Address a = st.addresses.get(addrId);
      if (a == null || a.memberId != m.memberId) throw new ApiError(404, "地址不存在");
      o.addr = copy(a);
    } else if ("WASH".equals(o.bizCode)) throw new ApiError(400, "请选择取件地址");
    if (shop == null) shop = st.nearestShop(o.projectId, o.addr == null ? 0 : o.addr.lat, o.addr == null ? 0 : o.addr.lon);
    o.shopId = i(shop, "id");
    if (r.i("businessId", -1) > 0 || r.has("serviceDate")) book(st, o, r);
    return o;
  }

  /** Sets technician / date / time / address of a booking after checking the technician is free then. */
  static void book(Store st, Order o, Req r) throws ApiError {
    String date = r.str("serviceDate"), time = r.str("serviceTime");
    if (date.isEmpty() != time.isEmpty()) throw new ApiError(400, "请选择预约时间");
    if (date.isEmpty() && r.i("businessId", -1) <= 0) throw new ApiError(400, "请选择预约时间");
    if (!date.isEmpty() && st.isPast(date, time)) throw new ApiError(1045, "预约时间已过，请重新选择");
    int tid = r.i("businessId", o.businessId == null ? -1 : o.businessId);
    if (tid > 0) {
      JsonObject t = CatalogApi.tech(st, tid);
      if (!ints(st.projects.get(o.projectId), "techIds").contains(tid)) throw new ApiError(1046, "该技师不提供此服务");
      if (!date.isEmpty() && st.techBusy(tid, date, time, o.orderNo)) throw new ApiError(1047, "该技师此时间已被预约");
      o.businessId = i(t, "techId");
    }
    int addrId = r.i("addrId", -1);
    if (addrId > 0) {
      Address a = st.addresses.get(addrId);
      if (a == null || a.memberId != o.memberId) throw new ApiError(404, "地址不存在");
      o.addr = copy(a);
    }
    if (!date.isEmpty()) { o.serviceDate = date; o.serviceTime = time; }
  }

  static Line itemLine(Store st, Order o, JsonObject item, int q) {
    Line l = new Line();
    l.id = i(item, "itemId"); l.name = s(item, "itemName"); l.price = i(item, "price"); l.quantity = q; l.createTime = st.now(); l.state = 1;
    l.brandName = s(item, "brandName"); l.specification = s(item, "specification"); l.unit = s(item, "unitName");
    l.photoPath = "@BASE@/static/i" + l.id + ".png";
    return l;
  }

  /** Adds an add-on sub-order (state 0 proposed by the technician, 1 awaiting payment); returns its number. */
  static String addSub(Store st, Order o, JsonObject item, int q, int state) {
    SubOrder s = new SubOrder();
    s.subOrderNo = st.no("S"); s.itemId = i(item, "itemId"); s.name = s(item, "itemName"); s.quantity = q; s.price = i(item, "price");
    s.orderFee = s.price * q; s.state = state; s.createTime = st.now();
    o.subs.add(s); o.addOnFlag = 1; o.lastSubOrderState = state;
    st.msg(o.memberId, 1, state == 0 ? "技师发起加单" : "加单待支付", s.name + " x" + q + "，共" + yuan(s.orderFee) + "元", "orderDetail", "{\"orderNo\":\"" + o.orderNo + "\"}");
    return s.subOrderNo;
  }

  static SubOrder lastSub(Order o, int state) {
    for (int k = o.subs.size() - 1; k >= 0; k--) if (o.subs.get(k).state == state) return o.subs.get(k);
    return null;
  }

  static Map<String, Object> created(Order o) {
    return m("orderNo", o.orderNo, "packNo", o.packNo, "cartPackNo", o.cartPackNo, "payFee", o.payFee, "orderFee", o.orderFee, "createTime", o.createTime, "bizCode", o.bizCode);
  }

  /** /v2/order/pay and /cartOrder/pay: add-on sub-order, pack, or cart pack (optionally limited to cartOrderList[i].packNo). */
  static Object pay(Store st, Req r) throws ApiError {
    Member m = AccountApi.member(st, r);
    int type = r.needInt("payType");
    if (!r.str("subOrderNo").isEmpty()) {
      SubOrder s = st.sub(r.str("subOrderNo"));
      Order o = st.orderOfSub(r.str("subOrderNo"));
      if (s == null || o.memberId != m.memberId) throw new ApiError(404, "加单不存在");
      if (s.state != 1) throw new ApiError(1040, s.state == 2 ? "加单已支付" : "加单当前状态不可支付");
      if (type == 1 || type == 2) return AccountApi.billingAnswer(st, s.subOrderNo, type, s.orderFee);
      st.debit(m, type, r.str("payPassword"), s.orderFee, s.subOrderNo, "加单支付");
      st.subPaid(o, s, type);
      return ok();
    }
    String no = r.str("packNo", r.str("cartPackNo"));
    if (no.isEmpty()) throw new ApiError(400, "缺少参数packNo");
    List<Order> os = mine(st, m, st.pack(no));
    List<Map<String, String>> sel = r.list("cartOrderList");
    if (!sel.isEmpty()) {
      Set<String> packs = sel.stream().map(x -> x.getOrDefault("packNo", "")).collect(Collectors.toSet());
      os.removeIf(o -> !packs.contains(o.packNo));
    }
    if (os.isEmpty()) throw new ApiError(404, "订单不存在");
    int fee = 0;
    for (Order o : os) {
      if (o.state != 0 || o.payTime > 0) throw new ApiError(1040, o.state == cancelledStateOf(o) ? "订单已取消" : "订单已支付");
      fee += o.payFee;
    }
    if (type == 1 || type == 2) return AccountApi.billingAnswer(st, no, type, fee);
    st.debit(m, type, r.str("payPassword"), fee, no, "订单支付");
    for (Order o : os) st.orderPaid(o, type);
    return ok();
  }

  static int cancelledStateOf(Order o) { return "WASH".equals(o.bizCode) ? 12 : 7; }

  static Map<String, Object> addresses(Store st, Member m, Address chosen, JsonObject tech) {
    List<Object> list = new ArrayList<>();
    Address def = chosen;
    for (Address a : st.addresses.values()) {
      if (a.memberId != m.memberId) continue;
      list.add(AccountApi.address(a, tech));
      if (def == null && a.defaultAddr == 1) def = a;
    }
    return m("addressList", list, "defaultAddress", def == null ? null : AccountApi.address(def, tech));
  }

  /** Discount part of a render: activity, VIP, usable coupons, the best coupon, and which kind is the default. */
  static Map<String, Object> discounts(Store st, Member m, List<Integer> pids, int skuFee, int total, int unit, JsonObject p) {
    Map<String, Object> act = i(p, "activityRate") > 0 ? m("discountFee", skuFee - Math.round(skuFee * i(p, "activityRate") / 100f), "discountRate", i(p, "activityRate") / 100.0) : null;
    Map<String, Object> vip = st.isVip(m) ? m("discountFee", skuFee - Math.round(skuFee * (float) d(st.vipLevels.get(m.configMemberId), "discount")),
        "discountRate", d(st.vipLevels.get(m.configMemberId), "discount")) : null;
    List<Object> list = new ArrayList<>();
    Coupon best = null; int bestOff = 0;
    for (Coupon c : st.usableCoupons(m.memberId, pids, total)) {
      list.add(AccountApi.coupon(st, c));
      int off = st.discountOf(c, pids, total, unit);
      if (off > bestOff) { best = c; bestOff = off; }
    }
    int actOff = act == null ? 0 : (int) act.get("discountFee"), vipOff = vip == null ? 0 : (int) vip.get("discountFee");
    int def = bestOff == 0 && vipOff == 0 && actOff == 0 ? 0 : bestOff >= vipOff && bestOff >= actOff ? 1 : vipOff >= actOff ? 2 : 3;
    return m("activityDiscount", act, "couponList", list, "defaultDiscount", def, "memberDiscount", vip, "selectCoupon", best == null ? null : AccountApi.coupon(st, best));
  }

  /** Order list tabs: 0 待付款, 100 待预约, 1 in service, 2 finished; -1 all. */
  static boolean inTab(Order o, int tab) {
    boolean wash = "WASH".equals(o.bizCode);
    switch (tab) {
      case -1: return true;
      case 0: return o.state == 0;
      case 100: return o.state == 100;
      case 1: return wash ? o.state >= 1 && o.state <= 9 : o.state >= 1 && o.state <= 4 || o.state == 9 || o.state == 11;
      case 2: return wash ? o.state == 10 || o.state == 11 : o.state == 5 || o.state == 6;
      default: return o.state == tab;
    }
  }

  static int num(String s) { try { return Integer.parseInt(s.trim()); } catch (Exception e) { return 0; } }

  static Map<String, Object> orderAddress(Store st, Order o) {
    JsonObject shop = st.shops.get(o.shopId), t = o.businessId == null ? null : st.techs.get(o.businessId);
    Address a = o.addr;
    long dist = a == null ? -1 : t != null ? distance(a.lat, a.lon, d(t, "lat"), d(t, "lon")) : distance(a.lat, a.lon, d(shop, "lat"), d(shop, "lon"));
    Map<String, Object> b = m("orderNo", o.orderNo, "distance", dist, "realName", a == null ? "" : a.realName, "phone", a == null ? "" : a.phone,
        "memberAddrId", a == null ? null : a.addrId, "memberAddrDetail", a == null ? "" : a.addrDetail, "memberProvinceId", a == null ? 0 : num(a.provinceId),
        "memberProvinceName", a == null ? "" : a.provinceName, "memberCityId", a == null ? 0 : num(a.cityId), "memberCityName", a == null ? "" : a.cityName,
        "memberDistrictId", a == null ? 0 : num(a.districtId), "memberDistrictName", a == null ? "" : a.districtName, "memberStreetId", a == null ? "" : a.streetId,
        "memberStreetName", a == null ? "" : a.streetName, "memberLat", a == null ? null : a.lat, "memberLon", a == null ? null : a.lon);
    for (String pre : new String[]{"shop", "business"}) {
      JsonObject src = "shop".equals(pre) ? shop : t == null ? shop : null;
      b.put(pre + "AddrDetail", s(src, "addrDetail")); b.put(pre + "ProvinceId", 0); b.put(pre + "ProvinceName", s(src, "provinceName"));
      b.put(pre + "CityId", 0); b.put(pre + "CityName", s(src, "cityName")); b.put(pre + "DistrictId", 0); b.put(pre + "DistrictName", s(src, "districtName"));
      b.put(pre + "StreetId", 0); b.put(pre + "StreetName", s(src, "streetName"));
      b.put(pre + "Lat", "business".equals(pre) && t != null ? d(t, "lat") : d(shop, "lat"));
      b.put(pre + "Lon", "business".equals(pre) && t != null ? d(t, "lon") : d(shop, "lon"));
    }
    return b;
  }

  static List<Object> itemBeans(Store st, Order o, boolean refundedOnly) {
    JsonObject p = st.projects.get(o.projectId);
    List<Object> out = new ArrayList<>();
    for (Line l : o.items) {
      if (refundedOnly && l.refundQuantity == 0) continue;
      Reverse rv = null;
      for (Reverse v : st.reverses) if (v.itemType == 2 && l.subOrderNo.equals(v.orderLineNo)) rv = v;
      out.add(m("brandName", l.brandName, "catalogFirstName", s(st.firsts.get(i(p, "catalogFirstId")), "catalogFirstName"),
          "catalogSecondName", s(st.seconds.get(i(p, "catalogSecondId")), "catalogSecondName"), "createTime", l.createTime, "itemId", l.id, "name", l.name,
          "orderFee", l.price * l.quantity, "orderNo", o.orderNo, "photoPath", l.photoPath, "price", l.price, "quantity", l.quantity,
          "refundQuantity", l.refundQuantity, "specification", l.specification, "state", l.state, "subOrderNo", l.subOrderNo,
          "refundFee", rv == null ? null : rv.actualRefundFee, "refundNo", rv == null ? null : rv.reverseNo,
          "refundReason", rv == null ? null : rv.reason, "refundTime", rv == null ? null : rv.createTime));
    }
    return out;
  }

  /** Fields OrderListBean and OrderDetailsBean share. */
  static Map<String, Object> common(Store st, Order o) {
    JsonObject p = st.projects.get(o.projectId), shop = st.shops.get(o.shopId), t = o.businessId == null ? null : st.techs.get(o.businessId);
    List<Object> skus = new ArrayList<>();
    for (Line l : o.skus)
      skus.add(m("photoPath", l.photoPath, "price", l.price, "quantity", l.quantity, "skuId", l.id, "skuName", l.name, "times", l.times,
          "reverseNo", l.reverseNo, "reverseState", l.reverseState, "unit", l.unit));
    List<Object> subs = new ArrayList<>();
    for (SubOrder s : o.subs)
      subs.add(m("createTime", s.createTime, "name", s.name + " x" + s.quantity, "orderFee", s.orderFee, "state", s.state, "subOrderNo", s.subOrderNo, "times", 0));
    return m("id", o.id, "orderNo", o.orderNo, "packNo", o.packNo, "cartPackNo", o.cartPackNo, "bizCode", o.bizCode, "orderType", o.orderType, "state", o.state,
        "addOnFlag", o.addOnFlag, "lastSubOrderState", o.lastSubOrderState, "createTime", o.createTime, "finishTime", o.finishTime > 0 ? o.finishTime : null,
        "payFee", o.payFee, "orderFee", o.orderFee, "couponFee", o.couponFee, "memberDiscountFee", o.memberDiscountFee,
        "activityDiscountFee", o.activityDiscountFee, "cartCouponFee", o.cartCouponFee, "remark", o.remark, "description", s(p, "description"),
        "businessId", o.businessId, "businessName", s(t, "nickName"), "nickName", s(t, "nickName"), "techRealPhone", s(t, "phone"),
        "catalogFirstName", s(st.firsts.get(i(p, "catalogFirstId")), "catalogFirstName"), "catalogSecondName", s(st.seconds.get(i(p, "catalogSecondId")), "catalogSecondName"),
        "projectId", o.projectId, "projectName", s(p, "projectName"), "photoPath", s(p, "mainImage"), "shopId", o.shopId, "shopName", s(shop, "name"),
        "serviceDate", o.serviceDate, "serviceTime", o.serviceTime, "skuList", skus, "orderAddress", orderAddress(st, o),
        "orderFactoryException", o.factoryException, "_subs", subs);
  }

  static Map<String, Object> listBean(Store st, Order o) {
    Map<String, Object> b = common(st, o);
    b.put("orderSubList", b.remove("_subs"));
    b.put("orderItemList", itemBeans(st, o, false));
    int unpaid = 0;
    for (SubOrder s : o.subs) if (s.state == 1) unpaid += s.orderFee;
    b.put("itemUnPayFee", unpaid);
    return b;
  }

  /** A paid order is to be booked within 30 days (seconds); the details count down to that. */
  static final long BOOK_WITHIN = 30 * 86400L;

  static Map<String, Object> detailBean(Store st, Order o) {
    Map<String, Object> b = common(st, o);
    JsonObject p = st.projects.get(o.projectId), t = o.businessId == null ? null : st.techs.get(o.businessId);
    Member m = st.members.get(o.memberId);
    b.put("orderSubDetailList", b.remove("_subs"));
    b.put("orderItemDetailList", itemBeans(st, o, false));
    b.put("orderItemRefundList", itemBeans(st, o, true));
    int subFee = 0;
    for (SubOrder s : o.subs) if (s.state == 1 || s.state == 2) subFee += s.orderFee;
    String rev = null;
    for (Line l : o.skus) if (l.reverseNo != null) rev = l.reverseNo;
    b.putAll(m("businessPhone", s(t, "phone"), "catalogFirstId", i(p, "catalogFirstId"), "catalogSecondId", i(p, "catalogSecondId"), "reverseNo", rev,
        "expireTimes", o.state == 0 ? Math.max(0, o.createTime + 1800 - st.now()) : o.state == 100 ? Math.max(0, o.payTime + BOOK_WITHIN - st.now()) : 0, "gender", i(t, "gender"), "itemFee", o.itemFee,
        "memberHeadImage", m.photoPath, "memberId", o.memberId, "memberRealPhone", m.phone, "payTime", o.payTime, "subOrderFee", subFee,
        "techHeadImage", t == null ? null : CatalogApi.techPhoto(t), "memberCouponId", o.memberCouponId, "qualityPhotoList", o.qualityPhotoList,
        "servicePhotoList", o.servicePhotoList, "memServiceTimeChangeNum", o.memServiceTimeChangeNum, "payType", o.payType));
    return b;
  }

  /** A new after-sales record (state 500 申请中) of an order. */
  static Reverse reverse(Store st, Member m, Order o, Req r, int itemType) throws ApiError {
    if (o.payTime == 0 || o.state == cancelledStateOf(o)) throw new ApiError(1052, "订单未支付，不能申请售后");
    int reasonId = r.needInt("reverseReasonId");
    JsonObject reason = null;
    for (JsonObject x : st.arr("reverseReasons")) if (i(x, "id") == reasonId) reason = x;
    if (reason == null) throw new ApiError(400, "请选择售后原因");
    Reverse v = new Reverse();
    v.id = st.next(); v.reverseNo = st.no("R"); v.memberId = m.memberId; v.orderNo = o.orderNo; v.itemType = itemType; v.reasonId = reasonId;
    v.reason = s(reason, "description"); v.remark = r.str("remark"); v.photoList = r.str("photoList"); v.createTime = st.now(); v.prevState = o.state;
    st.reverses.add(v);
    st.msg(m.memberId, 1, "售后申请已提交", "售后单" + v.reverseNo + "正在处理中", "orderDetail", "{\"orderNo\":\"" + o.orderNo + "\",\"reverseNo\":\"" + v.reverseNo + "\"}");
    return v;
  }

  static void applyService(Store st, Req r) throws ApiError {
    Order o = myOrder(st, r);
    Member m = st.members.get(o.memberId);
    boolean wash = "WASH".equals(o.bizCode);
    boolean ok = wash ? o.state >= 1 && o.state <= 11 || o.state == 100 : o.state >= 1 && o.state <= 6 || o.state == 100;
    if (!ok) throw new ApiError(1052, "订单当前状态不可申请售后");
    for (Line l : o.skus) if (l.reverseState != null && !REVERSE_CLOSED.contains(l.reverseState)) throw new ApiError(1053, "该订单已有售后申请在处理");
    Map<Integer, Integer> want = new HashMap<>();
    for (Map<String, String> x : r.list("skuList")) want.put(n(x, "skuId", 0), n(x, "quantity", 1));
    Reverse v = reverse(st, m, o, r, 1);
    int all = 0, asked = 0;
    for (Line l : o.skus) {
      all += l.quantity;
      if (!want.isEmpty() && !want.containsKey(l.id)) continue;
      int q = Math.min(l.quantity, want.getOrDefault(l.id, l.quantity));
      asked += q; l.reverseNo = v.reverseNo; l.reverseState = 500;
      if (v.skuId == 0) v.skuId = l.id;
    }
    if (asked == 0) throw new ApiError(400, "请选择售后服务");
    v.quantity = asked;
    int skuPaid = o.payFee;
    v.reverseTotalFee = (int) ((long) skuPaid * asked / Math.max(1, all));
    v.orderLineNo = o.orderNo;
    if (!wash) o.state = 9;
  }

  static Map<String, Object> reverseBean(Store st, Reverse v) {
    Order o = st.order(v.orderNo);
    JsonObject p = st.projects.get(o.projectId), shop = st.shops.get(o.shopId), t = o.businessId == null ? null : st.techs.get(o.businessId);
    String skuName = "", photo = s(p, "mainImage");
    int times = 0;
    if (v.itemType == 1) { for (Line l : o.skus) if (l.id == v.skuId) { skuName = l.name; times = l.times; } }
    else for (Line l : o.items) if (l.subOrderNo.equals(v.orderLineNo)) { skuName = l.name; photo = l.photoPath; }
    return m("actualRefundFee", v.actualRefundFee, "bizCode", o.bizCode, "businessId", o.businessId == null ? 0 : o.businessId, "businessName", s(t, "nickName"),
        "createTime", v.createTime, "description", v.remark, "id", v.id, "itemType", v.itemType, "orderLineNo", v.orderLineNo, "orderNo", v.orderNo,
        "photoPath", photo, "picture", v.photoList, "projectId", o.projectId, "projectName", s(p, "projectName"), "reason", v.reason, "reverseReason", v.reason,
        "remark", v.remark, "reverseNo", v.reverseNo, "reverseQuantity", v.quantity, "reverseTotalFee", v.reverseTotalFee, "serviceDate", o.serviceDate,
        "serviceTime", o.serviceTime, "shopId", o.shopId, "shopName", s(shop, "name"), "skuId", v.skuId, "skuName", skuName, "state", v.state,
        "times", times, "type", v.itemType, "userType", 3);
  }
}
