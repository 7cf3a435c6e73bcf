/*
 * Stand-in for the app's server (not app code): the shop's "mine" requests on api.wallet.example.
 */
package com.torbelor.stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.torbelor.stubserver.MineData.Address;
import com.torbelor.stubserver.MineData.Auth;
import com.torbelor.stubserver.MineData.Package;
import com.torbelor.stubserver.MineData.Region;
import com.torbelor.stubserver.Store.Record;
import com.torbelor.stubserver.Store.User;

/**
 * The /mine/ requests, in JsonApi's envelope: delivery addresses (list, add, modify, delete) and the
 * regions they are picked from; real-name authentication with an SMS code to the bank card's
 * phone; the official points packages; the points statement of a month (the account's purchases
 * and incomes); and the rebates, the points given back on store purchases. Lists come a page of 10
 * at a time, pages counted from 1. Token and GW number come RSA-encrypted, the rest as sent.
 */
public class MineApi {

	private static final int PAGE = 10;
	private static final Pattern FIELD = Pattern
			.compile("\"(\\w+)\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^,}\\s]+))");

	private final Store store;
	private final MineData mine;

	public MineApi(Store store) {
		this.store = store;
		this.mine = store.mine;
	}

	/** The reply for a /mine/ path, or null for a path it doesn't serve. */
	public String handle(String path, Map<String, String> p) {
		if (path.equals("/mine/regions")) {
			List<Object> list = new ArrayList<Object>();
			for (Region r : mine.children(p.get("areaId"))) {
				Map<String, Object> m = map("id", r.id);
				m.put("name", r.name);
				list.add(m);
			}
			return JsonApi.reply("MineRegions", 1, "OK", map("list", list));
		}
		if (!path.startsWith("/mine/")) {
			return null;
		}
		User u = store.session(null, store.decrypt(p.get("token")));
		if (u == null) {
			return JsonApi.reply("Mine", -1, "Login expired, please log in again", null);
		}
		switch (path) {
		case "/mine/addresses":
			return addresses(u);
		case "/mine/addAddress":
		case "/mine/modifyAddress":
			return saveAddress(u, fields(p.get("data")), path.equals("/mine/addAddress"));
		case "/mine/deleteAddress": {
			Address a = address(u, p.get("id"));
			if (a == null) {
				return JsonApi.reply("MineAddressDelete", 0, "Address not found", null);
			}
			mine.addresses.remove(a);
			return JsonApi.reply("MineAddressDelete", 1, "Address deleted", null);
		}
		case "/mine/authStatus":
			return JsonApi.reply("MineAuth", 1, "OK", auth(mine.auths.get(u.gw)));
		case "/mine/authCode":
			return authCode(u, p.get("phone"));
		case "/mine/authSubmit":
			return authSubmit(u, p);
		case "/mine/packages":
			return packages(u);
		case "/mine/statement":
			return statement(u, p.get("month"), p.get("page"));
		case "/mine/rebates":
			return rebates(u, p.get("page"));
		default:
			return null;
		}
	}

	private String addresses(User u) {
		List<Object> list = new ArrayList<Object>();
		for (Address a : mine.addresses(u.gw)) {
			Map<String, Object> m = map("id", String.valueOf(a.id));
			m.put("real_name", a.name);
			m.put("mobile", a.mobile);
			m.put("province_id", a.province);
			m.put("province_name", mine.regions.get(a.province).name);
			m.put("city_id", a.city);
			m.put("city_name", mine.regions.get(a.city).name);
			m.put("district_id", a.district);
			m.put("district_name", mine.regions.get(a.district).name);
			m.put("street", a.street);
			m.put("default", a.isDefault ? "1" : "0");
			list.add(m);
		}
		return JsonApi.reply("MineAddresses", 1, "OK", map("list", list));
	}

