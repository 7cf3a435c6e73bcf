package com.torbelor.microbusiness.util;

import android.text.TextUtils;

import com.torbelor.gwtkey.data.bean.MainMenuItem;

import java.util.LinkedList;

/**
 * Keeps the menu entries that are switched on (status "1").
 */
public class MenuFilter {

	/**
	 * @return a new list of the entries whose status is "1", in their order
	 */
	public static LinkedList<MainMenuItem> filter(LinkedList<MainMenuItem> menus) {
		LinkedList<MainMenuItem> filtered = new LinkedList<MainMenuItem>();
		for (MainMenuItem item : menus) {
			if (TextUtils.equals(item.getStatus(), "1")) {
				filtered.addLast(item);
			}
		}
		return filtered;
	}
}
