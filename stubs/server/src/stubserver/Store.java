// Stand-in for the app's backend: own code, for running and testing the app on this machine.
// Store: the in-memory state (members, tokens, SMS codes, addresses, carts, orders, coupons, wallet...)
// plus the seed catalogue read from seed.json, and the business rules shared by the handler groups.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.StubServer.ApiError;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;

public class Store {
  // ---- seed (read-only catalogue) ----
  final JsonObject seed;
  final Map<Integer, JsonObject> projects = new LinkedHashMap<>(), skus = new LinkedHashMap<>(),
      items = new LinkedHashMap<>(), techs = new LinkedHashMap<>(), shops = new LinkedHashMap<>(),
      firsts = new LinkedHashMap<>(), seconds = new LinkedHashMap<>(), vipLevels = new LinkedHashMap<>(),
      couponTpls = new LinkedHashMap<>();
  final Map<Integer, Integer> skuProject = new HashMap<>();

  // ---- state ----
  final Map<Integer, Member> members = new LinkedHashMap<>();
  final Map<String, Integer> tokens = new HashMap<>();
  final Map<String, String[]> smsCodes = new HashMap<>(); // phone -> {code, type, sentAt}
  final Map<Integer, Address> addresses = new LinkedHashMap<>();
  final Map<Integer, CartLine> cart = new LinkedHashMap<>();
  final Map<Integer, Coupon> coupons = new LinkedHashMap<>();
  final List<Order> orders = new ArrayList<>();
  final List<Reverse> reverses = new ArrayList<>();
  final List<Comment> comments = new ArrayList<>();
  final List<Message> messages = new ArrayList<>();
  final Map<Integer, BankCard> bankCards = new LinkedHashMap<>();
  final List<Record> records = new ArrayList<>();
  final List<Withdrawal> withdrawals = new ArrayList<>();
  final Map<String, VipOrder> vipOrders = new LinkedHashMap<>();
  final Map<String, TopUp> topUps = new LinkedHashMap<>();
  final Map<String, Integer> billing = new LinkedHashMap<>(); // payment no -> requested payType (1 Alipay, 2 WeChat)
  final Map<String, String[]> certify = new HashMap<>(); // certifyId -> {memberId, approved(0/1), realName, idCard}
  final Map<String, byte[]> files = new HashMap<>();
  final List<Map<String, Object>> events = new ArrayList<>(); // visits, channels, feedback, complaints, police...
  long clockOffset;
  private int seq = 1000;
  private final SecureRandom rnd = new SecureRandom();

  public Store(Path seedPath) throws IOException {
    seed = JsonParser.parseString(new String(Files.readAllBytes(seedPath), StandardCharsets.UTF_8)).getAsJsonObject();
    for (JsonObject f : arr("catalog")) {
      firsts.put(i(f, "catalogFirstId"), f);
      for (JsonObject s : objs(f.getAsJsonArray("seconds"))) { s.addProperty("catalogFirstId", i(f, "catalogFirstId")); seconds.put(i(s, "catalogSecondId"), s); }
    }
    for (JsonObject p : arr("projects")) {
      int pid = i(p, "projectId");
      projects.put(pid, p);
      if (!p.has("bizCode")) p.addProperty("bizCode", s(firsts.get(i(p, "catalogFirstId")), "bizCode"));
      if (!p.has("mainImage")) p.addProperty("mainImage", "@BASE@/static/p" + pid + ".png");
      for (JsonObject k : objs(p.getAsJsonArray("skus"))) { skus.put(i(k, "skuId"), k); skuProject.put(i(k, "skuId"), pid); }
      for (JsonObject it : objs(p.getAsJsonArray("items"))) { it.addProperty("projectId", pid); items.put(i(it, "itemId"), it); }
    }
    for (JsonObject t : arr("techs")) techs.put(i(t, "techId"), t);
    for (JsonObject s : arr("shops")) shops.put(i(s, "id"), s);
    for (JsonObject v : arr("vipLevels")) vipLevels.put(i(v, "id"), v);
    for (JsonObject c : arr("couponTemplates")) couponTpls.put(i(c, "couponId"), c);
    long now = now();
    for (JsonObject r : arr("reviews")) {
      Comment c = new Comment();
      c.id = next(); c.projectId = i(r, "projectId"); c.techId = i(r, "techId"); c.shopId = i(r, "shopId");
      c.nickName = s(r, "nickName"); c.phone = s(r, "phone"); c.score = i(r, "score"); c.comment = s(r, "comment");
      c.commentPic = s(r, "commentPic"); c.shopScore = i(r, "shopScore"); c.shopComment = s(r, "shopComment");
      c.shopCommentPic = ""; c.createTime = now - 86400L * i(r, "daysAgo"); c.photoPath = "@BASE@/static/avatar.png";
      c.skuId = objs(projects.get(c.projectId).getAsJsonArray("skus")).get(0).get("skuId").getAsInt();
      comments.add(c);
    }
  }

