package com.torbelor.gwtkey.data.bean;

/**
 * A menu entry: icon, title, id, status ("1" shown), sort key and tip. Menus sort by the sort key.
 */
public class MainMenuItem implements Comparable<MainMenuItem> {

	private int iconRes;
	private String title;
	private String id;
	private String status;
	private String sort;
	private String tip;

	public MainMenuItem(int iconRes, String title, String id, String status, String sort, String tip) {
		this.iconRes = iconRes;
		this.title = title;
		this.id = id;
		this.status = status;
		this.sort = sort;
		this.tip = tip;
	}

	public int getIconRes() {
		return iconRes;
	}
	public String getId() {
		return id;
	}
	public String getStatus() {
		return status;
	}
	public String getTip() {
		return tip;
	}
	public String getTitle() {
		return title;
	}

	@Override
	public int compareTo(MainMenuItem another) {
		return Integer.parseInt(sort) - Integer.parseInt(another.sort);
	}
}
