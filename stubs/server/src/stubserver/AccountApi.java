// Stand-in for the app's backend: own code, for running and testing the app on this machine.
// AccountApi: sign-in (SMS, password, WeChat), profile, passwords, real-name check, wallet, top-up, bank cards,
// withdrawal, group-leader income, VIP, coupons, messages, addresses, cities, version, uploads, logs.
package stubserver;

import com.google.gson.JsonObject;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;
import stubserver.Store.*;

import java.util.*;
import java.util.stream.Collectors;

import static stubserver.Store.*;
import static stubserver.StubServer.*;

/**
 * Static helpers plus one register method that binds every account route to the server's shared
 * Store; the private constructor keeps the class from being instantiated.
 */
final class AccountApi {
  private AccountApi() {}

  /** The calling member: memberId field (> 0), else a token in a token / Authorization header or field; null if none. */
  static Member optMember(Store st, Req r) {
    // A positive memberId field takes precedence: if it names an unknown or cancelled member the
    // result is null, with no fallback to a token. For example, memberId=5 sent with a valid token
    // of member 7 yields member 5.
    int id = r.i("memberId", -1);
    if (id > 0) { Member m = st.members.get(id); return m == null || m.cancelled ? null : m; }
    String t = r.header("token");
    if (t == null) t = r.header("Authorization");
    if (t == null) t = r.str("token", null);
    if (t == null) return null;
    // A leading "Bearer " prefix (any case, plus whitespace) is stripped, so "Bearer abc" and
    // "abc" find the same token entry.
    Integer mid = st.tokens.get(t.replaceFirst("(?i)^bearer\\s+", ""));
    Member m = mid == null ? null : st.members.get(mid);
    // A cancelled member counts as signed out even while one of its tokens is still in the map.
    return m == null || m.cancelled ? null : m;
  }

  static Member member(Store st, Req r) throws ApiError {
    Member m = optMember(st, r);
    // Both cases answer 401; the message is "member does not exist" when a positive memberId was
    // sent, and "please sign in first" otherwise.
    if (m == null) throw new ApiError(401, r.i("memberId", -1) > 0 ? "会员不存在" : "请先登录");
    return m;
  }

