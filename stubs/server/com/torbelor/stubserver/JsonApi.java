/*
 * Stand-in for the app's server (not app code): the JSON API on api.wallet.example.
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
import java.util.function.Function;
import java.util.function.ToLongFunction;

import com.torbelor.stubserver.Store.App;
import com.torbelor.stubserver.Store.Card;
import com.torbelor.stubserver.Store.Merchant;
import com.torbelor.stubserver.Store.Message;
import com.torbelor.stubserver.Store.Record;
import com.torbelor.stubserver.Store.Trade;
import com.torbelor.stubserver.Store.User;

/**
 * The JSON API the app's NetTransPort posts to, with the replies Json2JavaAdapter parses:
 * {"actionType":..., "Response":{"resultCode":int, "resultDesc":..., "resultData":...}}. Codes: 1
 * ok, 0 refused (resultDesc says why), -1 token not valid, 2 several accounts on the phone.
 * Parameters the app RSA-encrypts are decrypted here; the others are read as sent.
 */
public class JsonApi {

	/** Points per unit of money; the app only stores it. */
	private static final String RATIO = "1";
	private static final int PAGE = 10;

	private final Store store;

	public JsonApi(Store store) {
		this.store = store;
	}

	/** The reply for a path (double slashes already folded), or null for a path it doesn't serve. */
	public String handle(String path, Map<String, String> p) {
		switch (path) {
		case "/token/login":
			return login(p);
		case "/token/loginout": {
			User u = store.session(rsa(p, "GWnumber"), rsa(p, "token"));
			if (u == null) {
				return invalid("loginout");
			}
			u.token = null;
			return reply("loginout", 1, "Logged out", null);
		}
		case "/token/checkversion":
			return checkVersion(p);
		case "/token/recommended":
			return recommended(p);
		case "/token/ConsumptionRecords":
			return consumptionRecords(p);
		case "/token/GetUserInfo": {
			User u = store.session(rsa(p, "GWnumber"), rsa(p, "token"));
			if (u == null) {
				return invalid("GetUserInfo");
			}
			return reply("GetUserInfo", 1, "OK", userInfo(u, false));
		}
		case "/token/CheckCode": {
			User u = store.session(rsa(p, "GWnumber"), rsa(p, "token"));
			if (u == null) {
				return invalid("CheckCode");
			}
			return reply("CheckCode", 1, "OK", map("checkcode", store.checkCode(u.gw)));
		}
		case "/token/SetPayPwd":
			return setPayPwd(p);
		case "/token/pay":
			return payWithPoints("pay", store.session(null, rsa(p, "token")), rsa(p, "payPwd"),
					p.get("GWnumber"), p.get("code"), p.get("amount"), p.get("symbol"));
		case "/token/preconsumer":
			return payWithPoints("preconsumer", store.session(null, rsa(p, "token")),
					rsa(p, "payPwd"), "", p.get("code"), p.get("amount"), p.get("symbol"));
		case "/token/CheckToken":
			if (store.session(rsa(p, "GWnumber"), rsa(p, "token")) == null) {
				return invalid("CheckToken");
			}
			return reply("CheckToken", 1, "Token valid", null);
		case "/token/Sendcode":
			return sendCode(p);
		case "/token/OfflineApplist":
			return appList(p);
		case "/umpay/Umprepay":
			return prepay("umprepay", p);
		case "/umpay/getBankSigned":
			return bankSigned(p);
		case "/umpay/cancelBinding":
			return cancelBinding(p);
		case "/umpay/checkpaynum":
			return checkPayNum(p);
		case "/umpay/submitPay":
			return submitCardPay(p);
		case "/umpay/notify":
			return umpayNotify(p);
		case "/Umpay/CheckOrderToPay": {
			Trade t = store.trades.get(rsa(p, "tradeNo"));
			if (t == null || !t.orderId.equals(rsa(p, "orderId"))) {
				return reply("CheckOrderToPay", 0, "Order not found", null);
			}
			if (t.paid) {
				return reply("CheckOrderToPay", 0, "Order already paid", null);
			}
			return reply("CheckOrderToPay", 1, "Order can be paid", null);
		}
		case "/member/CreateUser":
			return createUser(p);
		case "/member/SetLoginPwd":
			return setLoginPwd(p);
		case "/message/smslist":
			return smsList(p);
		case "/message/smsread":
			return smsRead(p);
		case "/TlianPay/Register": {
			User u = store.session(rsa(p, "GWnumber"), rsa(p, "token"));
			if (u == null) {
				return invalid("Register");
			}
			if (u.tlUserId == null) {
				u.tlUserId = store.digits(12);
			}
			return reply("Register", 1, "OK", map("userId", u.tlUserId));
		}
		case "/TlianPay/Prepay":
			return prepay("Prepay", p);
		case "/TlianPay/submitPay":
			return tlPayResult(p);
		case "/order/GetIncomeAmountList":
			return incomeList(p);
		case "/game/GameList":
			if (store.session(rsa(p, "GWnumber"), rsa(p, "token")) == null) {
				return invalid("GameList");
			}
			return appList("GameList", store.games, p);
		case "/advert/GetAdvert":
			return adverts(p);
		case "/recharge/GetAmounts":
			return topupAmounts(p);
		case "/recharge/PhoneRecharge":
			return phoneTopup(p);
		default:
			return new MineApi(store).handle(path, p);
		}
	}

