/*
 * Stand-in for the app's server (not app code): the shop's JSON API on api.wallet.example, and the
 * map service (api.map.example) that the app's Baidu stand-in asks.
 */
package com.torbelor.stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.torbelor.stubserver.ShopData.Category;
import com.torbelor.stubserver.ShopData.Goods;
import com.torbelor.stubserver.ShopData.Offer;
import com.torbelor.stubserver.ShopData.Order;
import com.torbelor.stubserver.ShopData.Poi;
import com.torbelor.stubserver.ShopData.Shop;

/**
 * The shop's requests (/sku/...), answered in JsonApi's envelope, and the map service's place
 * search and reverse geocoding, answered as the map service does ({"status":0,...}). Stores are
 * listed nearest first from the position asked, a page at a time.
 */
public class ShopApi {

	/** Stores a page holds unless the request asks for another size. */
	static final int PAGE = 10;

	private final Store store;
	private final ShopData shop;

	public ShopApi(Store store) {
		this.store = store;
		this.shop = store.shop;
	}

	/** The reply for a shop path on api.wallet.example, or null for a path it doesn't serve. */
	public String handle(String path, Map<String, String> p) {
		switch (path) {
		case "/sku/config":
			return JsonApi.reply("SkuConfig", 1, "OK", map("phone", shop.servicePhone));
		case "/sku/categories": {
			List<Object> list = new ArrayList<Object>();
			for (Category c : shop.categories) {
				Map<String, Object> m = map("id", c.id);
				m.put("title", c.title);
				m.put("img_url", Store.IMG + c.icon + ".png");
				m.put("sort", String.valueOf(c.sort));
				m.put("status", c.status);
				list.add(m);
			}
			return JsonApi.reply("SkuCategories", 1, "OK", map("list", list));
		}
		case "/sku/adverts": {
			List<Object> list = new ArrayList<Object>();
			for (String[] a : shop.adverts) {
				Map<String, Object> m = map("img_url", Store.IMG + a[0] + ".png");
				m.put("url", a[1]);
				list.add(m);
			}
			return JsonApi.reply("SkuAdverts", 1, "OK", map("list", list));
		}
		case "/sku/stores":
			return stores(p);
		case "/sku/storeDetail":
			return storeDetail(p);
		case "/sku/goods":
			return goods(p);
		case "/sku/orders":
			return orders(p);
		case "/sku/payments": {
			List<Object> list = new ArrayList<Object>();
			for (String name : shop.payments) {
				list.add(map("name", name));
			}
			return JsonApi.reply("SkuPayments", 1, "OK", map("list", list));
		}
		default:
			return null;
		}
	}

	/** The map service's reply for a path on api.map.example, or null. */
	public String handleMap(String path, Map<String, String> p) {
		if (path.equals("/place/search")) {
			return placeSearch(p);
		}
		if (path.equals("/geocoder")) {
			double[] at = position(p.get("location"));
			if (at == null) {
				return "{\"status\":2,\"message\":\"bad location\"}";
			}
			Poi near = null;
			for (Poi poi : shop.pois) {
				if (near == null || ShopData.distance(at[0], at[1], poi.lat, poi.lng) < ShopData
						.distance(at[0], at[1], near.lat, near.lng)) {
					near = poi;
				}
			}
			Map<String, Object> r = map("formatted_address", near == null ? "" : near.address);
			r.put("city", near == null ? "" : near.city);
			r.put("name", near == null ? "" : near.name);
			Map<String, Object> top = map("status", 0);
			top.put("result", r);
			return json(top);
		}
		return null;
	}

