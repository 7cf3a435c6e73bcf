package com.torbelor.gwtkey.data.bean;

import java.util.LinkedList;

/**
 * A page of gift-money records. items is null when the page is empty; orderlist is then "0".
 */
public class GiftTrade {

	private String lastid;//last record id, "-1" when there are none
	private String listCount;//total number of records
	private String total_money;
	private String orderlist;
	private LinkedList<GiftItem> items;
	
	public LinkedList<GiftItem> getItems() {
		return items;
	}
	public String getLastid() {
		return lastid;
	}
	public String getListCount() {
		return listCount;
	}
	public String getTotal_money() {
		return total_money;
	}
	public void setItems(LinkedList<GiftItem> items) {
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
	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}
}