  static void register(StubServer srv) {
    // Each lambda takes a Req and returns the response body. Handlers throw ApiError before they
    // change the Store, so a rejected request in these routes leaves state as it was.
    Store st = srv.store;
    // ---- sign-in ----
    srv.on("sms/checkPhone", r -> ok(st.memberByPhone(phone(r)) != null ? 1 : 0));
    srv.on("sms/getCode", r -> { st.sendSms(phone(r), r.str("type")); return ok(); });
    srv.on("smsLogin", r -> {
      String phone = phone(r);
      // The code is checked before the account lookup, so a wrong code for an unregistered phone
      // gives 1010, not 1011.
      if (!st.checkSms(phone, r.need("smsCode"))) throw new ApiError(1010, "验证码错误");
      Member m = st.memberByPhone(phone);
      if (m == null) throw new ApiError(1011, "该手机号未注册");
      // The code is removed only after a successful login, so failed attempts leave it usable.
      st.smsCodes.remove(phone);
      return ok(login(st, m, r, Collections.emptyList()));
    });
    srv.on("passwordLogin", r -> {
      Member m = st.memberByPhone(phone(r));
      if (m == null) throw new ApiError(1011, "该手机号未注册");
      // An empty stored password means none is set, so password login is refused even when an
      // empty password is sent.
      if (m.password.isEmpty() || !m.password.equals(r.str("password"))) throw new ApiError(1012, "账号或密码错误");
      return ok(login(st, m, r, Collections.emptyList()));
    });
    srv.on("register", r -> {
      String phone = phone(r);
      // Checks run in order: phone taken (1013), then SMS code, then WeChat openId bound
      // elsewhere. The code is consumed only after all three pass.
      if (st.memberByPhone(phone) != null) throw new ApiError(1013, "该手机号已注册");
      if (!st.checkSms(phone, r.need("smsCode"))) throw new ApiError(1010, "验证码错误");
      String openId = r.str("openId");
      if (!openId.isEmpty() && st.memberByOpenId(openId) != null) throw new ApiError(1014, "该微信已绑定其他账号");
      st.smsCodes.remove(phone);
      Member m = st.createMember(phone);
      // An unknown parentId is ignored; bindTime is set only when the parent exists.
      Member parent = st.members.get(r.i("parentId", -1));
      if (parent != null) { m.parentId = parent.memberId; m.bindTime = st.now(); }
      if (!openId.isEmpty()) { m.openId = openId; m.wxName = r.str("wxName"); m.unionId = r.str("unionId"); m.headImgUrl = r.str("headImgUrl"); }
      // Collects every coupon the Store holds for the new id right after createMember; they come
      // back in the login answer as the newcomer gift.
      List<Object> granted = st.coupons.values().stream().filter(c -> c.memberId == m.memberId).map(c -> coupon(st, c)).collect(Collectors.toList());
      st.msg(m.memberId, 3, "新人礼包已到账", "注册成功，新人优惠券已放入您的账户", "memberCoupon", "");
      return ok(login(st, m, r, granted));
    });
    srv.on("getWx", r -> {
      // The code is used directly as the openId. The nickname falls back to a default prefix plus
      // the code's last four characters, for example code "abcdef12" gives a name ending in
      // "ef12". memberId and phone are added only when the openId is already bound.
      String code = r.need("code");
      Member m = st.memberByOpenId(code);
      Map<String, Object> out = m("openId", code, "unionId", "union-" + code, "wxName", m != null && !m.wxName.isEmpty() ? m.wxName : "微信用户" + tail(code),
          "headImgUrl", m != null && !m.headImgUrl.isEmpty() ? m.headImgUrl : "@BASE@/static/wx_avatar.png");
      if (m != null) { out.put("memberId", m.memberId); out.put("phone", m.phone); }
      return ok(out);
    });
    srv.on("wxLogin", r -> {
      Member m = st.memberByOpenId(r.need("openId"));
      if (m == null) throw new ApiError(1015, "该微信未绑定账号");
      return ok(login(st, m, r, Collections.emptyList()));
    });
    srv.on("bindWx", r -> {
      Member m = member(st, r);
      Member other = st.memberByOpenId(r.need("openId"));
      // Binding the openId the member already holds is allowed; only a different owner triggers
      // 1014.
      if (other != null && other != m) throw new ApiError(1014, "该微信已绑定其他账号");
      m.openId = r.str("openId"); m.wxName = r.str("wxName", "微信用户"); m.unionId = r.str("unionId"); m.headImgUrl = r.str("headImgUrl");
      return ok();
    });
    srv.on("/refreshToken", r -> {
      String old = r.str("token");
      Integer mid = st.tokens.get(old);
      // The old token must exist and, when a positive memberId is sent, belong to that member.
      if (mid == null || (r.i("memberId", -1) > 0 && mid != r.i("memberId", -1))) throw new ApiError(401, "登录已失效，请重新登录");
      // The old token is removed before a new one is issued, so each token can be refreshed only
      // once.
      st.tokens.remove(old);
      Member m = st.members.get(mid);
      // registrationId is replaced only by a non-empty value.
      if (!r.str("registrationId").isEmpty()) m.registrationId = r.str("registrationId");
      return ok(st.issueToken(m));
    });
    srv.on("/logout", r -> {
      Member m = optMember(st, r);
      // The token comes from the field, else from the header.
      String t = r.str("token", r.header("token"));
      if (t != null) st.tokens.remove(t);
      // When the caller resolves to a member, every token of that member is dropped, and with it
      // every other device's session; otherwise only the named token goes.
      if (m != null) { st.tokens.values().removeIf(v -> v == m.memberId); m.registrationId = ""; }
      return ok();
    });
    srv.on("/cancellation", r -> {
      Member m = member(st, r);
      // The member record stays, flagged, and optMember treats it as absent from now on.
      m.cancelled = true;
      st.tokens.values().removeIf(v -> v == m.memberId);
      return ok();
    });
    // ---- profile ----
    srv.on("/info", r -> ok(userInfo(st, member(st, r))));
    srv.on("/indexNum", r -> {
      Member m = member(st, r);
      // Counters follow order state: 0 unpaid, 100 reserved. "In progress" runs up to 9 for WASH
      // orders and up to 4 for the others, and "awaiting comment" is 10 or 5. A WASH order in
      // state 7 counts as in progress; any other order in state 7 is not counted. Deleted orders
      // are skipped.
      int notPay = 0, reserve = 0, progress = 0, comment = 0, service = 0;
      for (Order o : st.orders) {
        if (o.memberId != m.memberId || o.deleted) continue;
        boolean wash = "WASH".equals(o.bizCode);
        if (o.state == 0) notPay++;
        else if (o.state == 100) reserve++;
        else if (wash ? o.state <= 9 : o.state <= 4) progress++;
        else if (o.state == (wash ? 10 : 5)) comment++;
      }
      for (Reverse v : st.reverses) if (v.memberId == m.memberId && !v.deleted && !REVERSE_CLOSED.contains(v.state)) service++;
      // Only coupons in state 1 whose validEndTime is not yet past are counted.
      long coupons = st.coupons.values().stream().filter(c -> c.memberId == m.memberId && c.state == 1 && c.validEndTime >= st.now()).count();
      return ok(m("walletAmount", m.walletAmount, "balanceAmount", m.balanceAmount, "couponNum", coupons, "notPay", notPay, "reserve", reserve,
          "progress", progress, "comment", comment, "service", service));
    });
    srv.on("/updateInfo", r -> {
      Member m = member(st, r);
      // A field changes only when its key is present, so a partial update keeps the rest.
      if (r.has("nickName")) m.nickName = r.str("nickName");
      // All four photo aliases are accepted; when several are sent, the one latest in this array
      // wins (headPic over headImg, and so on).
      for (String k : new String[]{"photoPath", "headImage", "headImg", "headPic"}) if (r.has(k)) m.photoPath = r.str(k);
      if (r.has("gender")) m.gender = r.str("gender");
      for (String k : new String[]{"birth", "birthday"}) if (r.has(k)) m.birth = r.str(k);
      return ok();
    });
    srv.on("/setPassword", r -> {
      Member m = member(st, r);
      // checkPassword enforces only the 8 to 16 character length.
      m.password = checkPassword(r.need("password"));
      return ok();
    });
    srv.on("/resetPassword", r -> {
      Member m = member(st, r);
      // The old password is required only when one is already set.
      if (!m.password.isEmpty() && !m.password.equals(r.str("oldPassword"))) throw new ApiError(1012, "原密码错误");
      m.password = checkPassword(r.need("newPassword"));
      return ok();
    });
    srv.on("/auth/getCertifyId", r -> {
      Member m = optMember(st, r);
      String id = "cert" + st.next();
      // Record slots: [memberId or "0" for an anonymous caller, passed flag "0", real name, id
      // card]; getResult refuses until slot 1 holds "1".
      st.certify.put(id, new String[]{m == null ? "0" : String.valueOf(m.memberId), "0", "", ""});
      return ok(m("certifyId", id));
    });
    srv.on("/auth/getResult", r -> {
      String[] c = st.certify.get(r.need("certifyId"));
      if (c == null) throw new ApiError(404, "认证记录不存在");
      if (!"1".equals(c[1])) throw new ApiError(1020, "实名认证未通过");
      // An anonymous record is claimed by whoever signs in to fetch the result; slots 2 and 3 then
      // become that member's realName and idCard.
      Member m = "0".equals(c[0]) ? member(st, r) : st.members.get(Integer.parseInt(c[0]));
      m.identifyState = 1; m.realName = c[2]; m.idCard = c[3];
      return ok();
    });
    // ---- pay password ----
    srv.on("/member/payPasswordCheck", r -> {
      Member m = member(st, r);
      // Pay passwords are stored as payHash values, so the sent password is hashed before
      // comparison; an unset pay password always fails with 1002.
      if (m.payPassword.isEmpty() || !m.payPassword.equals(payHash(r.need("payPassword")))) throw new ApiError(1002, "支付密码错误");
      return ok();
    });
    srv.on("/member/updatePayPassword", r -> {
      Member m = member(st, r);
      // The old pay password is required only when one is already set.
      if (!m.payPassword.isEmpty() && !m.payPassword.equals(payHash(r.str("oldPayPassword")))) throw new ApiError(1002, "原支付密码错误");
      m.payPassword = payHash(r.need("payPassword"));
      return ok();
    });
    // Requires a finished real-name check and at least six trailing characters of the stored id
    // card, case-insensitive. For stored "…01123X", the value "01123x" passes, while "23x" is too
    // short and gives 1022.
    srv.on("/member/checkidentify", r -> { checkIdCard(member(st, r), r.need("idCard")); return ok(); });
    srv.on("/member/checkPayCode", r -> {
      Member m = member(st, r);
      if (!st.checkSms(r.str("phone", m.phone), r.need("smsCode"))) throw new ApiError(1010, "验证码错误");
      return ok();
    });
    srv.on("/member/setPayPassword", r -> {
      Member m = member(st, r);
      // The id check runs when the member has an id card or the request sends a non-empty one. A
      // member without an id card who sends one gets 1021; a member with one who sends none fails
      // the six-character rule.
      if (!m.idCard.isEmpty() || r.has("idCard") && !r.str("idCard").isEmpty()) checkIdCard(m, r.str("idCard"));
      if (!st.checkSms(r.str("phone", m.phone), r.need("smsCode"))) throw new ApiError(1010, "验证码错误");
      m.payPassword = payHash(r.need("payPassword"));
      // The SMS code is consumed only after the new pay password is stored.
      st.smsCodes.remove(r.str("phone", m.phone));
      return ok();
    });
    // ---- wallet ----
    srv.on("/wallet/get", r -> { Member m = member(st, r); return ok(m("walletAmount", m.walletAmount, "balanceAmount", m.balanceAmount)); });
    // giveFee repeats discountFee, so both keys carry the same bonus.
    srv.on("/giveList", r -> ok(st.arr("topUpGive").stream().map(g -> m("id", i(g, "id"), "orderFee", i(g, "orderFee"), "discountFee", i(g, "discountFee"),
        "giveFee", i(g, "discountFee"))).collect(Collectors.toList())));
    srv.on("/wallet/recharge", r -> {
      Member m = member(st, r);
      int fee = r.needInt("orderFee"), method = r.i("payMethod", 1);
      // Amounts are in hundredths of a yuan, as the 100 minimum for withdrawals ("no less than 1
      // yuan") shows.
      if (fee <= 0) throw new ApiError(400, "充值金额错误");
      int give = 0; // the bonus comes from the server's own tiers, whatever the app sends
      // The bonus is the largest discountFee among tiers whose orderFee the top-up reaches. With
      // tiers 10000→1000 and 50000→8000, a fee of 60000 gets 8000, 20000 gets 1000 and 5000 gets
      // 0.
      for (JsonObject g : st.arr("topUpGive")) if (fee >= i(g, "orderFee")) give = Math.max(give, i(g, "discountFee"));
      // Only a pending TopUp is recorded; the wallet isn't credited here.
      TopUp t = new TopUp();
      t.no = st.no("T"); t.memberId = m.memberId; t.orderFee = fee; t.discountFee = give; t.payMethod = method; t.createTime = st.now();
      st.topUps.put(t.no, t);
      return billingAnswer(st, t.no, method, fee);
    });
    // records() returns the member's entries of one kind, newest first and within
    // startTime/endTime; page then cuts out the requested page.
    srv.on("/wallet/walletPage", r -> page(r, records(st, member(st, r), "wallet", r)));
    srv.on("/wallet/balancePage", r -> page(r, records(st, member(st, r), "balance", r)));
    // ---- bank cards ----
    srv.on("/bankList", r -> ok(st.arr("banks")));
    srv.on("/bankCard/list", r -> {
      Member m = member(st, r);
      return ok(st.bankCards.values().stream().filter(b -> b.memberId == m.memberId).map(AccountApi::card).collect(Collectors.toList()));
    });
    srv.on("/bankCard/add", r -> {
      Member m = member(st, r);
      BankCard b = new BankCard();
      b.bankCardId = st.next(); b.memberId = m.memberId; b.createTime = st.now();
      // fillCard validates before the card is put in the map, so a rejected add stores nothing.
      fillCard(st, b, r);
      st.bankCards.put(b.bankCardId, b);
      return ok(m("bankCardId", b.bankCardId));
    });
    // myCard rejects cards of other members with the same 404 as missing ones.
    srv.on("/bankCard/update", r -> { fillCard(st, myCard(st, r), r); return ok(); });
    srv.on("/bankCard/delete", r -> { st.bankCards.remove(myCard(st, r).bankCardId); return ok(); });
    // ---- group leader income & withdrawal ----
    srv.on("/distribution/getCalculatedIncome", r -> {
      Member m = member(st, r);
      int[] inc = income(st, m);
      // income() slots: incomeFee is settled plus pending, settlementAmount is the withdrawable
      // amount, and predictAmount is the pending amount.
      return ok(m("monthTotalFee", inc[3], "incomeFee", inc[0] + inc[1], "settlementAmount", inc[2], "predictAmount", inc[1]));
    });
    srv.on("/distribution/getAllMemberOrderByFid", r -> {
      Member m = member(st, r);
      List<Object> rows = new ArrayList<>();
      int total = 0;
      for (Order o : subOrders(st, m, r)) {
        // Integer division truncates each order's share. If SHARE were 10, a payFee of 999 would
        // give 99.
        int inc = o.payFee * SHARE / 100;
        total += inc;
        rows.add(m("finshTime", o.finishTime, "orderCreateTime", o.createTime, "memberId", o.memberId, "serviceState", st.settled(o) ? 4 : 0,
            "orderFee", o.orderFee, "incomeFee", inc, "orderPayFee", o.payFee, "phone", mask(st.members.get(o.memberId).phone)));
      }
      // totalAmount and total cover every matching order; only data is limited to the requested
      // page.
      Map<String, Object> pg = page(r, rows);
      return ok(m("totalAmount", total, "total", rows.size(), "data", pg.get("data")));
    });
    srv.on("/distribution/getFirstLevelOrderAmountCountByFid", r -> {
      Member m = member(st, r);
      Map<Integer, int[]> per = new LinkedHashMap<>();
      int total = 0;
      // Groups orders by buyer as [sum of payFee, order count]. LinkedHashMap keeps first-seen
      // order, and because subOrders lists newest first, buyers are ordered by their latest order.
      for (Order o : subOrders(st, m, r)) { int[] a = per.computeIfAbsent(o.memberId, k -> new int[2]); a[0] += o.payFee; a[1]++; total += o.payFee; }
      List<Object> rows = new ArrayList<>();
      per.forEach((k, a) -> rows.add(m("memberId", k, "orderFee", a[0], "orderNum", a[1], "phone", mask(st.members.get(k).phone))));
      Map<String, Object> pg = page(r, rows);
      return ok(m("totalAmount", total, "total", rows.size(), "data", pg.get("data")));
    });
    srv.on("/distribution/getSubDistribution", r -> {
      Member m = member(st, r);
      // isLeader=1 lists direct members who are leaders; any other value lists those who aren't.
      // Cancelled members are left out.
      int leader = r.i("isLeader", 0);
      List<Object> rows = new ArrayList<>();
      for (Member x : st.members.values())
        if (x.parentId == m.memberId && !x.cancelled && (x.isLeader == 1) == (leader == 1))
          rows.add(m("phone", mask(x.phone), "nickName", x.nickName, "memberId", x.memberId, "level", String.valueOf(level(st, x)),
              "bindTime", x.bindTime, "createTime", x.createTime));
      return page(r, rows);
    });
    srv.on("/getEarnings", r -> {
      Member m = member(st, r);
      List<Map<String, Object>> rows = new ArrayList<>();
      int sum = 0;
      for (Order o : subOrders(st, m, r)) {
        int inc = o.payFee * SHARE / 100;
        sum += inc;
        // Income rows use the order's payTime as createTime, so they sort with the withdrawal rows
        // on one time line.
        JsonObject p = st.projects.get(o.projectId);
        rows.add(m("catalogFirstName", s(st.firsts.get(i(p, "catalogFirstId")), "catalogFirstName"), "catalogSecondName", s(st.seconds.get(i(p, "catalogSecondId")), "catalogSecondName"),
            "createTime", o.payTime, "money", inc, "nickName", st.members.get(o.memberId).nickName, "orderNo", o.orderNo, "payFee", o.payFee,
            "phone", mask(st.members.get(o.memberId).phone), "shareProportion", SHARE));
      }
      // Withdrawals of every state are listed here as negative money, but summary adds only the
      // income rows.
      for (Withdrawal w : st.withdrawals)
        if (w.memberId == m.memberId && inRange(w.createTime, r))
          rows.add(m("catalogFirstName", "", "catalogSecondName", "", "createTime", w.createTime, "money", -w.orderFee, "nickName", m.nickName,
              "orderNo", w.orderNo, "payFee", w.payFee, "phone", mask(m.phone), "shareProportion", 0));
      // The merged list is sorted newest first before paging, so pages cut the combined history.
      rows.sort((a, b) -> Long.compare(((Number) b.get("createTime")).longValue(), ((Number) a.get("createTime")).longValue()));
      Map<String, Object> pg = page(r, rows);
      pg.put("summary", sum);
      return pg;
    });
    srv.on("/distribution/withdrawCreate", r -> {
      Member m = member(st, r);
      int fee = r.needInt("orderFee");
      // Checks run in order: minimum of 100, pay password set, pay password correct, then
      // available balance.
      if (fee < 100) throw new ApiError(400, "提现金额不能低于1元");
      if (m.payPassword.isEmpty()) throw new ApiError(1001, "请先设置支付密码");
      if (!m.payPassword.equals(payHash(r.need("payPassword")))) throw new ApiError(1002, "支付密码错误");
      int[] inc = income(st, m);
      // inc[2] is settled income minus earlier withdrawals not in state 2, floored at 0.
      if (fee > inc[2]) throw new ApiError(1003, "可提现金额不足");
      Withdrawal w = new Withdrawal();
      // The fee is 1% truncated: 12345 gives brokerFee 123 and payFee 12222.
      w.memberId = m.memberId; w.orderNo = st.no("W"); w.orderFee = fee; w.brokerFee = fee / 100; w.payFee = fee - w.brokerFee;
      // A missing bank field throws here, before the withdrawal is added, so nothing is recorded.
      w.bankName = r.need("bankName"); w.cardNo = r.need("cardNo"); w.realName = r.need("realName");
      w.bankAddr = r.str("bankAddr"); w.createTime = st.now();
      st.withdrawals.add(w);
      st.msg(m.memberId, 2, "提现申请已提交", "提现" + yuan(fee) + "元，预计1-3个工作日到账", "memberBalance", "");
      return ok();
    });
    srv.on("/distribution/withdrawRecord", r -> {
      Member m = member(st, r);
      List<Object> rows = new ArrayList<>();
      int sum = 0;
      // Walks the list backwards to return newest first; summary skips state 2, matching what
      // income() deducts.
      for (int k = st.withdrawals.size() - 1; k >= 0; k--) {
        Withdrawal w = st.withdrawals.get(k);
        if (w.memberId != m.memberId) continue;
        if (w.state != 2) sum += w.orderFee;
        rows.add(m("bankName", w.bankName, "cardNo", w.cardNo, "orderNo", w.orderNo, "realName", w.realName, "orderFee", w.orderFee, "payFee", w.payFee,
            "createTime", w.createTime, "brokerFee", w.brokerFee, "balanceBrokerFee", w.balanceBrokerFee, "reason", w.reason, "state", w.state));
      }
      Map<String, Object> pg = page(r, rows);
      pg.put("summary", sum);
      return pg;
    });
    // ---- VIP ----
    srv.on("/configMember/open", r -> ok(1));
    srv.on("/configMember/list", r -> page(r, st.vipLevels.values().stream().map(v -> m("discount", d(v, "discount"), "icon", s(v, "icon"), "id", i(v, "id"),
        "iosPrice", i(v, "iosPrice"), "level", i(v, "level"), "name", s(v, "name"), "price", i(v, "price"), "days", i(v, "days"))).collect(Collectors.toList())));
    srv.on("/configMember/rightList", r -> {
      JsonObject v = vip(st, r.needInt("configMemberId"));
      List<Object> rows = new ArrayList<>();
      for (JsonObject x : objs(v.getAsJsonArray("rights")))
        rows.add(m("quantity", i(x, "quantity"), "skuIcon", s(x, "skuIcon"), "skuId", i(x, "skuId"), "skuName", s(x, "skuName"), "discount", d(v, "discount")));
      return page(r, rows);
    });
    srv.on("/order/member/create", r -> {
      Member m = member(st, r);
      JsonObject v = vip(st, r.needInt("configMemberId"));
      int type = r.i("orderType", 1);
      // shopId must be positive and name a known shop.
      if (r.i("shopId", -1) <= 0 || !st.shops.containsKey(r.i("shopId", -1))) throw new ApiError(400, "请选择门店");
      // Only an upgrade (type 3) by a current VIP is level-checked: the target must be strictly
      // higher.
      if (type == 3 && st.isVip(m) && i(vipLevelOf(st, m), "level") >= i(v, "level")) throw new ApiError(400, "只能升级到更高等级");
      VipOrder o = new VipOrder();
      o.orderNo = st.no("V"); o.memberId = m.memberId; o.configMemberId = i(v, "id"); o.orderType = type;
      // With a current level priced 19900 and a target priced 39900, the upgrade order is 20000. A
      // non-VIP pays the full price on any type.
      o.orderFee = i(v, "price") - (type == 3 && st.isVip(m) ? i(vipLevelOf(st, m), "price") : 0); // an upgrade costs the difference
      o.shopId = r.i("shopId", -1); o.createTime = st.now();
      st.vipOrders.put(o.orderNo, o);
      return ok(m("orderNo", o.orderNo, "packNo", o.orderNo, "payFee", o.orderFee, "orderFee", o.orderFee, "createTime", o.createTime));
    });
    srv.on("/order/member/pay", r -> {
      Member m = member(st, r);
      VipOrder o = st.vipOrders.get(r.need("orderNo"));
      if (o == null || o.memberId != m.memberId) throw new ApiError(404, "订单不存在");
      if (o.state != 0) throw new ApiError(409, "订单已支付");
      int type = r.needInt("payType");
      // Types 1 and 2 go to external billing and stay unpaid here; every other type is debited
      // from the member's own funds, with the pay password, and marked paid at once.
      if (type == 1 || type == 2) return billingAnswer(st, o.orderNo, type, o.orderFee);
      st.debit(m, type, r.str("payPassword"), o.orderFee, o.orderNo, "开通会员");
      st.vipPaid(o, type);
      return ok();
    });
    // ---- coupons ----
    srv.on("/coupon/page", r -> {
      Member m = member(st, r);
      List<Coupon> cs = st.coupons.values().stream().filter(c -> c.memberId == m.memberId).collect(Collectors.toList());
      // Sorted by effective state ascending, so usable coupons come first, then newest
      // memberCouponId first.
      cs.sort(Comparator.comparingInt((Coupon c) -> state(st, c)).thenComparing(c -> -c.memberCouponId));
      return page(r, cs.stream().map(c -> coupon(st, c)).collect(Collectors.toList()));
    });
    srv.on("/exchangeCoupon", r -> {
      Member m = member(st, r);
      String cdk = r.need("cdk").trim();
      JsonObject tpl = null;
      // Matching ignores case; if several templates share a cdk, the last one iterated wins.
      for (JsonObject t : st.couponTpls.values()) if (cdk.equalsIgnoreCase(s(t, "cdk"))) tpl = t;
      if (tpl == null) throw new ApiError(1030, "兑换码无效");
      // Codes are remembered uppercased, so "abc" and "ABC" count as the same code. An unknown
      // code is rejected before this line and is never marked used.
      if (!m.usedCdk.add(cdk.toUpperCase(Locale.ROOT))) throw new ApiError(1031, "兑换码已使用");
      Coupon c = st.grantCoupon(m.memberId, tpl);
      Map<String, Object> out = ok(List.of(coupon(st, c)));
      out.put("total", 1);
      return out;
    });
    // Only templates flagged newcomer are listed as packs.
    srv.on("/packs/list", r -> page(r, st.couponTpls.values().stream().filter(t -> i(t, "newcomer") == 1).map(t -> template(st, t)).collect(Collectors.toList())));
    // ---- messages ----
    srv.on("/message/page", r -> {
      Member m = member(st, r);
      // msgType 0 or below lists all types; the loop runs backwards for newest first.
      int type = r.i("msgType", 0);
      List<Object> rows = new ArrayList<>();
      for (int k = st.messages.size() - 1; k >= 0; k--) {
        Message x = st.messages.get(k);
        if (x.memberId == m.memberId && (type <= 0 || x.msgType == type))
          rows.add(m("content", x.content, "createTime", x.createTime, "link", x.link, "linkParam", x.linkParam, "messageId", x.messageId,
              "photoPath", "@BASE@/static/msg" + x.msgType + ".png", "readState", x.readState, "title", x.title, "msgType", x.msgType));
      }
      return page(r, rows);
    });
    srv.on("/message/read", r -> {
      Member m = member(st, r);
      int id = r.needInt("messageId");
      // Only the caller's own messages can be marked read; another member's id gives the same 404
      // as a missing one.
      for (Message x : st.messages) if (x.messageId == id && x.memberId == m.memberId) { x.readState = 1; return ok(); }
      throw new ApiError(404, "消息不存在");
    });
    srv.on("/message/readAll", r -> {
      Member m = member(st, r);
      int type = r.i("msgType", 0);
      for (Message x : st.messages) if (x.memberId == m.memberId && (type <= 0 || x.msgType == type)) x.readState = 1;
      return ok();
    });
    srv.on("/message/totalByState", r -> {
      Member m = member(st, r);
      // Sized 4 so msgType 1 to 3 indexes it directly; slot 0 stays unused.
      int[] n = new int[4];
      for (Message x : st.messages) if (x.memberId == m.memberId && x.readState == 0 && x.msgType >= 1 && x.msgType <= 3) n[x.msgType]++;
      return ok(m("msgOrderNum", n[1], "msgNotifyNum", n[2], "msgAdNum", n[3], "total", n[1] + n[2] + n[3]));
    });
    // ---- addresses & cities ----
    srv.on("/address/list", r -> {
      Member m = member(st, r);
      // techId is optional; with a known tech, each address's allow flag tells whether it lies
      // within that tech's orderDistance.
      JsonObject t = st.techs.get(r.i("techId", -1));
      List<Address> as = st.addresses.values().stream().filter(a -> a.memberId == m.memberId).collect(Collectors.toList());
      // The default address comes first, then newer ids.
      as.sort(Comparator.comparingInt((Address a) -> -a.defaultAddr).thenComparing(a -> -a.addrId));
      return ok(as.stream().map(a -> address(a, t)).collect(Collectors.toList()));
    });
    srv.on("/address/add", r -> {
      Member m = member(st, r);
      Address a = new Address();
      a.addrId = st.next(); a.memberId = m.memberId;
      // fillAddress validates before put, so a rejected add stores nothing; a member's first
      // address becomes the default.
      fillAddress(st, a, r);
      st.addresses.put(a.addrId, a);
      return ok(m("addrId", a.addrId));
    });
    srv.on("/address/update", r -> { fillAddress(st, myAddress(st, r), r); return ok(); });
    // Deleting the default address leaves the member with no default until one is set.
    srv.on("/address/delete", r -> { st.addresses.remove(myAddress(st, r).addrId); return ok(); });
    srv.on("/allCityList", r -> ok(cities(st, false)));
    srv.on("/hotCityList", r -> ok(cities(st, true)));
    srv.on("/area/list", r -> ok(areas(st, r)));
    // ---- misc ----
    srv.on("/version/get", r -> ok(st.seed.get("appVersion")));
    // These three endpoints append the request's parameters as an event tagged visit, channel or
    // feedback.
    srv.on("/memberVisit/add", r -> log(st, "visit", r));
    srv.on("/memberChannel/add", r -> log(st, "channel", r));
    srv.on("/suggest/add", r -> log(st, "feedback", r));
    srv.on("/fileUpload", r -> {
      // A request without files is rejected; with several files, each one is stored.
      if (r.files.isEmpty()) throw new ApiError(400, "没有上传文件");
      List<String> urls = new ArrayList<>();
      for (Object[] f : r.files) {
        // The extension runs from the last dot with every character except dots, letters and
        // digits removed: "a.JP G" gives ".JPG" and "a.b/c" gives ".bc". A name without a dot gets
        // ".bin".
        String name = (String) f[1], ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "") : ".bin";
        // The stored key is a fresh id plus the extension, so the uploaded name never picks the
        // storage key.
        String key = st.next() + ext;
        st.files.put(key, (byte[]) f[3]);
        urls.add("@BASE@/files/" + key);
      }
      // The first URL is repeated under several keys; urls holds all of them in upload order.
      return ok(m("url", urls.get(0), "path", urls.get(0), "filePath", urls.get(0), "fileUrl", urls.get(0), "urls", urls));
    });
  }

  // ---- helpers ----
  static String phone(Req r) throws ApiError {
    // Accepts exactly 11 digits starting with 1, after trimming.
    String p = r.need("phone").trim();
    if (!p.matches("1\\d{10}")) throw new ApiError(400, "手机号格式错误");
    return p;
  }

  /**
   * Strings of four characters or fewer come back whole.
   */
  static String tail(String s) { return s.length() <= 4 ? s : s.substring(s.length() - 4); }

  static String checkPassword(String p) throws ApiError {
    // Any characters are accepted; only a length of 8 to 16 inclusive is enforced.
    if (p.length() < 8 || p.length() > 16) throw new ApiError(400, "密码为8-16位字母和数字");
    return p;
  }

  static void checkIdCard(Member m, String idCard) throws ApiError {
    if (m.idCard.isEmpty()) throw new ApiError(1021, "请先完成实名认证");
    // The stored number is compared case-insensitively so a trailing X matches x.
    if (idCard.length() < 6 || !m.idCard.toUpperCase(Locale.ROOT).endsWith(idCard.toUpperCase(Locale.ROOT))) throw new ApiError(1022, "身份证号码不正确");
  }

  static Map<String, Object> login(Store st, Member m, Req r, List<Object> coupons) {
    // Device fields change only when sent.
    if (r.has("registrationId")) m.registrationId = r.str("registrationId");
    if (r.has("mobileBrand")) m.mobileBrand = r.str("mobileBrand");
    if (r.has("mobileModel")) m.mobileModel = r.str("mobileModel");
    Map<String, Object> mem = userInfo(st, m);
    mem.put("accid", "m" + m.memberId);
    mem.put("imToken", Store.md5("im" + m.memberId));
    // A new token is issued on every login; the member map gains IM credentials derived from the
    // member id.
    return m("token", st.issueToken(m), "member", mem, "coupons", coupons);
  }

  /**
   * Null for a non-VIP, which makes the level lookups that use it report no level.
   */
  static JsonObject vipLevelOf(Store st, Member m) { return st.isVip(m) ? st.vipLevels.get(m.configMemberId) : null; }

  static int level(Store st, Member m) { return i(vipLevelOf(st, m), "level"); }

  static JsonObject vip(Store st, int id) throws ApiError {
    JsonObject v = st.vipLevels.get(id);
    if (v == null) throw new ApiError(404, "会员等级不存在");
    return v;
  }

  /** UserInfoBean. */
  static Map<String, Object> userInfo(Store st, Member m) {
    JsonObject v = vipLevelOf(st, m);
    // Level is sent as a string; the password is masked; VIP expiry and id are 0 unless the member
    // is a current VIP.
    return m("memberId", m.memberId, "phone", m.phone, "realName", m.realName, "birth", m.birth, "gender", m.gender, "level", String.valueOf(i(v, "level")),
        "identifyState", m.identifyState, "setPayPasswordState", m.payPassword.isEmpty() ? 0 : 1, "nickName", m.nickName, "photoPath", m.photoPath,
        "wxName", m.openId == null ? "" : m.wxName, "password", m.password.isEmpty() ? "" : "********",
        "configMemberExpireTime", v == null ? 0 : m.configMemberExpireTime, "configMemberIcon", s(v, "icon"), "configMemberId", v == null ? 0 : m.configMemberId,
        "configMemberName", s(v, "name"), "isLeader", m.isLeader, "leaderState", m.leaderState, "parentId", m.parentId);
  }

  /** Billing answer for Alipay (1: order string) or WeChat Pay (2: OrderWxPayBean); nothing is paid until a test calls markPaid. */
  static Map<String, Object> billingAnswer(Store st, String no, int payType, int fee) throws ApiError {
    if (payType != 1 && payType != 2) throw new ApiError(400, "不支持的支付方式");
    // The order number is recorded with its pay type before the answer is built.
    st.billing.put(no, payType);
    // Alipay gets a query string with the amount in yuan.
    if (payType == 1) return ok("app_id=stand-in&out_trade_no=" + no + "&total_amount=" + yuan(fee) + "&subject=order");
    // The WeChat nonce is the first 16 hex characters of an MD5 of the order number and the
    // current time; the sign is an uppercase MD5 of the order number plus nonce.
    String nonce = Store.md5(no + st.now()).substring(0, 16);
    return ok(m("appid", "wx-stand-in", "partnerid", "1000000001", "prepayid", "prepay-" + no, "package", "Sign=WXPay", "packageStr", "Sign=WXPay",
        "noncestr", nonce, "timestamp", String.valueOf(st.now()), "sign", Store.md5(no + nonce).toUpperCase(Locale.ROOT), "orderNo", no));
  }

  /**
   * An unused coupon past its validEndTime is reported as state 3 without changing the stored
   * state.
   */
  static int state(Store st, Coupon c) { return c.state == 1 && c.validEndTime < st.now() ? 3 : c.state; }

  /** CouponListBean of a member coupon. */
  static Map<String, Object> coupon(Store st, Coupon c) {
    // Starts from the template map and overwrites the per-member fields that template() fills with
    // zeros or defaults.
    Map<String, Object> b = template(st, c.tpl);
    b.put("memberCouponId", c.memberCouponId); b.put("state", state(st, c));
    b.put("validStartTime", c.validStartTime); b.put("validEndTime", c.validEndTime);
    return b;
  }

  static Map<String, Object> template(Store st, JsonObject t) {
    List<Object> ps = new ArrayList<>();
    // Adds one projectList entry per project id in the template; techNickName is looked up only
    // when techId > 0.
    for (int pid : ints(t, "projectIds"))
      ps.add(m("couponId", i(t, "couponId"), "projectId", pid, "projectName", s(st.projects.get(pid), "projectName"), "techId", i(t, "techId"),
          "techNickName", i(t, "techId") > 0 ? s(st.techs.get(i(t, "techId")), "nickName") : ""));
    return m("catalogFirstId", i(t, "catalogFirstId"), "catalogFirstName", s(st.firsts.get(i(t, "catalogFirstId")), "catalogFirstName"),
        "catalogSecondId", i(t, "catalogSecondId"), "catalogSecondName", s(st.seconds.get(i(t, "catalogSecondId")), "catalogSecondName"),
        "catalogThirdId", 0, "catalogThirdName", "", "couponFee", i(t, "couponFee"), "couponType", i(t, "couponType"), "limitFee", i(t, "limitFee"),
        "memberCouponId", 0, "couponId", i(t, "couponId"), "name", s(t, "name"), "projectList", ps, "rate", d(t, "rate"),
        "sendType", i(t, "newcomer") == 1 ? 1 : 2, "state", 1, "validDays", i(t, "validDays"), "validStartTime", 0, "validEndTime", 0);
  }

  static boolean inRange(long t, Req r) {
    long from = r.l("startTime", 0), to = r.l("endTime", 0);
    // Bounds of 0 or below are open and both ends are inclusive: startTime 100 with endTime 0
    // keeps every t ≥ 100.
    return (from <= 0 || t >= from) && (to <= 0 || t <= to);
  }

  static List<Object> records(Store st, Member m, String kind, Req r) {
    List<Object> rows = new ArrayList<>();
    // Walks backwards so rows come newest first.
    for (int k = st.records.size() - 1; k >= 0; k--) {
      Record x = st.records.get(k);
      if (x.memberId == m.memberId && x.kind.equals(kind) && inRange(x.createTime, r))
        rows.add(m("id", x.id, "balance", x.balance, "cashType", x.cashType, "createTime", x.createTime, "orderFee", x.orderFee,
            "orderNo", x.orderNo, "remark", x.remark, "type", x.cashType));
    }
    return rows;
  }

  static Map<String, Object> card(BankCard b) {
    return m("bankCardId", b.bankCardId, "bankName", b.bankName, "cardNo", b.cardNo, "bankCode", b.bankCode, "bankIcon", b.bankIcon,
        "createTime", b.createTime, "memberId", b.memberId, "realName", b.realName, "bankAddr", b.bankAddr);
  }

  static BankCard myCard(Store st, Req r) throws ApiError {
    Member m = member(st, r);
    // Another member's card gives the same 404 as a missing one.
    BankCard b = st.bankCards.get(r.needInt("bankCardId"));
    if (b == null || b.memberId != m.memberId) throw new ApiError(404, "银行卡不存在");
    return b;
  }

  static void fillCard(Store st, BankCard b, Req r) throws ApiError {
    // Spaces are removed first, so "6222 0000 0000 0000" is checked as 16 digits.
    String no = r.need("cardNo").replace(" ", "");
    if (!no.matches("\\d{12,19}")) throw new ApiError(400, "银行卡号格式错误");
    // The same number twice for one member is refused, except for the card being updated itself.
    for (BankCard o : st.bankCards.values()) if (o != b && o.memberId == b.memberId && o.cardNo.equals(no)) throw new ApiError(409, "该银行卡已添加");
    b.cardNo = no; b.realName = r.need("realName"); b.bankName = r.need("bankName");
    b.bankCode = r.str("bankCode"); b.bankIcon = r.str("bankIcon"); b.bankAddr = r.str("bankAddr");
    // A bank that matches by name or code fills only an empty code or icon, so the first match
    // wins and sent values are kept.
    for (JsonObject k : st.arr("banks"))
      if (s(k, "name").equals(b.bankName) || s(k, "code").equals(b.bankCode)) {
        if (b.bankCode.isEmpty()) b.bankCode = s(k, "code");
        if (b.bankIcon.isEmpty()) b.bankIcon = s(k, "icon");
      }
  }

  /** Paid orders of members bound to this leader, within startTime/endTime. */
  static List<Order> subOrders(Store st, Member leader, Req r) {
    List<Order> out = new ArrayList<>();
    // Walks backwards for newest first; only direct children's orders count, and Store.earning
    // decides which ones.
    for (int k = st.orders.size() - 1; k >= 0; k--) {
      Order o = st.orders.get(k);
      Member x = st.members.get(o.memberId);
      if (x.parentId == leader.memberId && st.earning(o) && inRange(o.payTime, r)) out.add(o);
    }
    return out;
  }

  /** {settled income, pending income, withdrawable, this month's income} of a leader. */
  static int[] income(Store st, Member m) {
    int settled = 0, pending = 0, month = 0, withdrawn = 0;
    java.time.LocalDate now = java.time.Instant.ofEpochSecond(st.now()).atZone(java.time.ZoneId.systemDefault()).toLocalDate();
    // The month starts at midnight on day 1 in the system's default time zone.
    long monthStart = now.withDayOfMonth(1).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
    for (Order o : st.orders) {
      Member x = st.members.get(o.memberId);
      if (x.parentId != m.memberId || !st.earning(o)) continue;
      int inc = o.payFee * SHARE / 100;
      if (st.settled(o)) settled += inc; else pending += inc;
      if (o.payTime >= monthStart) month += inc;
    }
    // Withdrawals in state 2 aren't deducted, and the withdrawable slot is clamped at 0 so it
    // never goes negative.
    for (Withdrawal w : st.withdrawals) if (w.memberId == m.memberId && w.state != 2) withdrawn += w.orderFee;
    return new int[]{settled, pending, Math.max(0, settled - withdrawn), month};
  }

  static Map<String, Object> address(Address a, JsonObject tech) {
    int allow = 1;
    // Without a tech every address is allowed; a negative distance also marks it not allowed.
    if (tech != null) { long dd = distance(a.lat, a.lon, d(tech, "lat"), d(tech, "lon")); allow = dd >= 0 && dd <= i(tech, "orderDistance") ? 1 : 0; }
    return m("addrId", a.addrId, "realName", a.realName, "phone", a.phone, "provinceId", a.provinceId, "provinceName", a.provinceName,
        "cityId", a.cityId, "cityName", a.cityName, "districtId", a.districtId, "districtName", a.districtName, "streetId", a.streetId,
        "streetName", a.streetName, "addrDetail", a.addrDetail, "lon", a.lon, "lat", a.lat, "defaultAddr", a.defaultAddr, "allow", allow);
  }

  static Address myAddress(Store st, Req r) throws ApiError {
    Member m = member(st, r);
    // Both addrId and addressId are accepted as the key.
    Address a = st.addresses.get(r.i("addrId", r.i("addressId", -1)));
    if (a == null || a.memberId != m.memberId) throw new ApiError(404, "地址不存在");
    return a;
  }

  static void fillAddress(Store st, Address a, Req r) throws ApiError {
    String[][] keys = {{"realName", "name", "contactName", "consignee"}, {"phone", "mobile", "contactPhone"}, {"addrDetail", "detailsAddress", "detailAddress", "address"}, {"provinceId"}, {"provinceName"}, {"cityId"}, {"cityName"},
        {"districtId"}, {"districtName"}, {"streetId"}, {"streetName"}};
    String[] vals = {a.realName, a.phone, a.addrDetail, a.provinceId, a.provinceName, a.cityId, a.cityName, a.districtId, a.districtName, a.streetId, a.streetName};
    // Each field takes the last alias present in its list; a field with no key keeps its current
    // value, so updates can be partial.
    for (int k = 0; k < keys.length; k++) for (String key : keys[k]) if (r.has(key)) vals[k] = r.str(key);
    // Validation runs on the merged values, so an update that omits phone still needs the stored
    // phone to be valid.
    if (vals[0].isEmpty()) throw new ApiError(400, "请填写联系人");
    if (!vals[1].matches("1\\d{10}")) throw new ApiError(400, "手机号格式错误");
    if (vals[2].isEmpty()) throw new ApiError(400, "请填写详细地址");
    a.realName = vals[0]; a.phone = vals[1]; a.addrDetail = vals[2]; a.provinceId = vals[3]; a.provinceName = vals[4]; a.cityId = vals[5];
    a.cityName = vals[6]; a.districtId = vals[7]; a.districtName = vals[8]; a.streetId = vals[9]; a.streetName = vals[10];
    a.lon = r.d("lon", a.lon); a.lat = r.d("lat", a.lat);
    // Looks at defaultAddr, then defaultAddress, then isDefault, and otherwise keeps the current
    // flag.
    int def = r.i("defaultAddr", r.i("defaultAddress", r.i("isDefault", a.defaultAddr)));
    boolean first = st.addresses.values().stream().noneMatch(x -> x.memberId == a.memberId && x != a);
    // A member's only address is always the default.
    a.defaultAddr = def == 1 || first ? 1 : 0;
    // Setting a default clears the flag on the member's other addresses, so at most one stays
    // marked.
    if (a.defaultAddr == 1) for (Address x : st.addresses.values()) if (x.memberId == a.memberId && x != a) x.defaultAddr = 0;
  }

  static List<Object> cities(Store st, boolean hotOnly) {
    List<Object> out = new ArrayList<>();
    for (JsonObject c : st.arr("cities"))
      if (!hotOnly || i(c, "hot") == 1)
        out.add(m("cityId", s(c, "cityId"), "cityName", s(c, "cityName"), "id", s(c, "cityId"), "name", s(c, "cityName"), "letter", s(c, "letter"),
            "firstLetter", s(c, "letter"), "provinceId", s(c, "provinceId"), "provinceName", s(c, "provinceName"), "lat", d(c, "lat"), "lon", d(c, "lon"),
            "districtName", s(objs(c.getAsJsonArray("districts")).get(0), "districtName"))); // the city's central district: its first
    return out;
  }

  /** Children of provinceId / cityId / districtId / parentId (any level); provinces when none is given. */
  static List<Object> areas(Store st, Req r) {
    // Precedence is parentId, then districtId, then cityId, then provinceId.
    String parent = r.str("parentId", r.str("districtId", r.str("cityId", r.str("provinceId", ""))));
    List<Object> out = new ArrayList<>();
    Set<String> seen = new HashSet<>();
    for (JsonObject c : st.arr("cities")) {
      // With no parent, one row is made per distinct province in first-seen order.
      if (parent.isEmpty()) { if (seen.add(s(c, "provinceId"))) out.add(area(s(c, "provinceId"), s(c, "provinceName"), "0", 1)); continue; }
      if (parent.equals(s(c, "provinceId"))) out.add(area(s(c, "cityId"), s(c, "cityName"), parent, 2));
      for (JsonObject dd : objs(c.getAsJsonArray("districts"))) {
        if (parent.equals(s(c, "cityId"))) out.add(area(s(dd, "districtId"), s(dd, "districtName"), parent, 3));
        // An id matching at several levels adds rows for each level; levels run 1 province, 2
        // city, 3 district, 4 street.
        if (parent.equals(s(dd, "districtId"))) for (JsonObject x : objs(dd.getAsJsonArray("streets"))) out.add(area(s(x, "streetId"), s(x, "streetName"), parent, 4));
      }
    }
    return out;
  }

  static Map<String, Object> area(String id, String name, String parent, int level) {
    return m("id", id, "areaId", id, "name", name, "areaName", name, "parentId", parent, "level", level);
  }

  static Map<String, Object> log(Store st, String kind, Req r) {
    // A copy of the parameters is taken, so adding kind and time doesn't change the request; a
    // parameter with either name is overwritten.
    Map<String, Object> e = new LinkedHashMap<>(r.p);
    e.put("kind", kind);
    e.put("time", st.now());
    st.events.add(e);
    return ok();
  }
}