	/**
	 * A page (page from 1, size pageSize or PAGE) of the stores of a category ("0" or none = all)
	 * and of a type (none = all) whose name, category or goods hold the keyword, nearest the
	 * position (lat, lng) first.
	 */
	private String stores(Map<String, String> p) {
		String a = "SkuStores";
		final double[] at = position(p.get("lat") + "," + p.get("lng"));
		if (at == null) {
			return JsonApi.reply(a, 0, "Position unknown", null);
		}
		int page;
		int size;
		try {
			page = Integer.parseInt(p.getOrDefault("page", "1"));
			size = Integer.parseInt(p.getOrDefault("pageSize", String.valueOf(PAGE)));
		} catch (NumberFormatException e) {
			return JsonApi.reply(a, 0, "Bad page", null);
		}
		if (page < 1 || size < 1) {
			return JsonApi.reply(a, 0, "Bad page", null);
		}
		String category = p.getOrDefault("category", "");
		String type = p.getOrDefault("type", "");
		String keyword = p.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
		List<Shop> found = new ArrayList<Shop>();
		for (Shop s : shop.shops) {
			if ((category.isEmpty() || category.equals("0") || category.equals(s.categoryId))
					&& (type.isEmpty() || type.equals(s.type))
					&& (keyword.isEmpty() || matches(s, keyword))) {
				found.add(s);
			}
		}
		found.sort(Comparator.comparingDouble(s -> ShopData.distance(at[0], at[1], s.lat, s.lng)));
		List<Object> rows = new ArrayList<Object>();
		for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
			rows.add(store(found.get(i), at));
		}
		Map<String, Object> d = map("page", String.valueOf(page));
		d.put("pageCount", String.valueOf((found.size() + size - 1) / size));
		d.put("listCount", String.valueOf(found.size()));
		d.put("storelist", rows);
		return JsonApi.reply(a, 1, "OK", d);
	}

	private boolean matches(Shop s, String keyword) {
		if (s.name.toLowerCase(Locale.ROOT).contains(keyword)) {
			return true;
		}
		for (Category c : shop.categories) {
			if (c.id.equals(s.categoryId) && c.title.toLowerCase(Locale.ROOT).contains(keyword)) {
				return true;
			}
		}
		for (Goods g : shop.goods(s.id)) {
			if (g.name.toLowerCase(Locale.ROOT).contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	/** A store with its points offers; the distance when a position is given. */
	private String storeDetail(Map<String, String> p) {
		Shop s = shop.shop(p.get("storeId"));
		if (s == null) {
			return JsonApi.reply("SkuStoreDetail", 0, "Store not found", null);
		}
		Map<String, Object> d = store(s, position(p.get("lat") + "," + p.get("lng")));
		List<Object> list = new ArrayList<Object>();
		for (Offer o : shop.offers) {
			if (o.storeId.equals(s.id)) {
				Map<String, Object> m = map("id", o.id);
				m.put("name", o.name);
				m.put("points", o.points);
				m.put("amount", o.price);
				m.put("stock", o.stock);
				m.put("info", o.info);
				m.put("giftPoints", o.giftPoints);
				list.add(m);
			}
		}
		Map<String, Object> points = map("pointslist", list);
		d.put("pointsInfo", points);
		return JsonApi.reply("SkuStoreDetail", 1, "OK", d);
	}

	/**
	 * A store's goods by shelf, and what the user (by token, when signed in) may still order there
	 * today.
	 */
	private String goods(Map<String, String> p) {
		String a = "SkuGoods";
		Shop s = shop.shop(p.get("storeId"));
		if (s == null) {
			return JsonApi.reply(a, 0, "Store not found", null);
		}
		Map<String, List<Object>> shelves = new LinkedHashMap<String, List<Object>>();
		for (Goods g : shop.goods(s.id)) {
			Map<String, Object> m = map("id", g.id);
			m.put("name", g.name);
			m.put("price", g.price.toPlainString());
			m.put("stock", String.valueOf(g.stock));
			m.put("content", g.content);
			List<Object> images = new ArrayList<Object>();
			for (String i : g.images) {
				images.add(Store.IMG + i + ".png");
			}
			m.put("img_url", images.isEmpty() ? "" : images.get(0));
			m.put("images", images);
			shelves.computeIfAbsent(g.shelf, k -> new ArrayList<Object>()).add(m);
		}
		List<Object> infos = new ArrayList<Object>();
		for (Map.Entry<String, List<Object>> e : shelves.entrySet()) {
			Map<String, Object> m = map("id", String.valueOf(infos.size() + 1));
			m.put("sortName", e.getKey());
			m.put("description", "");
			m.put("recommended", infos.isEmpty() ? "1" : "0");
			m.put("goodslist", e.getValue());
			infos.add(m);
		}
		Map<String, Object> d = map("remainAmount", remaining(s, p.get("token")));
		d.put("goodsInfos", infos);
		return JsonApi.reply(a, 1, "OK", d);
	}

	/**
	 * A page (from 1) of the signed-in user's orders, newest first: at stores of a type (storeType;
	 * none = all), in a state (state; none or "-1" = all).
	 */
	private String orders(Map<String, String> p) {
		String a = "SkuOrders";
		Store.User u = store.session(store.decrypt(p.get("GWnumber")), store.decrypt(p.get("token")));
		if (u == null) {
			return JsonApi.reply(a, -1, "Login expired, please log in again", null);
		}
		int page;
		try {
			page = Integer.parseInt(p.getOrDefault("page", "1"));
		} catch (NumberFormatException e) {
			page = 0;
		}
		if (page < 1) {
			return JsonApi.reply(a, 0, "Bad page", null);
		}
		String type = p.getOrDefault("storeType", "");
		String state = p.getOrDefault("state", "-1");
		List<Order> all = new ArrayList<Order>();
		for (Order o : shop.orders(u.gw)) {
			if ((type.isEmpty() || type.equals(shop.shop(o.storeId).type)) && (state.equals("-1") || state.equals(o.state))) {
				all.add(o);
			}
		}
		List<Object> rows = new ArrayList<Object>();
		for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
			rows.add(new OrderApi(store).row(all.get(i)));
		}
		Map<String, Object> d = map("page", String.valueOf(page));
		d.put("pageCount", String.valueOf((all.size() + PAGE - 1) / PAGE));
		d.put("orderlist", rows);
		return JsonApi.reply(a, 1, "OK", d);
	}

	/** What a user may still order at a store today: its day limit (no orders yet). */
	private BigDecimal remaining(Shop s, String token) {
		return s.dayLimit;
	}

	private String placeSearch(Map<String, String> p) {
		String query = p.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
		String region = p.getOrDefault("region", "");
		if (query.isEmpty()) {
			return "{\"status\":2,\"message\":\"query required\"}";
		}
		List<Object> results = new ArrayList<Object>();
		Map<String, Integer> elsewhere = new LinkedHashMap<String, Integer>();
		for (Poi poi : shop.pois) {
			if (!poi.name.toLowerCase(Locale.ROOT).contains(query)
					&& !poi.address.toLowerCase(Locale.ROOT).contains(query)) {
				continue;
			}
			if (region.isEmpty() || poi.city.equalsIgnoreCase(region)) {
				Map<String, Object> m = map("name", poi.name);
				m.put("address", poi.address);
				m.put("city", poi.city);
				Map<String, Object> loc = map("lat", poi.lat);
				loc.put("lng", poi.lng);
				m.put("location", loc);
				results.add(m);
			} else {
				elsewhere.merge(poi.city, 1, Integer::sum);
			}
		}
		Map<String, Object> top = map("status", 0);
		top.put("total", results.size());
		top.put("results", results);
		if (results.isEmpty() && !elsewhere.isEmpty()) {
			List<Object> cities = new ArrayList<Object>();
			for (Map.Entry<String, Integer> e : elsewhere.entrySet()) {
				Map<String, Object> c = map("name", e.getKey());
				c.put("num", e.getValue());
				cities.add(c);
			}
			top.put("suggest_cities", cities);
		}
		return json(top);
	}

	private Map<String, Object> store(Shop s, double[] at) {
		Map<String, Object> m = map("id", s.id);
		m.put("name", s.name);
		m.put("img_url", Store.IMG + "store_" + s.id + ".png");
		m.put("store_cate_img", Store.IMG + "cat_" + s.categoryId + ".png");
		m.put("type", s.type);
		m.put("category_id", s.categoryId);
		m.put("province_name", s.province);
		m.put("city_name", s.city);
		m.put("district_name", s.district);
		m.put("address", s.street);
		m.put("mobile", s.phone);
		m.put("time", s.hours);
		m.put("lat", String.valueOf(s.lat));
		m.put("lng", String.valueOf(s.lng));
		m.put("delivery_fee", s.deliveryFee);
		m.put("delivery_min", s.deliveryMin);
		m.put("delivery_start_amount", s.deliveryStart);
		m.put("is_delivery", s.delivers);
		m.put("max_amount_preday", s.dayLimit.toPlainString());
		if (at != null) {
			m.put("distance", String.valueOf(Math.round(ShopData.distance(at[0], at[1], s.lat, s.lng))));
		}
		return m;
	}

	/** "lat,lng" as two numbers, or null. */
	private static double[] position(String s) {
		try {
			String[] f = s.split(",");
			return new double[] { Double.parseDouble(f[0].trim()), Double.parseDouble(f[1].trim()) };
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Map<String, Object> map(String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(key, value);
		return m;
	}

	private static String json(Object v) {
		StringBuilder sb = new StringBuilder();
		JsonApi.json(sb, v);
		return sb.toString();
	}
}