	private String saveAddress(User u, Map<String, String> f, boolean add) {
		String a = "MineAddressSave";
		Address old = add ? null : address(u, f.get("id"));
		Region district = mine.regions.get(String.valueOf(f.get("district_id")));
		Region city = mine.regions.get(String.valueOf(f.get("city_id")));
		if (!add && old == null) {
			return JsonApi.reply(a, 0, "Address not found", null);
		}
		if (empty(f.get("real_name"))) {
			return JsonApi.reply(a, 0, "Please enter the consignee", null);
		}
		if (!mainland(f.get("mobile"))) {
			return JsonApi.reply(a, 0, "Please enter a mainland China mobile number", null);
		}
		if (district == null || city == null || !district.parent.equals(city.id)
				|| !city.parent.equals(f.get("province_id")) || !mine.children(district.id).isEmpty()) {
			return JsonApi.reply(a, 0, "Please choose a province, city and county", null);
		}
		if (empty(f.get("street"))) {
			return JsonApi.reply(a, 0, "Please enter the street address", null);
		}
		Address n = old != null ? old : new Address();
		n.gw = u.gw;
		n.name = f.get("real_name");
		n.mobile = f.get("mobile");
		n.province = city.parent;
		n.city = city.id;
		n.district = district.id;
		n.street = f.get("street");
		boolean first = mine.addresses(u.gw).isEmpty();
		if ("1".equals(f.get("default")) || first) {
			for (Address other : mine.addresses(u.gw)) {
				other.isDefault = false;
			}
			n.isDefault = true;
		} else if ("0".equals(f.get("default"))) {
			n.isDefault = false;
		}
		if (old == null) {
			n.id = store.nextId();
			mine.addresses.add(n);
		}
		return JsonApi.reply(a, 1, "Address saved", map("id", String.valueOf(n.id)));
	}

	private String authCode(User u, String phone) {
		String a = "MineAuthCode";
		if (mine.auths.containsKey(u.gw)) {
			return JsonApi.reply(a, 0, "This account is already authenticated", null);
		}
		if (!mainland(phone)) {
			return JsonApi.reply(a, 0, "The card's phone must be a mainland China mobile number", null);
		}
		for (Auth other : mine.auths.values()) {
			if (other.phone.equals(phone)) {
				return JsonApi.reply(a, 0, "This phone is used by another account's authentication", null);
			}
		}
		store.sendSms("auth", phone);
		return JsonApi.reply(a, 1, "Code sent", null);
	}

	private String authSubmit(User u, Map<String, String> p) {
		String a = "MineAuth";
		if (mine.auths.containsKey(u.gw)) {
			return JsonApi.reply(a, 0, "This account is already authenticated", null);
		}
		String phone = String.valueOf(p.get("phone"));
		if (!store.smsMatches("auth", phone, p.get("code"))) {
			return JsonApi.reply(a, 0, "Wrong verification code", null);
		}
		if (!String.valueOf(p.get("idNumber")).matches("\\d{17}[\\dXx]")) {
			return JsonApi.reply(a, 0, "Invalid ID number", null);
		}
		if (!String.valueOf(p.get("cardNumber")).matches("\\d{12,19}")) {
			return JsonApi.reply(a, 0, "Invalid bank card number", null);
		}
		store.dropSms("auth", phone);
		Auth n = new Auth();
		n.realName = p.get("realName");
		n.idNumber = p.get("idNumber");
		n.bankName = p.get("bankName");
		n.cardNumber = p.get("cardNumber");
		n.phone = phone;
		mine.auths.put(u.gw, n);
		return JsonApi.reply(a, 1, "Authenticated", auth(n));
	}

	private String packages(User u) {
		List<Object> list = new ArrayList<Object>();
		for (Package k : mine.packages) {
			Map<String, Object> m = map("id", k.id);
			m.put("name", k.name);
			m.put("points", k.points);
			m.put("amount", money(k.price));
			m.put("gift_points", k.giftPoints);
			m.put("info", k.info);
			list.add(m);
		}
		Map<String, Object> d = map("red", money(red(u.gw)));
		d.put("list", list);
		return JsonApi.reply("MinePackages", 1, "OK", d);
	}