	private String login(Map<String, String> p) {
		String id = rsa(p, "GWnumber");
		String pwd = rsa(p, "pwd");
		if (id.regionMatches(true, 0, "GW", 0, 2)) {
			id = id.toUpperCase();
		}
		User u = store.users.get(id);
		if (u == null) {
			List<User> same = store.usersByPhone(id);
			if (same.size() > 1) {
				return reply("login", 2, "Several accounts use this phone, choose one", gwNumbers(same));
			}
			u = same.isEmpty() ? null : same.get(0);
		}
		if (u == null) {
			return reply("login", 0, "Account not found", null);
		}
		if (!u.pwd.equals(pwd)) {
			return reply("login", 0, "Wrong password", null);
		}
		store.login(u);
		return reply("login", 1, "Login succeeded", userInfo(u, true));
	}

	private String checkVersion(Map<String, String> p) {
		if (!"Android".equals(p.get("version"))) {
			return reply("checkversion", 0, "Unknown system", null);
		}
		Map<String, Object> v = null;
		if (store.version != null) {
			v = map("url", store.version[1]);
			v.put("version", store.version[0]);
			v.put("mobile_log", store.version[2]);
			v.put("is_auto_download", Integer.parseInt(store.version[3]));
		}
		return reply("checkversion", 1, "OK", map("version", v));
	}

	private String recommended(Map<String, String> p) {
		User by = store.users.get(rsa(p, "GWRecommend"));
		User to = store.users.get(rsa(p, "GWReceive"));
		if (by == null || to == null) {
			return reply("recommended", 0, "Account not found", null);
		}
		if (by == to) {
			return reply("recommended", 0, "You cannot recommend yourself", null);
		}
		if (to.referrer != null) {
			return reply("recommended", 0, "Already recommended by " + to.referrer, null);
		}
		to.referrer = by.gw;
		Map<String, Object> d = map("gaiNumber", by.gw);
		d.put("username", by.username);
		d.put("headPortrait", by.avatar);
		return reply("recommended", 1, "Recommendation recorded", d);
	}

	private String consumptionRecords(Map<String, String> p) {
		String a = "ConsumptionRecords";
		User u = store.session(rsa(p, "GWnumber"), rsa(p, "token"));
		if (u == null) {
			return invalid(a);
		}
		final int flag = "1".equals(p.get("flag")) ? 1 : "2".equals(p.get("flag")) ? 2
				: "3".equals(p.get("flag")) ? 3 : 0;
		if (flag == 0) {
			return reply(a, 0, "Unknown record type", null);
		}
		final SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Map<String, Object> d = page(store.records(store.consumptions(), u.gw, flag),
				r -> r.id, p.get("lastId"), "orderlist", r -> {
					Map<String, Object> m = map("id", r.id);
					String time = f.format(new Date(r.time));
					if (flag == 1) {
						m.put("store_id", r.storeCode);
						m.put("create_time", time);
						m.put("real_price", money(r.money));
						m.put("status", r.status);
						m.put("store_name", r.name);
					} else if (flag == 2) {
						m.put("spend_money", money(r.money));
						m.put("create_time", time);
						m.put("status", r.status);
						m.put("symbol", symbol(r.symbol));
						m.put("name", r.name);
					} else {
						m.put("total_price", money(r.money));
						m.put("create_time", time);
						m.put("status", r.status);
						m.put("hotel_name", r.name);
					}
					return m;
				});
		if (d == null) {
			return reply(a, 0, "Bad lastId", null);
		}
		return reply(a, 1, "OK", d);
	}

