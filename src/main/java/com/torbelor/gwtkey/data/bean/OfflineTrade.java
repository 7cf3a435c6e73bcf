package com.torbelor.gwtkey.data.bean;

import java.util.LinkedList;

/**
 * A page of offline payments; orderlist is "0" when the page is empty.
 */
public class OfflineTrade {

	private String lastid;//last record id, "-1" when there are none
	private String listCount;//total number of records
	private String orderlist;
	private LinkedList<OfflineItem> offlineItems;
	
	public String getLastid() {
		return lastid;
	}
	public String getListCount() {
		return listCount;
	}
	public LinkedList<OfflineItem> getOfflineItems() {
		return offlineItems;
	}
	public void setLastid(String lastid) {
		this.lastid = lastid;
	}
	public void setListCount(String listCount) {
		this.listCount = listCount;
	}
	public void setOfflineItems(LinkedList<OfflineItem> offlineItems) {
		this.offlineItems = offlineItems;
	}
	public void setOrderlist(String orderlist) {
		this.orderlist = orderlist;
	}
}
