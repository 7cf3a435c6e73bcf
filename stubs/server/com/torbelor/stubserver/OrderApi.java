/*
 * Stand-in for the app's server (not app code): the shop's order requests on api.wallet.example,
 * and the notice UnionPay's server sends when a card payment is done.
 */
package com.torbelor.stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.torbelor.stubserver.ShopData.Goods;
import com.torbelor.stubserver.ShopData.Order;
import com.torbelor.stubserver.ShopData.Shop;
import com.torbelor.stubserver.Store.User;

/**
 * Orders of the shop's stores (/sku/...), answered in JsonApi's envelope. An order is placed
 * unpaid (state "0"); it is paid (state "1", with the goods code the store hands the goods out
 * against) by points or by a card channel, or cancelled (state "2") by the user with a reason; points
 * paid, and paid back on a cancel, are a purchase and an income on the points statement. An
 * unpaid order not paid within {@link #PAY_SECONDS} of being placed is cancelled when next read.
 * Delivery (shipping type "2") is for stores of type 1 that deliver, at or above the store's
 * smallest delivered order, with the delivery fee below its free-delivery total; the time asked
 * must fall in the store's hours. A cancelled or completed order may be deleted. The orders list
 * (/sku/orders) is ShopApi's. An official points package is ordered as an unpaid order of no store
 * (/sku/buyPoints), paid by a card channel; once paid, its points and gift points go to the buyer.
 */
public class OrderApi {

	/** How long an unpaid order may be paid, in seconds. */
	public static final long PAY_SECONDS = 600;

	/** What the server keeps of an order beyond ShopApi's list. Times in ms. */
	public static class Sale extends Order {
		public String type;
		public String shipping;
		public String sendTime;
		public BigDecimal sendCost;
		public BigDecimal goodsTotal;
		public String remark;
		public String sellerRemark = "";
		public String goodsCode = "";
		public String consumeName = "";
		public String consumeTel = "";
		public String consumeAdd = "";
		/** id, name, price, amount, image of each goods item */
		public final List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		/** card trade number (UnionPay tn or WeChat prepay id) -> channel */
		final Map<String, String> trades = new LinkedHashMap<String, String>();
	}

	/** An order of an official points package: the points (gift included) it gives once paid. */
	public static class PointsOrder extends Sale {
		public BigDecimal points;
	}

	private final Store store;
	private final ShopData shop;

	public OrderApi(Store store) {
		this.store = store;
		this.shop = store.shop;
	}

	/** The reply for an order path, or null for a path it doesn't serve. */
	public String handle(String path, Map<String, String> p) {
		switch (path) {
		case "/sku/submitOrder":
			return submit(p);
		case "/sku/orderDetail":
			return detail(p);
		case "/sku/cancelOrder":
			return cancel(p);
		case "/sku/deleteOrder":
			return delete(p);
		case "/sku/payOrder":
			return payByPoints(p);
		case "/sku/payRequest":
			return payRequest(p);
		case "/sku/unionNotify":
			return unionNotify(p);
		case "/sku/buyPoints":
			return buyPoints(p);
		default:
			return null;
		}
	}

	/** The order with this code, or null. */
	public synchronized Sale order(String code) {
		for (Order o : all()) {
			if (o.code.equals(code) && o instanceof Sale) {
				return expire((Sale) o);
			}
		}
		return null;
	}

	/** An order as the orders list shows it: all of it, once expired if it was not paid in time. */
	Map<String, Object> row(Order o) {
		return json(expire((Sale) o));
	}