	private String incomeList(Map<String, String> p) {
		String a = "GetIncomeAmountList";
		User u = store.session(rsa(p, "GWnumber"), rsa(p, "token"));
		if (u == null) {
			return invalid(a);
		}
		int flag = "1".equals(p.get("flag")) ? 1 : "2".equals(p.get("flag")) ? 2 : 0;
		if (flag == 0) {
			return reply(a, 0, "Unknown record type", null);
		}
		List<Record> all = store.records(store.incomes(), u.gw, flag);
		BigDecimal total = BigDecimal.ZERO;
		for (Record r : all) {
			total = total.add(r.money);
		}
		Map<String, Object> d = page(all, r -> r.id, p.get("lastId"), "orderlist", r -> {
			Map<String, Object> m = map("id", r.id);
			m.put("remark", r.remark);
			m.put("name", r.name);
			m.put("create_time", String.valueOf(r.time / 1000));
			m.put("money", money(r.money));
			m.put("type", r.type);
			return m;
		});
		if (d == null) {
			return reply(a, 0, "Bad lastId", null);
		}
		d.put("amountTotal", money(total));
		return reply(a, 1, "OK", d);
	}

	private String setPayPwd(Map<String, String> p) {
		User u = store.session(null, rsa(p, "token"));
		if (u == null) {
			return invalid("setPayPwd");
		}
		if (!u.pwd.equals(rsa(p, "pwd"))) {
			return reply("setPayPwd", 0, "Wrong login password", null);
		}
		String payPwd = rsa(p, "payPwd");
		if (payPwd.isEmpty()) {
			return reply("setPayPwd", 0, "Pay password required", null);
		}
		u.payPwd = payPwd;
		return reply("setPayPwd", 1, "Pay password set", null);
	}

	/** Pays a merchant (named by its code) with points, checked by the pay password. */
	private String payWithPoints(String a, User u, String payPwd, String merchantGw, String code,
			String amount, String symbol) {
		if (u == null) {
			return invalid(a);
		}
		if (u.payPwd == null) {
			return reply(a, 0, "Set a pay password first", null);
		}
		if (!u.payPwd.equals(payPwd)) {
			return reply(a, 0, "Wrong pay password", null);
		}
		Merchant m = store.merchant(code);
		if (m == null || (merchantGw != null && !merchantGw.isEmpty() && !merchantGw.equals(m.gw))) {
			return reply(a, 0, "Unknown merchant", null);
		}
		BigDecimal sum = amount(amount);
		if (sum == null) {
			return reply(a, 0, "Invalid amount", null);
		}
		if (m.gw.equals(u.gw)) {
			return reply(a, 0, "You cannot pay yourself", null);
		}
		if (u.balance.compareTo(sum) < 0) {
			return reply(a, 0, "Not enough points", null);
		}
		store.settle(u, m, sum, symbol, true);
		return reply(a, 1, "Payment succeeded", null);
	}

	private String sendCode(Map<String, String> p) {
		String phone = rsa(p, "phone");
		String type = rsa(p, "type");
		if (!phone(phone)) {
			return reply("sendCode", 0, "Invalid phone number", null);
		}
		if ("1".equals(type)) {
			store.sendSms("register", phone);
		} else if ("2".equals(type)) {
			if (store.usersByPhone(phone).isEmpty()) {
				return reply("sendCode", 0, "No account uses this phone", null);
			}
			store.sendSms("password", phone);
		} else {
			return reply("sendCode", 0, "Unknown code type", null);
		}
		return reply("sendCode", 1, "Code sent", null);
	}

