package com.torbelor.gwtkey.data.bean;

import java.util.LinkedList;

/**
 * A page of the app list. items is null when the server list is empty.
 */
public class GwAppInfo {

	private String lastId;
	private String listCount;//total number of apps
	private LinkedList<AppListItem> items;
	
	public LinkedList<AppListItem> getItems() {
		return items;
	}
	public String getListCount() {
		return listCount;
	}
	public void setItems(LinkedList<AppListItem> items) {
		this.items = items;
	}
	public void setLastId(String lastId) {
		this.lastId = lastId;
	}
	public void setListCount(String listCount) {
		this.listCount = listCount;
	}
}