	private String submit(Map<String, String> p) {
		String a = "OrderSubmit";
		User u = user(p);
		if (u == null) {
			return invalid(a);
		}
		Shop s = shop.shop(p.get("storeId"));
		if (s == null) {
			return JsonApi.reply(a, 0, "Store not found", null);
		}
		Sale o = new Sale();
		o.type = s.type;
		o.shipping = p.getOrDefault("payMode", "");
		o.goodsTotal = BigDecimal.ZERO;
		for (String item : p.getOrDefault("products", "").split(",")) {
			String[] f = item.split(":");
			Goods g = null;
			for (Goods x : shop.goods(s.id)) {
				g = x.id.equals(f[0]) ? x : g;
			}
			int n = f.length == 2 && f[1].matches("\\d{1,4}") ? Integer.parseInt(f[1]) : 0;
			if (g == null || n < 1) {
				return JsonApi.reply(a, 0, "No goods ordered", null);
			}
			if (n > g.stock) {
				return JsonApi.reply(a, 0, g.name + ": only " + g.stock + " left", null);
			}
			Map<String, Object> m = map("id", g.id);
			m.put("name", g.name);
			m.put("price", g.price.toPlainString());
			m.put("amount", String.valueOf(n));
			m.put("img_url", g.images.isEmpty() ? "" : Store.IMG + g.images.get(0) + ".png");
			o.goods.add(m);
			o.goodsTotal = o.goodsTotal.add(g.price.multiply(new BigDecimal(n)));
		}
		o.sendTime = p.getOrDefault("time", "").trim();
		if (!inHours(o.sendTime, s.hours)) {
			return JsonApi.reply(a, 0, "The store is closed at " + o.sendTime, null);
		}
		o.sendCost = BigDecimal.ZERO;
		if (o.shipping.equals("2")) {
			if (!s.type.equals("1") || !s.delivers.equals("1")) {
				return JsonApi.reply(a, 0, "The store does not deliver", null);
			}
			if (o.goodsTotal.compareTo(new BigDecimal(s.deliveryStart)) < 0) {
				return JsonApi.reply(a, 0, "Delivery starts at " + s.deliveryStart, null);
			}
			o.consumeName = p.getOrDefault("consumeName", "");
			o.consumeTel = p.getOrDefault("consumeTel", "");
			o.consumeAdd = p.getOrDefault("consumeAdd", "");
			if (o.consumeName.isEmpty() || o.consumeAdd.isEmpty()) {
				return JsonApi.reply(a, 0, "Delivery address required", null);
			}
			if (o.goodsTotal.compareTo(new BigDecimal(s.deliveryMin)) < 0) {
				o.sendCost = new BigDecimal(s.deliveryFee);
			}
		} else if (!o.shipping.equals("1")) {
			return JsonApi.reply(a, 0, "Choose pickup or delivery", null);
		}
		o.code = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + store.digits(4);
		o.gw = u.gw;
		o.storeId = s.id;
		o.state = "0";
		o.total = o.goodsTotal.add(o.sendCost).setScale(2, RoundingMode.HALF_UP);
		o.remark = p.getOrDefault("comment", "");
		o.time = System.currentTimeMillis();
		shop.orders.add(o);
		Map<String, Object> d = map("orderNum", o.code);
		d.put("amount", o.total.toPlainString());
		d.put("store_name", s.name);
		return JsonApi.reply(a, 1, "Order placed", d);
	}

	private String detail(Map<String, String> p) {
		String a = "OrderDetail";
		User u = user(p);
		if (u == null) {
			return invalid(a);
		}
		Sale o = mine(u, p.get("code"));
		if (o == null) {
			return JsonApi.reply(a, 0, "Order not found", null);
		}
		return JsonApi.reply(a, 1, "OK", json(o));
	}

	private String cancel(Map<String, String> p) {
		String a = "OrderCancel";
		User u = user(p);
		if (u == null) {
			return invalid(a);
		}
		Sale o = mine(u, p.get("code"));
		if (o == null) {
			return JsonApi.reply(a, 0, "Order not found", null);
		}
		if (!o.state.equals("0") && !o.state.equals("1")) {
			return JsonApi.reply(a, 0, "The order can no longer be cancelled", null);
		}
		String reason = p.getOrDefault("reason", "").trim();
		if (reason.isEmpty()) {
			return JsonApi.reply(a, 0, "Give a reason", null);
		}
		if (o.state.equals("1") && !o.trades.containsValue("paid:card")) {
			u.balance = u.balance.add(o.total);
			store.addRecord(u.gw, true, 1, "Refund: " + name(o), o.total);
		}
		o.state = "2";
		o.sellerRemark = reason;
		return JsonApi.reply(a, 1, "Order cancelled", json(o));
	}

	/** Takes a cancelled or completed order off the user's orders. */
	private String delete(Map<String, String> p) {
		String a = "OrderDelete";
		User u = user(p);
		if (u == null) {
			return invalid(a);
		}
		Sale o = mine(u, p.get("code"));
		if (o == null || !(o.state.equals("2") || o.state.equals("3"))) {
			return JsonApi.reply(a, 0, o == null ? "Order not found" : "Only a closed order can be deleted", null);
		}
		shop.orders.remove(o);
		return JsonApi.reply(a, 1, "Order deleted", null);
	}