	private String createUser(Map<String, String> p) {
		String a = "CreateUser";
		String phone = rsa(p, "phone");
		String pwd = rsa(p, "pwd");
		String referrer = p.containsKey("reGWnumber") ? rsa(p, "reGWnumber").toUpperCase() : "";
		if (!phone(phone)) {
			return reply(a, 0, "Invalid phone number", null);
		}
		if (pwd.isEmpty()) {
			return reply(a, 0, "Password required", null);
		}
		if (!store.smsMatches("register", phone, rsa(p, "checkCode"))) {
			return reply(a, 0, "Wrong verification code", null);
		}
		if (!referrer.isEmpty() && store.user(referrer) == null) {
			return reply(a, 0, "Referrer not found", null);
		}
		store.dropSms("register", phone);
		User u = store.newUser(null, phone, pwd, referrer.isEmpty() ? null : referrer);
		u.balance = store.startBalance;
		return reply(a, 1, "Registered", map("gai_number", u.gw));
	}

	private String setLoginPwd(Map<String, String> p) {
		String a = "SetLoginPwd";
		String phone = rsa(p, "phone");
		String pwd = rsa(p, "pwd");
		List<User> same = store.usersByPhone(phone);
		if (same.isEmpty()) {
			return reply(a, 0, "No account uses this phone", null);
		}
		if (!store.smsMatches("password", phone, rsa(p, "checkCode"))) {
			return reply(a, 0, "Wrong verification code", null);
		}
		if (pwd.isEmpty()) {
			return reply(a, 0, "Password required", null);
		}
		User u = null;
		String gw = p.containsKey("GWnumber") ? rsa(p, "GWnumber").toUpperCase() : "";
		if (!gw.isEmpty()) {
			for (User x : same) {
				if (x.gw.equals(gw)) {
					u = x;
				}
			}
			if (u == null) {
				return reply(a, 0, "This account does not use this phone", null);
			}
		} else if (same.size() > 1) {
			return reply(a, 2, "Several accounts use this phone, choose one", gwNumbers(same));
		} else {
			u = same.get(0);
		}
		store.dropSms("password", phone);
		u.pwd = pwd;
		u.token = null;
		return reply(a, 1, "Password reset", map("gai_number", u.gw));
	}

	private String appList(Map<String, String> p) {
		String a = "OfflineApplist";
		if (store.session(null, rsa(p, "token")) == null) {
			return invalid(a);
		}
		if (!"1".equals(rsa(p, "systemType"))) {
			return reply(a, 0, "Unknown system", null);
		}
		return appList(a, store.apps, p);
	}

	/** A page of partner apps or games, newest first. */
	private String appList(String a, List<App> from, Map<String, String> p) {
		List<App> apps = new ArrayList<App>();
		for (App app : from) {
			apps.add(0, app);
		}
		final String time = String.valueOf(System.currentTimeMillis() / 1000);
		Map<String, Object> d = page(apps, x -> x.id, p.get("lastId"), "applist", x -> {
			Map<String, Object> m = map("id", x.id);
			m.put("name", x.name);
			m.put("img_url", Store.IMG + x.icon + ".png");
			m.put("url", x.url);
			m.put("version", x.version);
			m.put("mobile_log", x.log);
			m.put("apk_name", x.apkName);
			m.put("create_time", String.valueOf(x.time / 1000));
			m.put("update_time", String.valueOf(x.time / 1000));
			m.put("remark", x.remark);
			return m;
		});
		if (d == null) {
			return reply(a, 0, "Bad lastId", null);
		}
		return reply(a, 1, "OK", d);
	}

	/** The adverts shown at a place (type), e.g. the game centre's banner. */
	private String adverts(Map<String, String> p) {
		if (store.session(null, rsa(p, "token")) == null) {
			return invalid("GetAdvert");
		}
		List<Object> list = new ArrayList<Object>();
		for (String[] ad : store.adverts) {
			if (ad[0].equals(p.get("type"))) {
				Map<String, Object> m = map("img_url", Store.IMG + ad[1] + ".png");
				m.put("link", ad[2]);
				list.add(m);
			}
		}
		return reply("GetAdvert", 1, "OK", map("list", list));
	}

	private String topupAmounts(Map<String, String> p) {
		if (store.session(rsa(p, "GWnumber"), rsa(p, "token")) == null) {
			return invalid("GetAmounts");
		}
		List<Object> list = new ArrayList<Object>();
		for (BigDecimal b : store.topups) {
			list.add(map("amount", b.toPlainString()));
		}
		return reply("GetAmounts", 1, "OK", map("list", list));
	}

