package com.torbelor.microbusiness.util;

import android.content.Context;
import android.text.TextUtils;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.MainMenuItem;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Which menu items a grid shows: those whose status is "1", in their sort order. A grid of two rows
 * of four shows at most eight; with more, the eighth cell is a "more" item (id MORE_ID) that opens
 * the whole list.
 */
public class MenuFilter {

	/** The id of the "more" item. */
	public static final String MORE_ID = "-1";
	private static final int GRID = 8;
	private static final int COLUMNS = 4;

	/** The shown items, sorted. */
	public static LinkedList filter(List menus) {
		LinkedList shown = new LinkedList();
		if (menus != null) {
			for (Object o : menus) {
				MainMenuItem item = (MainMenuItem) o;
				if (TextUtils.equals(item.getStatus(), "1") && !TextUtils.equals(item.getId(), MORE_ID)) {
					shown.add(item);
				}
			}
		}
		Collections.sort(shown);
		return shown;
	}

	/** The shown items for a two-row grid: the first seven and "more" when they don't all fit. */
	public static LinkedList filter(List menus, Context context) {
		LinkedList shown = filter(menus);
		if (shown.size() > GRID) {
			while (shown.size() > GRID - 1) {
				shown.removeLast();
			}
			shown.add(new MainMenuItem(R.drawable.sku_menu_more, context.getString(R.string.sku_menu_more),
					MORE_ID, "1", ""));
		}
		return shown;
	}

	/** All the shown items, for the screen of every category. */
	public static List filterMenus(List menus, Context context) {
		return filter(menus);
	}

	/** The items with blank ones added to fill the grid's last row. */
	public static List arrangeMenus(List menus) {
		LinkedList arranged = new LinkedList(menus);
		while (arranged.size() % COLUMNS != 0) {
			arranged.add(new MainMenuItem());
		}
		return arranged;
	}
}
