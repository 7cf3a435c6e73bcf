package com.torbelor.gwtkey.data.bean;

import java.util.LinkedList;

/**
 * A page of hotel orders; orderlist is "0" when the page is empty.
 */
public class HotelTrade {

	private String lastid;//last record id, "-1" when there are none
	private String listCount;//total number of records
	private String orderlist;
	private LinkedList<HotelItem> hotelItems;
	
	public LinkedList<HotelItem> getHotelItems() {
		return hotelItems;
	}
	public String getLastid() {
		return lastid;
	}
	public String getListCount() {
		return listCount;
	}
	public void setHotelItems(LinkedList<HotelItem> hotelItems) {
		this.hotelItems = hotelItems;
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