	/** Tops up a phone with one of the offered amounts, paid with as many points (payType 1). */
	private String phoneTopup(Map<String, String> p) {
		String a = "PhoneRecharge";
		User u = store.session(rsa(p, "GWnumber"), rsa(p, "token"));
		if (u == null) {
			return invalid(a);
		}
		if (!"1".equals(p.get("payType"))) {
			return reply(a, 0, "Only points can pay a top-up", null);
		}
		if (u.payPwd == null) {
			return reply(a, 0, "Set a pay password first", null);
		}
		if (!u.payPwd.equals(rsa(p, "payPwd"))) {
			return reply(a, 0, "Wrong pay password", null);
		}
		String phone = rsa(p, "phone");
		if (!phone.matches("1\\d{10}")) {
			return reply(a, 0, "Invalid phone number", null);
		}
		BigDecimal sum = amount(p.get("amount"));
		if (sum == null || store.topups.stream().noneMatch(t -> t.compareTo(sum) == 0)) {
			return reply(a, 0, "No top-up of this amount", null);
		}
		if (u.balance.compareTo(sum) < 0) {
			return reply(a, 0, "Not enough points", null);
		}
		u.balance = u.balance.subtract(sum);
		store.topupsDone.add(new String[] { phone, money(sum), u.gw });
		store.addRecord(u.gw, false, 2, "Phone top-up " + phone, sum).symbol = p.get("symbol");
		return reply(a, 1, "Top-up of " + money(sum) + " to " + phone + " succeeded", map("balance", u.balance));
	}

	private String smsList(Map<String, String> p) {
		User u = store.session(rsa(p, "GWnumber"), rsa(p, "token"));
		if (u == null) {
			return invalid("smslist");
		}
		Map<String, Object> d = page(store.messages(u.gw), m -> m.id, rsa(p, "lastId"), "smslist",
				m -> {
					Map<String, Object> x = map("id", m.id);
					x.put("content", m.content);
					x.put("send_time", String.valueOf(m.time));
					x.put("create_time", String.valueOf(m.time));
					x.put("type", m.type);
					x.put("is_read", m.read ? "1" : "0");
					return x;
				});
		if (d == null) {
			return reply("smslist", 0, "Bad lastId", null);
		}
		return reply("smslist", 1, "OK", d);
	}

	private String smsRead(Map<String, String> p) {
		User u = store.session(rsa(p, "GWnumber"), rsa(p, "token"));
		if (u == null) {
			return invalid("smsread");
		}
		String id = rsa(p, "smsId");
		for (Message m : store.messages) {
			if (m.gw.equals(u.gw) && String.valueOf(m.id).equals(id)) {
				m.read = true;
				return reply("smsread", 1, "OK", null);
			}
		}
		return reply("smsread", 0, "Message not found", null);
	}

	/** Umpay card trade (umprepay) or Allinpay order (Prepay) for paying a merchant. */
	private String prepay(String a, Map<String, String> p) {
		User u = store.session(rsa(p, "GWnumber"), rsa(p, "token"));
		if (u == null) {
			return invalid(a);
		}
		Merchant m = store.merchant(rsa(p, "code"));
		if (m == null) {
			return reply(a, 0, "Unknown merchant", null);
		}
		BigDecimal sum = amount(rsa(p, "amount"));
		if (sum == null) {
			return reply(a, 0, "Invalid amount", null);
		}
		Trade t = store.newTrade(u, m, sum, rsa(p, "symbol"));
		if (a.equals("umprepay")) {
			store.trades.put(t.tradeNo, t);
			Map<String, Object> d = map("tradeNo", t.tradeNo);
			d.put("orderId", t.orderId);
			return reply(a, 1, "OK", d);
		}
		store.tlOrders.put(t.orderId, t);
		Map<String, Object> d = map("orderId", t.orderId);
		d.put("orderDatetime", t.orderTime);
		return reply(a, 1, "OK", d);
	}

	private String bankSigned(Map<String, String> p) {
		User u = store.session(rsa(p, "GWnumber"), rsa(p, "token"));
		if (u == null) {
			return invalid("getBankSigned");
		}
		String type = p.get("pay_type");
		List<Object> list = new ArrayList<Object>();
		for (Card c : store.cards(u.gw)) {
			if (type == null || type.isEmpty() || type.equals("0") || type.equals(c.payType)) {
				Map<String, Object> m = map("pay_type", c.payType);
				m.put("card_number", c.last4);
				m.put("card_type", c.bankCode);
				m.put("pay_number", c.agreementId);
				m.put("phoneNumber", c.phone);
				list.add(m);
			}
		}
		return reply("getBankSigned", 1, "OK", map("list", list));
	}