  // ---- entities ----
  static class Member {
    int memberId, parentId, isLeader, leaderState, identifyState, configMemberId, walletAmount, balanceAmount;
    String phone, password = "", payPassword = "", nickName, photoPath = "", gender = "0", birth = "", realName = "",
        idCard = "", openId, wxName = "", unionId = "", headImgUrl = "", registrationId = "", mobileBrand = "", mobileModel = "";
    long configMemberExpireTime, createTime, bindTime;
    boolean cancelled;
    final Set<Integer> follows = new LinkedHashSet<>();
    final Set<String> usedCdk = new HashSet<>();
  }

  static class Address {
    int addrId, memberId, defaultAddr;
    String realName = "", phone = "", provinceId = "", provinceName = "", cityId = "", cityName = "", districtId = "",
        districtName = "", streetId = "", streetName = "", addrDetail = "";
    double lon, lat;
  }

  static class CartLine { int memberCartId, memberId, skuId, quantity, checked = 1; long createTime; }

  static class Coupon { int memberCouponId, memberId, state = 1; long validStartTime, validEndTime; JsonObject tpl; String lockedBy; }

  static class Line { // a service sku line or a commodity item line of an order
    int id, quantity, price, refundQuantity, state;
    String name = "", unit = "", subOrderNo = "", reverseNo, photoPath = "", brandName = "", specification = "";
    Integer reverseState;
    int times;
    long createTime;
  }

  static class SubOrder { String subOrderNo; int itemId, quantity, price, orderFee, state, payType; String name; long createTime; }

  static class Order {
    int id, memberId, projectId, shopId, orderType, state = 0, preRefundState = -1, payType, memServiceTimeChangeNum, addOnFlag;
    String orderNo, packNo, cartPackNo, bizCode, remark = "", serviceDate, serviceTime;
    Integer businessId, memberCouponId, lastSubOrderState;
    int orderFee, itemFee, payFee, couponFee, memberDiscountFee, activityDiscountFee, cartCouponFee, refundFee;
    long createTime, payTime, finishTime;
    Address addr;
    final List<Line> skus = new ArrayList<>(), items = new ArrayList<>();
    final List<SubOrder> subs = new ArrayList<>();
    boolean deleted, commented;
    Map<String, Object> factoryException;
    String qualityPhotoList = "", servicePhotoList = "";
  }

  static class Reverse {
    int id, memberId, itemType, state = 500, reasonId, quantity, reverseTotalFee, actualRefundFee, skuId, prevState;
    String reverseNo, orderNo, orderLineNo, reason = "", remark = "", photoList = "";
    long createTime;
    boolean deleted;
  }

  static class Comment {
    int id, memberId, projectId, techId, shopId, skuId, score, shopScore;
    String orderNo, nickName = "", phone = "", photoPath = "", comment = "", commentPic = "", shopComment = "", shopCommentPic = "";
    long createTime;
  }

  static class Message { int messageId, memberId, msgType, readState; String title, content, link, linkParam; long createTime; }

  static class BankCard { int bankCardId, memberId; String bankName, cardNo, bankCode, bankIcon, realName, bankAddr; long createTime; }

  static class Record { int id, memberId, cashType, orderFee, balance; String kind, orderNo, remark; long createTime; }

