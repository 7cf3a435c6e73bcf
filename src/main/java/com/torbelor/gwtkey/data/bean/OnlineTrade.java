package com.torbelor.gwtkey.data.bean;

import java.util.LinkedList;

/**
 * A page of online orders. items is null when the page is empty; orderlist is then "0".
 */
public class OnlineTrade {

	private String lastid;//last record id, "-1" when there are none
	private String listCount;//total number of records
	private String orderlist;
	private LinkedList<OnlineItem> items;
	
	public LinkedList<OnlineItem> getItems() {
		return items;
	}
	public String getLastid() {
		return lastid;
	}
	public String getListCount() {
		return listCount;
	}
	public void setItems(LinkedList<OnlineItem> items) {
		this.items = items;
	}
	public void setLastid(String lastid) {
		this.lastid = lastid;
	}
	public void setListCount(String listCount) {
		this.listCount = listCount;
	}
	public void setOrderlist(String orderlist) {
		this.orderlist = orderlist;
	}
}