	private String cancelBinding(Map<String, String> p) {
		String a = "cancelBinding";
		User u = store.session(rsa(p, "GWnumber"), rsa(p, "token"));
		if (u == null) {
			return invalid(a);
		}
		if (!u.pwd.equals(rsa(p, "password"))) {
			return reply(a, 0, "Wrong password", null);
		}
		Card c = store.cards.get(rsa(p, "usr_pay_agreement_id"));
		if (c == null || !c.gw.equals(u.gw) || !c.bankCode.equals(rsa(p, "gate_id"))
				|| !c.last4.equals(rsa(p, "last_four_card"))) {
			return reply(a, 0, "Card not found", null);
		}
		store.cards.remove(c.agreementId);
		return reply(a, 1, "Card unbound", null);
	}

	private String checkPayNum(Map<String, String> p) {
		String a = "checkpaynum";
		User u = store.session(rsa(p, "GWnumber"), rsa(p, "token"));
		if (u == null) {
			return invalid(a);
		}
		Trade t = store.trades.get(rsa(p, "tradeNo"));
		if (t == null || !t.gw.equals(u.gw)) {
			return reply(a, 0, "Trade not found", null);
		}
		if (t.paid) {
			return reply(a, 0, "Trade already paid", null);
		}
		Card c = store.cards.get(rsa(p, "userPayAgreementId"));
		if (c == null || !c.gw.equals(u.gw)) {
			return reply(a, 0, "Card not found", null);
		}
		store.sendSms("pay" + t.tradeNo, c.phone);
		return reply(a, 1, "Code sent", null);
	}

	private String submitCardPay(Map<String, String> p) {
		String a = "submitPay";
		User u = store.session(rsa(p, "GWnumber"), rsa(p, "token"));
		if (u == null) {
			return invalid(a);
		}
		Trade t = store.trades.get(rsa(p, "tradeNo"));
		if (t == null || !t.gw.equals(u.gw) || !t.orderId.equals(rsa(p, "orderId"))) {
			return reply(a, 0, "Trade not found", null);
		}
		if (t.paid) {
			return reply(a, 0, "Trade already paid", null);
		}
		Card c = store.cards.get(rsa(p, "userPayAgreementId"));
		if (c == null || !c.gw.equals(u.gw)) {
			return reply(a, 0, "Card not found", null);
		}
		if (!store.smsMatches("pay" + t.tradeNo, c.phone, rsa(p, "checkCode"))) {
			return reply(a, 0, "Wrong verification code", null);
		}
		if (u.payPwd == null) {
			return reply(a, 0, "Set a pay password first", null);
		}
		if (!u.payPwd.equals(rsa(p, "payPwd"))) {
			return reply(a, 0, "Wrong pay password", null);
		}
		store.dropSms("pay" + t.tradeNo, c.phone);
		t.paid = true;
		store.settle(u, store.merchant(t.code), t.amount, t.symbol, false);
		return reply(a, 1, "Payment succeeded", null);
	}

	/**
	 * Umpay's notice (not the app's call) that a user (merCustId, the GW number) bound a card on
	 * Umpay's screens (gateId bank code, lastFour, payType) and, with tradeNo, paid that card trade
	 * with it. A card already bound is not bound again.
	 */
	private String umpayNotify(Map<String, String> p) {
		String a = "notify";
		User u = store.user(p.get("merCustId"));
		if (u == null) {
			return reply(a, 0, "Account not found", null);
		}
		Trade t = p.containsKey("tradeNo") ? store.trades.get(p.get("tradeNo")) : null;
		if (p.containsKey("tradeNo") && (t == null || !t.gw.equals(u.gw) || t.paid)) {
			return reply(a, 0, "Trade not found", null);
		}
		boolean bound = false;
		for (Card c : store.cards(u.gw)) {
			bound |= c.bankCode.equals(p.get("gateId")) && c.last4.equals(p.get("lastFour"));
		}
		if (!bound) {
			store.bindCard(u.gw, p.get("gateId"), p.get("lastFour"), u.phone, p.get("payType"));
		}
		if (t != null) {
			t.paid = true;
			store.settle(u, store.merchant(t.code), t.amount, t.symbol, false);
		}
		return reply(a, 1, "OK", null);
	}

