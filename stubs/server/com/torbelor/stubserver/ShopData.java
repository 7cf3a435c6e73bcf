/*
 * Stand-in for the app's server (not app code): the shop's data, read from the seed.
 */
package com.torbelor.stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the shop (microbusiness) knows: store categories, stores with their place, hours and
 * delivery terms, their goods and points offers, adverts, the service phone, and the places the
 * map service finds. All of it comes from the seed (format in its header); lists keep the seed's
 * order.
 */
public class ShopData {

	/** A store category, also an item of the shop's menu. */
	public static class Category {
		public String id;
		public String title;
		public String icon;
		public int sort;
		public String status;
	}

	/** A store. type "1" pickup and delivery, "2" delivery, "3" fresh-food machine. */
	public static class Shop {
		public String id;
		public String name;
		public String type;
		public String categoryId;
		public String province;
		public String city;
		public String district;
		public String street;
		public String phone;
		public String hours;
		public double lat;
		public double lng;
		public String deliveryFee;
		/** The order total from which delivery is free ("999999": never). */
		public String deliveryMin;
		/** The smallest order the store delivers. */
		public String deliveryStart;
		public String delivers;
		/** The most one user may order here in a day. */
		public BigDecimal dayLimit;
	}

	/** A goods item of a store, on one of its shelves. */
	public static class Goods {
		public String storeId;
		public String id;
		public String shelf;
		public String name;
		public BigDecimal price;
		public int stock;
		public String content;
		public List<String> images;
	}

	/** A points offer of a store. */
	public static class Offer {
		public String storeId;
		public String id;
		public String name;
		public String points;
		public String price;
		public String stock;
		public String info;
		public String giftPoints;
	}

	/** An order of goods at a store by a user. Times in ms. */
	public static class Order {
		public String code;
		public String gw;
		public String storeId;
		public String state;
		public BigDecimal total;
		public long time;
	}

	/** A place the map service finds. */
	public static class Poi {
		public String name;
		public String address;
		public String city;
		public double lat;
		public double lng;
	}

	public String servicePhone = "";
	public final List<Category> categories = new ArrayList<Category>();
	public final List<Shop> shops = new ArrayList<Shop>();
	public final List<Goods> goods = new ArrayList<Goods>();
	public final List<Offer> offers = new ArrayList<Offer>();
	/** image name and link of each advert */
	public final List<String[]> adverts = new ArrayList<String[]>();
	public final List<Poi> pois = new ArrayList<Poi>();
	/** The ways an order may be paid by card ("UNION_PAY", "WX_PAY"), in the seed's order. */
	public final List<String> payments = new ArrayList<String>();
	/** Orders, oldest first. */
	public final List<Order> orders = new ArrayList<Order>();

	/** Takes a seed line of a shop kind; false for a kind it doesn't know. */
	boolean read(String kind, String[] f) {
		switch (kind) {
		case "skuphone":
			servicePhone = f[0];
			return true;
		case "payment":
			payments.add(f[0]);
			return true;
		case "category": {
			Category c = new Category();
			c.id = f[0];
			c.title = f[1];
			c.icon = f[2];
			c.sort = Integer.parseInt(f[3]);
			c.status = f[4];
			categories.add(c);
			return true;
		}
		case "store": {
			Shop s = new Shop();
			s.id = f[0];
			s.name = f[1];
			s.type = f[2];
			s.categoryId = f[3];
			s.province = f[4];
			s.city = f[5];
			s.district = f[6];
			s.street = f[7];
			s.phone = f[8];
			s.hours = f[9];
			s.lat = Double.parseDouble(f[10]);
			s.lng = Double.parseDouble(f[11]);
			s.deliveryFee = f[12];
			s.deliveryMin = f[13];
			s.deliveryStart = f[14];
			s.delivers = f[15];
			s.dayLimit = new BigDecimal(f[16]);
			shops.add(s);
			return true;
		}
		case "goods": {
			Goods g = new Goods();
			g.storeId = f[0];
			g.id = f[1];
			g.shelf = f[2];
			g.name = f[3];
			g.price = new BigDecimal(f[4]);
			g.stock = Integer.parseInt(f[5]);
			g.content = f[6];
			g.images = f[7].isEmpty() ? new ArrayList<String>() : Arrays.asList(f[7].split(","));
			goods.add(g);
			return true;
		}
		case "points": {
			Offer o = new Offer();
			o.storeId = f[0];
			o.id = f[1];
			o.name = f[2];
			o.points = f[3];
			o.price = f[4];
			o.stock = f[5];
			o.info = f[6];
			o.giftPoints = f[7];
			offers.add(o);
			return true;
		}
		case "advert":
			adverts.add(f);
			return true;
		case "poi": {
			Poi p = new Poi();
			p.name = f[0];
			p.address = f[1];
			p.city = f[2];
			p.lat = Double.parseDouble(f[3]);
			p.lng = Double.parseDouble(f[4]);
			pois.add(p);
			return true;
		}
		default:
			return false;
		}
	}

	public synchronized Shop shop(String id) {
		for (Shop s : shops) {
			if (s.id.equals(id)) {
				return s;
			}
		}
		return null;
	}

	public synchronized List<Goods> goods(String storeId) {
		List<Goods> list = new ArrayList<Goods>();
		for (Goods g : goods) {
			if (g.storeId.equals(storeId)) {
				list.add(g);
			}
		}
		return list;
	}

	/** The user's orders, newest first. */
	public synchronized List<Order> orders(String gw) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders) {
			if (o.gw.equals(gw)) {
				list.add(0, o);
			}
		}
		return list;
	}

	/** Metres between two points on the earth (haversine). */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
