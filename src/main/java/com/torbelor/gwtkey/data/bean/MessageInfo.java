package com.torbelor.gwtkey.data.bean;

import java.util.LinkedList;

/**
 * A page of messages. smslist is null when the server list is empty.
 */
public class MessageInfo {

	private String lastId;//last message id, "-1" when there are none
	private String listCount;//total number of messages
	private LinkedList<MessageItem> smslist;
	
	public String getLastId() {
		return lastId;
	}
	public String getListCount() {
		return listCount;
	}
	public LinkedList<MessageItem> getSmslist() {
		return smslist;
	}
	public void setLastId(String lastId) {
		this.lastId = lastId;
	}
	public void setListCount(String listCount) {
		this.listCount = listCount;
	}
	public void setSmslist(LinkedList<MessageItem> smslist) {
		this.smslist = smslist;
	}
}
