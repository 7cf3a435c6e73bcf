package com.torbelor.microbusiness.data.bean;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * One page of a shop list from the server: the page (from 1), how many pages there are in all, and
 * the page's items.
 */
public class StockKeepingUnit implements Serializable {

	private static final long serialVersionUID = 1L;

	private int page;
	private int pageCount;
	private LinkedList items = new LinkedList();

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public LinkedList getItems() {
		return items;
	}

	/** Whether pages follow this one. */
	public boolean hasMore() {
		return page < pageCount;
	}
}