  static class Withdrawal { int memberId, orderFee, payFee, brokerFee, balanceBrokerFee, state; String orderNo, bankName, cardNo, realName, bankAddr, reason = ""; long createTime; }

  static class VipOrder { String orderNo; int memberId, configMemberId, orderFee, orderType, shopId, state, payType; long createTime, payTime; }

  static class TopUp { String no; int memberId, orderFee, discountFee, payMethod, state; long createTime; }

  // ---- small helpers ----
  List<JsonObject> arr(String key) { return objs(seed.getAsJsonArray(key)); }

  static List<JsonObject> objs(JsonArray a) {
    List<JsonObject> out = new ArrayList<>();
    if (a != null) for (JsonElement e : a) out.add(e.getAsJsonObject());
    return out;
  }

  static String s(JsonObject o, String k) { return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }
  static int i(JsonObject o, String k) { return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0; }
  static double d(JsonObject o, String k) { return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0; }

  static List<Integer> ints(JsonObject o, String k) {
    List<Integer> out = new ArrayList<>();
    if (o != null && o.has(k)) for (JsonElement e : o.getAsJsonArray(k)) out.add(e.getAsInt());
    return out;
  }

  long now() { return System.currentTimeMillis() / 1000 + clockOffset; }
  int next() { return ++seq; }
  String no(String prefix) { return prefix + now() + (++seq); }
  String token() { byte[] b = new byte[16]; rnd.nextBytes(b); return hex(b); }
  // six digits: the app's code box (PayPasswordEditText) signs in once six are typed
  String smsCode() { return String.format("%06d", rnd.nextInt(1000000)); }

  static String hex(byte[] b) { StringBuilder sb = new StringBuilder(); for (byte x : b) sb.append(String.format("%02x", x)); return sb.toString(); }