	/** The account's purchases (spent) and incomes (got) in month yyyyMM, newest first. */
	private String statement(User u, String month, String page) {
		SimpleDateFormat m = new SimpleDateFormat("yyyyMM");
		List<Record> all = new ArrayList<Record>();
		all.addAll(store.consumptions());
		all.addAll(store.incomes());
		all.sort((x, y) -> Long.compare(y.time, x.time));
		List<Object> rows = new ArrayList<Object>();
		for (Record r : all) {
			if (r.gw.equals(u.gw) && m.format(new Date(r.time)).equals(month)) {
				boolean in = store.incomes().contains(r);
				Map<String, Object> row = map("name", r.name == null ? (in ? "Income" : "Purchase") : r.name);
				row.put("points", (in ? "+" : "-") + money(r.money));
				row.put("time", time(r.time));
				rows.add(row);
			}
		}
		return page("MineStatement", rows, page);
	}

	private String rebates(User u, String page) {
		List<Object> rows = new ArrayList<Object>();
		for (Record r : store.records(store.consumptions(), u.gw, 2)) {
			Map<String, Object> row = map("name", r.name);
			row.put("money", money(r.money));
			row.put("points", money(r.money.multiply(mine.rebate)));
			row.put("time", time(r.time));
			rows.add(row);
		}
		return page("MineRebates", rows, page);
	}

	/** Points given back on the account's store purchases: the "red" points the mine page shows. */
	BigDecimal red(String gw) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Record r : store.records(store.consumptions(), gw, 2)) {
			sum = sum.add(r.money.multiply(mine.rebate).setScale(2, RoundingMode.HALF_UP));
		}
		return sum;
	}

	private static String page(String action, List<Object> rows, String page) {
		int n;
		try {
			n = Integer.parseInt(page);
		} catch (NumberFormatException e) {
			n = 0;
		}
		if (n < 1) {
			return JsonApi.reply(action, 0, "Bad page", null);
		}
		int from = Math.min(rows.size(), (n - 1) * PAGE);
		int to = Math.min(rows.size(), n * PAGE);
		Map<String, Object> d = map("page", n);
		d.put("more", to < rows.size() ? 1 : 0);
		d.put("list", new ArrayList<Object>(rows.subList(from, to)));
		return JsonApi.reply(action, 1, "OK", d);
	}

	private Address address(User u, String id) {
		for (Address a : mine.addresses(u.gw)) {
			if (String.valueOf(a.id).equals(id)) {
				return a;
			}
		}
		return null;
	}

	private static Map<String, Object> auth(Auth a) {
		if (a == null) {
			return null;
		}
		Map<String, Object> m = map("real_name", a.realName);
		m.put("id_number", a.idNumber);
		m.put("bank_name", a.bankName);
		m.put("card_number", a.cardNumber);
		m.put("phone", a.phone);
		m.put("status", "Authenticated");
		return m;
	}

	/** The fields of a flat JSON object (strings, numbers, literals), unescaped. */
	private static Map<String, String> fields(String json) {
		Map<String, String> f = new HashMap<String, String>();
		Matcher m = FIELD.matcher(json == null ? "" : json);
		while (m.find()) {
			String v = m.group(2) != null ? m.group(2) : m.group(3);
			if (m.group(2) != null) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < v.length(); i++) {
					char c = v.charAt(i);
					if (c == '\\' && v.charAt(i + 1) == 'u') {
						sb.append((char) Integer.parseInt(v.substring(i + 2, i + 6), 16));
						i += 5;
					} else if (c == '\\') {
						char e = v.charAt(++i);
						sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
					} else {
						sb.append(c);
					}
				}
				v = sb.toString();
			}
			f.put(m.group(1), "null".equals(v) && m.group(2) == null ? null : v);
		}
		return f;
	}

	private static boolean mainland(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String money(BigDecimal b) {
		return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
	}

	private static Map<String, Object> map(String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(key, value);
		return m;
	}
}