	/** Pays an unpaid order with the user's points, checked by the pay password. */
	private String payByPoints(Map<String, String> p) {
		String a = "OrderPay";
		User u = user(p);
		if (u == null) {
			return invalid(a);
		}
		Sale o = mine(u, p.get("orderNum"));
		if (o == null || !o.state.equals("0")) {
			return JsonApi.reply(a, 0, o == null ? "Order not found" : "The order is not waiting for payment", null);
		}
		String payPwd = store.decrypt(p.get("payPwd"));
		if (!"1".equals(p.get("payType"))) {
			return JsonApi.reply(a, 0, "Unknown pay type", null);
		}
		if (u.payPwd == null) {
			return JsonApi.reply(a, 0, "Set a pay password first", null);
		}
		if (!u.payPwd.equals(payPwd)) {
			return JsonApi.reply(a, 0, "Wrong pay password", null);
		}
		BigDecimal amount;
		try {
			amount = new BigDecimal(p.getOrDefault("amount", "").trim());
		} catch (NumberFormatException e) {
			amount = null;
		}
		if (amount == null || amount.compareTo(o.total) != 0) {
			return JsonApi.reply(a, 0, "The amount is not the order's total", null);
		}
		if (u.balance.compareTo(amount) < 0) {
			return JsonApi.reply(a, 0, "Not enough points", null);
		}
		u.balance = u.balance.subtract(amount);
		store.addRecord(u.gw, false, 1, name(o), amount);
		paid(o);
		return JsonApi.reply(a, 1, "Payment succeeded", json(o));
	}