	/** The Allinpay result for an order: the first query after the SDK's payment settles it. */
	private String tlPayResult(Map<String, String> p) {
		User u = store.session(rsa(p, "GWnumber"), rsa(p, "token"));
		if (u == null) {
			return invalid("submitPay");
		}
		Trade t = store.tlOrders.get(rsa(p, "orderId"));
		if (t == null || !t.gw.equals(u.gw)) {
			return reply("submitPay", 0, "Order not found", null);
		}
		if (!t.paid) {
			t.paid = true;
			store.settle(u, store.merchant(t.code), t.amount, t.symbol, false);
		}
		return reply("submitPay", 1, "Payment succeeded", null);
	}

	/**
	 * One page of a newest-first list: the items after lastId ("-1" = from the newest), at most
	 * PAGE of them; lastId = id of the last item sent ("-1" when none), listCount = all items.
	 * Returns null for a lastId that is not a number.
	 */
	private <T> Map<String, Object> page(List<T> all, ToLongFunction<T> id, String lastId,
			String key, Function<T, Object> row) {
		long after;
		try {
			after = lastId == null || lastId.isEmpty() ? -1 : Long.parseLong(lastId);
		} catch (NumberFormatException e) {
			return null;
		}
		List<Object> rows = new ArrayList<Object>();
		long last = -1;
		for (T item : all) {
			if (rows.size() < PAGE && (after == -1 || id.applyAsLong(item) < after)) {
				rows.add(row.apply(item));
				last = id.applyAsLong(item);
			}
		}
		Map<String, Object> d = map("lastId", String.valueOf(last));
		d.put("listCount", String.valueOf(all.size()));
		d.put(key, rows);
		return d;
	}

	private Map<String, Object> userInfo(User u, boolean withToken) {
		Map<String, Object> d = map("username", u.username);
		d.put("mobile", u.phone);
		d.put("balance", u.balance);
		if (withToken) {
			d.put("token", u.token);
		}
		d.put("ratio", RATIO);
		d.put("time", u.loginTime);
		d.put("gaiNumber", u.gw);
		d.put("headPortrait", u.avatar);
		d.put("red", new MineApi(store).red(u.gw).toPlainString());
		return d;
	}

	private static List<Object> gwNumbers(List<User> users) {
		List<Object> list = new ArrayList<Object>();
		for (User u : users) {
			list.add(u.gw);
		}
		return list;
	}

	/** A decrypted parameter, "" when absent or not decryptable. */
	private String rsa(Map<String, String> p, String name) {
		String v = store.decrypt(p.get(name));
		return v == null ? "" : v;
	}

	private static boolean phone(String s) {
		return s.matches("\\+?\\d{6,15}");
	}

	/** A positive amount with at most 2 decimals kept, or null. */
	private static BigDecimal amount(String s) {
		try {
			BigDecimal b = new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
			return b.signum() > 0 ? b : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String money(BigDecimal b) {
		return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** The sign the app shows before an amount ("" shows as ¥). */
	private static String symbol(String s) {
		if (s == null || s.equals("RMB")) {
			return "";
		}
		return s.equals("HKD") ? "HK$" : s;
	}

	private static Map<String, Object> map(String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(key, value);
		return m;
	}

	private static String invalid(String action) {
		return reply(action, -1, "Login expired, please log in again", null);
	}

	static String reply(String action, int code, String desc, Object data) {
		Map<String, Object> r = map("resultCode", code);
		r.put("resultDesc", desc);
		r.put("resultData", data);
		Map<String, Object> top = map("actionType", action);
		top.put("Response", r);
		StringBuilder sb = new StringBuilder();
		json(sb, top);
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	static void json(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof BigDecimal) {
			sb.append(((BigDecimal) v).stripTrailingZeros().toPlainString());
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else if (v instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
				sb.append(sep);
				json(sb, e.getKey());
				sb.append(':');
				json(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (v instanceof List) {
			sb.append('[');
			String sep = "";
			for (Object o : (List<Object>) v) {
				sb.append(sep);
				json(sb, o);
				sep = ",";
			}
			sb.append(']');
		} else {
			sb.append('"');
			for (char c : v.toString().toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}
}
