package com.torbelor.gwtkey.data.bean;

import java.util.LinkedList;

/**
 * A page of earnings records. items is null when the page is empty; orderlist is then "0".
 */
public class EarnTrade {

	private String lastid;//last record id, "-1" when there are none
	private String listCount;//total number of records
	private String amountTotal;
	private String orderlist;
	private LinkedList<EarnItem> items;
	
	public String getAmountTotal() {
		return amountTotal;
	}
	public LinkedList<EarnItem> getItems() {
		return items;
	}
	public String getLastid() {
		return lastid;
	}
	public String getListCount() {
		return listCount;
	}
	public void setAmountTotal(String amountTotal) {
		this.amountTotal = amountTotal;
	}
	public void setItems(LinkedList<EarnItem> items) {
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
