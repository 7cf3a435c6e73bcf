package com.torbelor.gwtkey.data.bean;

import java.io.Serializable;

/**
 * An item of a menu grid: a local one (icon resource, title, id, status "1" shown, sort order and a
 * tip) or one of the shop's store categories from the server (id, title, icon URL, sort, status).
 * Menus sort by their sort order; an item without one sorts last.
 */
public class MainMenuItem implements Serializable, Comparable<MainMenuItem> {

	private static final long serialVersionUID = 1L;

	private int icon;
	private String title;
	private String id;
	private String status;
	private String sort;
	private String tip;
	private String imgUrl;

	/** A blank item, which fills a grid row. */
	public MainMenuItem() {
	}

	public MainMenuItem(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public MainMenuItem(int icon, String title, String id, String status, String sort) {
		this.icon = icon;
		this.title = title;
		this.id = id;
		this.status = status;
		this.sort = sort;
	}

	public MainMenuItem(int icon, String title, String id, String status, String sort, String tip) {
		this(icon, title, id, status, sort);
		this.tip = tip;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getId() {
		return id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getTip() {
		return tip;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	@Override
	public int compareTo(MainMenuItem another) {
		return Long.compare(order(), another.order());
	}

	private long order() {
		try {
			return Long.parseLong(sort);
		} catch (NumberFormatException e) {
			return Long.MAX_VALUE;
		}
	}
}
