/*
 * Reads and writes two SQLite tables through the shared SQLiteOperater, scoped by GW number:
 * picked positions and search keywords. Both list queries order by _id descending, so the newest
 * row comes first, and every cursor is closed here after reading. The has* checks run a count
 * query and test it for more than zero.
 */
package com.torbelor.gwtkey.database;

import android.database.Cursor;

import com.torbelor.gwtkey.data.bean.AddressInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The shop's local tables, per GW number: the positions the user picked (sku_position), newest
 * first, and the keywords the user searched stores for (sku_search_history), newest first.
 */
public class AddressDao {

	public static boolean hasAddresses(String gwNumber) {
		return count("select count(*) from sku_position where gwNumber=?", new String[] { gwNumber }) > 0;
	}

	/** The position picked last, or null. */
	public static AddressInfo getAddress(String gwNumber) {
		// Loads the full list and takes its head; with rows ordered newest first, that is the last
		// position inserted.
		LinkedList list = getAddresses(gwNumber);
		return list.isEmpty() ? null : (AddressInfo) list.getFirst();
	}

	public static LinkedList getAddresses(String gwNumber) {
		LinkedList list = new LinkedList();
		String sql = "select * from sku_position where gwNumber=? order by _id desc";
		Cursor cursor = SQLiteOperater.getInstance().queryBySql(sql, new String[] { gwNumber });
		// If no cursor comes back, the loop does not run and the list is simply empty.
		while (cursor != null && cursor.moveToNext()) {
			AddressInfo info = new AddressInfo();
			// Columns are looked up by name, so their order in the table does not matter here.
			info.setId(cursor.getString(cursor.getColumnIndex("_id")));
			info.setName(cursor.getString(cursor.getColumnIndex("name")));
			info.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			info.setCity_name(cursor.getString(cursor.getColumnIndex("city_name")));
			info.setLat(cursor.getString(cursor.getColumnIndex("lat")));
			info.setLng(cursor.getString(cursor.getColumnIndex("lng")));
			list.add(info);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	public static void addAddress(String gwNumber, AddressInfo info) {
		String sql = "insert into sku_position(gwNumber,name,address,city_name,lat,lng) values(?,?,?,?,?,?)";
		// The name goes through value, so a null name is stored as an empty string.
		SQLiteOperater.getInstance().insertBySql(sql, new String[] { gwNumber, value(info.getName()),
				info.getAddress(), info.getCity_name(), info.getLat(), info.getLng() });
	}

	public static void deleteAddress(AddressInfo info) {
		// Deletes by the row id that getAddresses fills in, so the info must come from a query and
		// not be newly built.
		SQLiteOperater.getInstance().deleteBySql("delete from sku_position where _id=?", new String[] { info.getId() });
	}

	public static boolean hasSearchHistory(String gwNumber) {
		return count("select count(*) from sku_search_history where gwNumber=?", new String[] { gwNumber }) > 0;
	}

	public static List getSearchHistory(String gwNumber) {
		List list = new ArrayList();
		String sql = "select keyword from sku_search_history where gwNumber=? order by _id desc";
		Cursor cursor = SQLiteOperater.getInstance().queryBySql(sql, new String[] { gwNumber });
		while (cursor != null && cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * The keyword is matched exactly for this GW number, with case and spacing included.
	 */
	public static boolean hasSearchKeyword(String gwNumber, String keyword) {
		return count("select count(*) from sku_search_history where gwNumber=? and keyword=?",
				new String[] { gwNumber, keyword }) > 0;
	}

	public static void addSearchKeyword(String gwNumber, String keyword) {
		SQLiteOperater.getInstance().insertBySql("insert into sku_search_history(gwNumber,keyword) values(?,?)",
				new String[] { gwNumber, keyword });
	}

	public static void clearSearchHistory(String gwNumber) {
		SQLiteOperater.getInstance().deleteBySql("delete from sku_search_history where gwNumber=?",
				new String[] { gwNumber });
	}

	/**
	 * Returns the first column of the first row, or 0 when the query gives no row, so a failed
	 * lookup reads as empty.
	 */
	private static int count(String sql, String[] args) {
		int n = 0;
		Cursor cursor = SQLiteOperater.getInstance().queryBySql(sql, args);
		if (cursor != null && cursor.moveToNext()) {
			n = cursor.getInt(0);
		}
		if (cursor != null) {
			cursor.close();
		}
		return n;
	}

	private static String value(String s) {
		return s == null ? "" : s;
	}
}