	/**
	 * Starts a card payment of an unpaid order, given as the app's order string (orderNum, amount,
	 * payType ... as a query string): channel UNION_PAY gives UnionPay's trade number (tn), WX_PAY
	 * the parameters of a WeChat pay request.
	 */
	private String payRequest(Map<String, String> p) {
		String a = "OrderPayRequest";
		User u = user(p);
		if (u == null) {
			return invalid(a);
		}
		Map<String, String> q = new LinkedHashMap<String, String>();
		for (String pair : p.getOrDefault("order", "").split("&")) {
			int eq = pair.indexOf('=');
			q.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1),
					java.nio.charset.StandardCharsets.UTF_8));
		}
		Sale o = mine(u, q.get("orderNum"));
		if (o == null || !o.state.equals("0")) {
			return JsonApi.reply(a, 0, o == null ? "Order not found" : "The order is not waiting for payment", null);
		}
		if (!o.total.toPlainString().equals(q.get("amount"))) {
			return JsonApi.reply(a, 0, "The amount is not the order's total", null);
		}
		String channel = q.getOrDefault("payType", "");
		Map<String, Object> d = map("payType", channel);
		if (channel.equals("UNION_PAY")) {
			String tn = store.digits(21);
			o.trades.put(tn, channel);
			d.put("tn", tn);
		} else if (channel.equals("WX_PAY")) {
			String prepay = "wx" + store.digits(16);
			o.trades.put(prepay, channel);
			Map<String, Object> w = map("appid", "YOUR_WX_APP_ID");
			w.put("partnerid", "1900000109");
			w.put("prepayid", prepay);
			w.put("noncestr", store.digits(16));
			w.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			w.put("package", "Sign=WXPay");
			w.put("sign", store.digits(32));
			StringBuilder sb = new StringBuilder();
			JsonApi.json(sb, w);
			d.put("params", sb.toString());
		} else {
			return JsonApi.reply(a, 0, "Unknown pay channel", null);
		}
		return JsonApi.reply(a, 1, "OK", d);
	}

	/** UnionPay's notice that trade tn was paid ("respCode" 00). */
	private String unionNotify(Map<String, String> p) {
		String tn = p.getOrDefault("tn", "");
		for (Order x : all()) {
			if (x instanceof Sale && "UNION_PAY".equals(((Sale) x).trades.get(tn))) {
				Sale o = expire((Sale) x);
				if ("00".equals(p.get("respCode")) && o.state.equals("0")) {
					o.trades.put(tn, "paid:card");
					paid(o);
				}
				return "OK";
			}
		}
		return null;
	}

	/** What the statement calls an order: its store's name, or a points package's. */
	private String name(Sale o) {
		return o instanceof PointsOrder ? o.remark : shop.shop(o.storeId).name;
	}

	private void paid(Sale o) {
		o.state = "1";
		o.goodsCode = store.digits(8);
		if (o instanceof PointsOrder) {
			store.credit(o.gw, ((PointsOrder) o).points);
			store.addRecord(o.gw, true, 1, o.remark, ((PointsOrder) o).points);
		}
	}

	/** Orders num of an official points package, unpaid; the reply is a placed order's. */
	private String buyPoints(Map<String, String> p) {
		String a = "OrderSubmit";
		User u = user(p);
		if (u == null) {
			return invalid(a);
		}
		MineData.Package k = null;
		for (MineData.Package x : store.mine.packages) {
			k = x.id.equals(p.get("packageId")) ? x : k;
		}
		String num = p.getOrDefault("num", "");
		if (k == null || !num.matches("[1-9]\\d{0,3}")) {
			return JsonApi.reply(a, 0, "No package ordered", null);
		}
		BigDecimal n = new BigDecimal(num);
		PointsOrder o = new PointsOrder();
		o.points = new BigDecimal(k.points).add(new BigDecimal(k.giftPoints)).multiply(n);
		o.type = o.shipping = o.sendTime = "";
		o.sendCost = BigDecimal.ZERO;
		o.goodsTotal = k.price.multiply(n);
		o.remark = k.name;
		o.code = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + store.digits(4);
		o.gw = u.gw;
		o.state = "0";
		o.total = o.goodsTotal.setScale(2, RoundingMode.HALF_UP);
		o.time = System.currentTimeMillis();
		store.mine.pointsOrders.add(o);
		Map<String, Object> d = map("orderNum", o.code);
		d.put("amount", o.total.toPlainString());
		d.put("store_name", k.name);
		return JsonApi.reply(a, 1, "Order placed", d);
	}

	/** The shop's orders and the points packages ordered. */
	private List<Order> all() {
		List<Order> all = new ArrayList<Order>(shop.orders);
		all.addAll(store.mine.pointsOrders);
		return all;
	}

	/** Cancels the order when it was not paid in time. */
	private static Sale expire(Sale o) {
		if (o.state.equals("0") && System.currentTimeMillis() - o.time >= PAY_SECONDS * 1000) {
			o.state = "2";
			o.sellerRemark = "Not paid in time";
		}
		return o;
	}

	private Sale mine(User u, String code) {
		Sale o = code == null ? null : order(code);
		return o != null && o.gw.equals(u.gw) ? o : null;
	}

	/** Whether a time of day (HH:mm) falls in hours HH:mm-HH:mm; hours may run past midnight. */
	static boolean inHours(String time, String hours) {
		String[] h = hours.isEmpty() ? new String[] { "00:00", "24:00" } : hours.split("-");
		if (!time.matches("\\d{1,2}:\\d{2}") || h.length != 2) {
			return false;
		}
		int t = minutes(time);
		int start = minutes(h[0]);
		int end = minutes(h[1]);
		if (end <= start) {
			end += 24 * 60;
		}
		return (start <= t && t <= end) || (start <= t + 24 * 60 && t + 24 * 60 <= end);
	}

	private static int minutes(String hhmm) {
		String[] f = hhmm.trim().split(":");
		return Integer.parseInt(f[0]) * 60 + Integer.parseInt(f[1]);
	}

	private Map<String, Object> json(Sale o) {
		Shop s = o instanceof PointsOrder ? new Shop() : shop.shop(o.storeId);
		Map<String, Object> m = map("code", o.code);
		m.put("type", o.type);
		m.put("state", o.state);
		m.put("order_state", o.state.equals("0") ? "Waiting for payment" : o.state.equals("1") ? "Paid" : "Cancelled");
		m.put("store_id", s.id);
		m.put("store_name", s.name);
		m.put("store_tel", s.phone);
		m.put("store_add", s.street);
		m.put("store_time", s.hours);
		m.put("province_name", s.province);
		m.put("city_name", s.city);
		m.put("district_name", s.district);
		m.put("shipping_type", o.shipping);
		m.put("send_time", o.sendTime);
		m.put("send_cost", o.sendCost.setScale(2).toPlainString());
		m.put("goods_total", o.goodsTotal.setScale(2).toPlainString());
		m.put("money_total", o.total.toPlainString());
		m.put("remark", o.remark);
		m.put("seller_remark", o.sellerRemark);
		m.put("goods_code", o.goodsCode);
		m.put("consume_name", o.consumeName);
		m.put("consume_tel", o.consumeTel);
		m.put("consume_add", o.consumeAdd);
		m.put("create_time", String.valueOf(o.time / 1000));
		m.put("server_time", String.valueOf(System.currentTimeMillis() / 1000));
		m.put("goodslist", o.goods);
		return m;
	}

	private User user(Map<String, String> p) {
		return store.session(store.decrypt(p.get("GWnumber")), store.decrypt(p.get("token")));
	}

	private static String invalid(String action) {
		return JsonApi.reply(action, -1, "Login expired, please log in again", null);
	}

	private static Map<String, Object> map(String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(key, value);
		return m;
	}
}
