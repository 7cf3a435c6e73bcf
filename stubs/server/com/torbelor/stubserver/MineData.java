/*
 * Stand-in for the app's server (not app code): what the shop's "mine" pages keep.
 */
package com.torbelor.stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The regions an address is picked from and the official points packages (seed), the share of a
 * store purchase given back as points (seed), and per account its delivery addresses, its
 * real-name authentication and the points packages it ordered.
 */
public class MineData {

	/** A region: a province (parent "1", the country), a city or a county. */
	public static class Region {
		public String id;
		public String parent;
		public String name;
	}

	/** A points package the shop sells. */
	public static class Package {
		public String id;
		public String name;
		public String points;
		public BigDecimal price;
		public String giftPoints;
		public String info;
	}

	/** A delivery address of an account. */
	public static class Address {
		public long id;
		public String gw;
		public String name;
		public String mobile;
		public String province;
		public String city;
		public String district;
		public String street;
		public boolean isDefault;
	}

	/** An account's real-name and bank-card authentication. */
	public static class Auth {
		public String realName;
		public String idNumber;
		public String bankName;
		public String cardNumber;
		public String phone;
	}

	final Map<String, Region> regions = new LinkedHashMap<String, Region>();
	final List<Package> packages = new ArrayList<Package>();
	BigDecimal rebate = BigDecimal.ZERO;
	final List<Address> addresses = new ArrayList<Address>();
	final Map<String, Auth> auths = new LinkedHashMap<String, Auth>();
	/** The points packages ordered (OrderApi.PointsOrder), oldest first. */
	final List<ShopData.Order> pointsOrders = new ArrayList<ShopData.Order>();

	/** Takes a seed line of its kinds (region, package, rebate); false for any other kind. */
	boolean read(String kind, String[] f) {
		if (kind.equals("region")) {
			Region r = new Region();
			r.id = f[0];
			r.parent = f[1];
			r.name = f[2];
			regions.put(r.id, r);
		} else if (kind.equals("package")) {
			Package p = new Package();
			p.id = f[0];
			p.name = f[1];
			p.points = f[2];
			p.price = new BigDecimal(f[3]);
			p.giftPoints = f[4];
			p.info = f[5];
			packages.add(p);
		} else if (kind.equals("rebate")) {
			rebate = new BigDecimal(f[0]);
		} else {
			return false;
		}
		return true;
	}

	/** The regions under this one, in seed order. */
	List<Region> children(String parent) {
		List<Region> list = new ArrayList<Region>();
		for (Region r : regions.values()) {
			if (r.parent.equals(parent)) {
				list.add(r);
			}
		}
		return list;
	}

	/** The account's addresses, the default one first, then oldest first. */
	public synchronized List<Address> addresses(String gw) {
		List<Address> list = new ArrayList<Address>();
		for (Address a : addresses) {
			if (a.gw.equals(gw)) {
				list.add(a.isDefault ? 0 : list.size(), a);
			}
		}
		return list;
	}

	public synchronized Auth auth(String gw) {
		return auths.get(gw);
	}
}