  static String md5(String s) {
    try { return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))); }
    catch (Exception e) { throw new IllegalStateException(e); }
  }

  /** Pay passwords arrive MD5-hashed; a bare 6-digit value (e.g. set by a test) is hashed here so both compare. */
  static String payHash(String p) {
    if (p == null || p.isEmpty()) return "";
    return p.matches("\\d{6}") ? md5(p) : p.toLowerCase(Locale.ROOT);
  }

  /** Great-circle distance in metres, rounded (the app shows metres / km). */
  static long distance(double lat1, double lon1, double lat2, double lon2) {
    if ((lat1 == 0 && lon1 == 0) || (lat2 == 0 && lon2 == 0)) return -1;
    double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
    double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
    double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
    return Math.round(2 * r * Math.asin(Math.sqrt(a)));
  }

  static String mask(String phone) { return phone != null && phone.length() >= 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone == null ? "" : phone; }

  // ---- members & auth ----
  Member memberByPhone(String phone) {
    for (Member m : members.values()) if (!m.cancelled && phone != null && phone.equals(m.phone)) return m;
    return null;
  }

  Member memberByOpenId(String openId) {
    for (Member m : members.values()) if (!m.cancelled && openId != null && openId.equals(m.openId)) return m;
    return null;
  }

  Member createMember(String phone) {
    Member m = new Member();
    m.memberId = next(); m.phone = phone; m.createTime = now();
    m.nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
    members.put(m.memberId, m);
    for (JsonObject t : couponTpls.values()) if (i(t, "newcomer") == 1) grantCoupon(m.memberId, t);
    return m;
  }

  String issueToken(Member m) { String t = token(); tokens.put(t, m.memberId); return t; }

  /** Stands in for the SMS gateway: the code is printed on the server's console. */
  void sendSms(String phone, String type) {
    String code = smsCode();
    smsCodes.put(phone, new String[]{code, type == null ? "" : type, String.valueOf(now())});
    System.out.println("SMS to " + phone + " (" + (type == null ? "" : type) + "): code " + code);
  }

  /** True when code is the last one sent to phone within 10 minutes. */
  boolean checkSms(String phone, String code) {
    String[] c = smsCodes.get(phone);
    return c != null && c[0].equals(code) && now() - Long.parseLong(c[2]) <= 600;
  }

  boolean isVip(Member m) { return m != null && m.configMemberId > 0 && m.configMemberExpireTime > now(); }

  // ---- coupons ----
  Coupon grantCoupon(int memberId, JsonObject tpl) {
    Coupon c = new Coupon();
    c.memberCouponId = next(); c.memberId = memberId; c.tpl = tpl;
    c.validStartTime = now(); c.validEndTime = now() + 86400L * Math.max(1, i(tpl, "validDays"));
    coupons.put(c.memberCouponId, c);
    return c;
  }

  /** Usable coupons of a member for the given projects and amount. */
  List<Coupon> usableCoupons(int memberId, Collection<Integer> projectIds, int fee) {
    List<Coupon> out = new ArrayList<>();
    for (Coupon c : coupons.values()) {
      if (c.memberId != memberId || c.state != 1 || c.validEndTime < now()) continue;
      if (discountOf(c, projectIds, fee, 0) > 0) out.add(c);
    }
    return out;
  }

  /** The amount a coupon takes off `fee`; 0 when it does not apply. unitPrice serves the free-order type. */
  int discountOf(Coupon c, Collection<Integer> projectIds, int fee, int unitPrice) {
    JsonObject t = c.tpl;
    List<Integer> limited = ints(t, "projectIds");
    boolean applies = projectIds.isEmpty();
    for (int pid : projectIds) {
      JsonObject p = projects.get(pid);
      if (p == null) continue;
      boolean ok = (limited.isEmpty() || limited.contains(pid))
          && (i(t, "catalogFirstId") == 0 || i(t, "catalogFirstId") == i(p, "catalogFirstId"))
          && (i(t, "catalogSecondId") == 0 || i(t, "catalogSecondId") == i(p, "catalogSecondId"));
      applies |= ok;
    }
    if (!applies || fee <= 0 || fee < i(t, "limitFee")) return 0;
    switch (i(t, "couponType")) {
      case 1: case 2: return Math.min(fee, i(t, "couponFee"));
      case 3: return fee - (int) Math.round(fee * d(t, "rate"));
      case 4: return Math.min(fee, unitPrice > 0 ? unitPrice : fee);
      default: return 0;
    }
  }

  // ---- catalogue helpers ----
  int lowestPrice(JsonObject p) {
    int min = Integer.MAX_VALUE;
    for (JsonObject k : objs(p.getAsJsonArray("skus"))) min = Math.min(min, i(k, "price"));
    return min == Integer.MAX_VALUE ? 0 : min;
  }

  int maxPrice(JsonObject p) {
    int max = 0;
    for (JsonObject k : objs(p.getAsJsonArray("skus"))) max = Math.max(max, i(k, "price"));
    return max;
  }

  boolean inDistrict(JsonObject p, String district) {
    List<String> ds = new ArrayList<>();
    if (p.has("districts")) for (JsonElement e : p.getAsJsonArray("districts")) ds.add(e.getAsString());
    return ds.isEmpty() || district == null || district.isEmpty() || ds.contains(district) || !knownDistrict(district);
  }

  boolean knownDistrict(String name) {
    for (JsonObject c : arr("cities")) for (JsonObject dd : objs(c.getAsJsonArray("districts"))) if (name.equals(s(dd, "districtName"))) return true;
    return false;
  }

  /** Paid orders of a project (the app adds the seeded virtualSales itself when it shows a count). */
  int sales(JsonObject p) {
    int n = 0;
    for (Order o : orders) if (o.projectId == i(p, "projectId") && o.payTime > 0) n++;
    return n;
  }

  int popularity(JsonObject p) { return sales(p) + i(p, "virtualSales"); }

  /** Paid orders of a member (0 = newcomer: the app shows newcomer prices). */
  int memberOrders(Member m) {
    int n = 0;
    if (m != null) for (Order o : orders) if (o.memberId == m.memberId && o.payTime > 0) n++;
    return n;
  }

  int techOrders(int techId) {
    int n = 0;
    for (Order o : orders) if (o.businessId != null && o.businessId == techId && o.payTime > 0) n++;
    return n;
  }

  double techScore(int techId) {
    double sum = d(techs.get(techId), "score") * 10; int n = 10;
    for (Comment c : comments) if (c.techId == techId && c.score > 0) { sum += c.score; n++; }
    return Math.round(sum / n * 10) / 10.0;
  }

  List<Integer> projectsOfTech(int techId) {
    List<Integer> out = new ArrayList<>();
    for (JsonObject p : projects.values()) if (ints(p, "techIds").contains(techId)) out.add(i(p, "projectId"));
    return out;
  }

  /** Nearest shop offering the project (or any shop when projectId is 0). */
  JsonObject nearestShop(int projectId, double lat, double lon) {
    JsonObject best = null; long bd = Long.MAX_VALUE;
    for (JsonObject s : shops.values()) {
      if (projectId > 0 && !ints(projects.get(projectId), "shopIds").contains(i(s, "id"))) continue;
      long dist = distance(lat, lon, d(s, "lat"), d(s, "lon"));
      if (dist < 0) dist = Long.MAX_VALUE - 1;
      if (best == null || dist < bd) { best = s; bd = dist; }
    }
    return best;
  }

  static final String[] PERIODS = {"09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00"};

  /** Whether tech is booked by an active order at date/time. */
  boolean techBusy(int techId, String date, String time, String exceptOrderNo) {
    for (Order o : orders)
      if (o.businessId != null && o.businessId == techId && date.equals(o.serviceDate) && time.equals(o.serviceTime)
          && !o.orderNo.equals(exceptOrderNo) && isActive(o)) return true;
    return false;
  }

  static boolean isActive(Order o) {
    return "WASH".equals(o.bizCode) ? o.state <= 9 || o.state == 100 : o.state <= 4 || o.state == 9 || o.state == 100;
  }

  /** True when date+time is in the past (times in the stand-in's local zone). */
  boolean isPast(String date, String time) {
    try {
      java.time.LocalDateTime t = java.time.LocalDateTime.parse(date + "T" + (time.length() == 5 ? time : time.substring(0, 5)));
      return t.atZone(java.time.ZoneId.systemDefault()).toEpochSecond() < now();
    } catch (Exception e) { return false; }
  }

  String today() { return java.time.Instant.ofEpochSecond(now()).atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString(); }

  /** Earliest free slot of a tech today or tomorrow, e.g. "今天 14:00". */
  String recentlyTime(int techId) {
    String d0 = today(), d1 = java.time.LocalDate.parse(d0).plusDays(1).toString();
    for (String d : new String[]{d0, d1}) for (String p : PERIODS)
      if (!isPast(d, p) && !techBusy(techId, d, p, "")) return (d.equals(d0) ? "今天 " : "明天 ") + p;
    return "";
  }

  // ---- orders ----
  Order order(String orderNo) {
    for (Order o : orders) if (o.orderNo.equals(orderNo)) return o;
    return null;
  }

  List<Order> pack(String packNo) {
    List<Order> out = new ArrayList<>();
    for (Order o : orders) if (packNo != null && (packNo.equals(o.packNo) || packNo.equals(o.cartPackNo))) out.add(o);
    return out;
  }

  SubOrder sub(String subOrderNo) {
    for (Order o : orders) for (SubOrder s : o.subs) if (s.subOrderNo.equals(subOrderNo)) return s;
    return null;
  }

  Order orderOfSub(String subOrderNo) {
    for (Order o : orders) for (SubOrder s : o.subs) if (s.subOrderNo.equals(subOrderNo)) return o;
    return null;
  }

  int cancelledState(Order o) { return "WASH".equals(o.bizCode) ? 12 : 7; }

  void cancelOrder(Order o, String why) {
    o.state = cancelledState(o);
    for (Coupon c : coupons.values()) if (o.orderNo.equals(c.lockedBy) || (o.cartPackNo != null && o.cartPackNo.equals(c.lockedBy) && allCancelled(o.cartPackNo))) { c.state = 1; c.lockedBy = null; }
    billing.remove(o.packNo); billing.remove(o.orderNo);
    msg(o.memberId, 1, "订单已取消", "订单" + o.orderNo + why, "orderDetail", "{\"orderNo\":\"" + o.orderNo + "\",\"bizCode\":\"" + o.bizCode + "\"}");
  }

  private boolean allCancelled(String cartPackNo) {
    for (Order x : pack(cartPackNo)) if (x.state != cancelledState(x)) return false;
    return true;
  }

  /** Unpaid orders expire after 30 minutes. */
  void sweep() {
    for (Order o : orders) if (o.state == 0 && o.payTime == 0 && now() - o.createTime > 1800) cancelOrder(o, "超时未支付，已自动取消");
  }

  /** Marks an order paid (wallet/balance after debit, or a billing confirmation). */
  void orderPaid(Order o, int payType) {
    o.payType = payType; o.payTime = now();
    o.state = o.serviceDate != null && !o.serviceDate.isEmpty() ? 1 : 100;
    billing.remove(o.packNo); billing.remove(o.orderNo);
    if (o.cartPackNo != null) billing.remove(o.cartPackNo);
    msg(o.memberId, 1, "支付成功", "订单" + o.orderNo + "已支付" + yuan(o.payFee) + "元", "orderDetail", "{\"orderNo\":\"" + o.orderNo + "\",\"bizCode\":\"" + o.bizCode + "\"}");
  }

  void subPaid(Order o, SubOrder s, int payType) {
    s.state = 2; s.payType = payType; o.lastSubOrderState = 2;
    Line l = new Line();
    JsonObject it = items.get(s.itemId);
    l.id = s.itemId; l.name = s.name; l.quantity = s.quantity; l.price = s.price; l.subOrderNo = s.subOrderNo; l.createTime = now();
    l.brandName = s(it, "brandName"); l.specification = s(it, "specification"); l.photoPath = "@BASE@/static/i" + s.itemId + ".png"; l.state = 1;
    o.items.add(l);
    billing.remove(s.subOrderNo);
  }

  static String yuan(int fen) { return String.format("%d.%02d", fen / 100, fen % 100); }

  /** Debits a wallet (payType 3) or balance (payType 4) payment after checking the MD5 pay password. */
  void debit(Member m, int payType, String payPassword, int fee, String orderNo, String remark) throws ApiError {
    if (payType != 3 && payType != 4) throw new ApiError(400, "不支持的支付方式");
    if (m.payPassword.isEmpty()) throw new ApiError(1001, "请先设置支付密码");
    if (!m.payPassword.equals(payHash(payPassword))) throw new ApiError(1002, "支付密码错误");
    int have = payType == 3 ? m.walletAmount : m.balanceAmount;
    if (have < fee) throw new ApiError(1003, payType == 3 ? "钱包余额不足" : "账户余额不足");
    if (payType == 3) m.walletAmount -= fee; else m.balanceAmount -= fee;
    record(m, payType == 3 ? "wallet" : "balance", 2, fee, orderNo, remark);
  }

  void record(Member m, String kind, int cashType, int fee, String orderNo, String remark) {
    Record r = new Record();
    r.id = next(); r.memberId = m.memberId; r.kind = kind; r.cashType = cashType; r.orderFee = fee; r.orderNo = orderNo; r.remark = remark;
    r.balance = "wallet".equals(kind) ? m.walletAmount : m.balanceAmount; r.createTime = now();
    records.add(r);
  }

  void msg(int memberId, int type, String title, String content, String link, String linkParam) {
    Message m = new Message();
    m.messageId = next(); m.memberId = memberId; m.msgType = type; m.title = title; m.content = content;
    m.link = link == null ? "" : link; m.linkParam = linkParam == null ? "" : linkParam; m.createTime = now();
    messages.add(m);
  }

  // ---- VIP & top-up completion ----
  void vipPaid(VipOrder v, int payType) {
    Member m = members.get(v.memberId);
    JsonObject lvl = vipLevels.get(v.configMemberId);
    v.state = 1; v.payType = payType; v.payTime = now();
    long base = m.configMemberId == v.configMemberId && m.configMemberExpireTime > now() ? m.configMemberExpireTime : now();
    m.configMemberId = v.configMemberId;
    m.configMemberExpireTime = base + 86400L * Math.max(1, i(lvl, "days"));
    billing.remove(v.orderNo);
    msg(m.memberId, 2, "会员开通成功", "您已成为" + s(lvl, "name"), "memberHome", "");
  }

  void topUpPaid(TopUp t, int payType) {
    Member m = members.get(t.memberId);
    t.state = 1;
    m.walletAmount += t.orderFee + t.discountFee;
    record(m, "wallet", 1, t.orderFee + t.discountFee, t.no, t.discountFee > 0 ? "充值(含赠送" + yuan(t.discountFee) + "元)" : "充值");
    billing.remove(t.no);
    msg(m.memberId, 2, "充值成功", "钱包到账" + yuan(t.orderFee + t.discountFee) + "元", "memberWallet", "");
  }

  /** Billing confirmation for an Alipay/WeChat payment: only a test's own call reaches this. */
  boolean markPaid(String no) {
    Integer type = billing.getOrDefault(no, 1);
    VipOrder v = vipOrders.get(no);
    if (v != null && v.state == 0) { vipPaid(v, type); return true; }
    TopUp t = topUps.get(no);
    if (t != null && t.state == 0) { topUpPaid(t, type); return true; }
    SubOrder s = sub(no);
    if (s != null && s.state == 1) { subPaid(orderOfSub(no), s, type); return true; }
    boolean any = false;
    for (Order o : orders)
      if ((no.equals(o.orderNo) || no.equals(o.packNo) || no.equals(o.cartPackNo)) && o.state == 0 && o.payTime == 0) { orderPaid(o, type); any = true; }
    billing.remove(no);
    return any;
  }

  // ---- refunds (after-sales outcome) ----
  static final Set<Integer> REFUNDED = new HashSet<>(Arrays.asList(102, 206, 209, 304, 307));
  static final Set<Integer> REVERSE_CLOSED = new HashSet<>(Arrays.asList(102, 206, 209, 304, 307, 210, 308, 410, 501, 502, 503));

  void setReverseState(Reverse r, int state) {
    r.state = state;
    Order o = order(r.orderNo);
    if (o == null) return;
    for (Line l : o.skus) if (r.reverseNo.equals(l.reverseNo)) l.reverseState = state;
    if (REFUNDED.contains(state)) {
      r.actualRefundFee = r.reverseTotalFee;
      Member m = members.get(o.memberId);
      int pt = o.payType;
      if (r.itemType == 2) { SubOrder s = sub(r.orderLineNo); if (s != null) pt = s.payType; }
      if (pt == 3) { m.walletAmount += r.actualRefundFee; record(m, "wallet", 1, r.actualRefundFee, o.orderNo, "退款"); }
      if (pt == 4) { m.balanceAmount += r.actualRefundFee; record(m, "balance", 1, r.actualRefundFee, o.orderNo, "退款"); }
      o.refundFee += r.actualRefundFee;
      if (r.itemType == 1) o.state = "WASH".equals(o.bizCode) ? 13 : 10;
      msg(o.memberId, 1, "退款成功", "售后单" + r.reverseNo + "已退款" + yuan(r.actualRefundFee) + "元", "orderDetail", "{\"orderNo\":\"" + o.orderNo + "\",\"reverseNo\":\"" + r.reverseNo + "\"}");
    } else if (REVERSE_CLOSED.contains(state) && r.itemType == 1 && r.prevState >= 0 && o.state == 9) {
      o.state = r.prevState;
    }
    if (r.itemType == 2 && REVERSE_CLOSED.contains(state) && !REFUNDED.contains(state))
      for (Line l : o.items) if (l.subOrderNo.equals(r.orderLineNo)) l.refundQuantity = Math.max(0, l.refundQuantity - r.quantity);
  }

  /** Commission share (percent) a group leader earns on the paid orders of members bound to him. */
  static final int SHARE = 10;

  boolean settled(Order o) { return "WASH".equals(o.bizCode) ? o.state == 10 || o.state == 11 : o.state == 5 || o.state == 6; }

  boolean earning(Order o) { return o.payTime > 0 && o.state != 7 && o.state != 8 && o.state != 10 && o.state != 12 && o.state != 13; }
}
