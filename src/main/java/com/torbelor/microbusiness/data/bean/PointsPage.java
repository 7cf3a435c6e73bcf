package com.torbelor.microbusiness.data.bean;

import java.util.LinkedList;

/**
 * A page of a points list (pages counted from 1), and whether more pages follow.
 */
public class PointsPage {
	private int page;
	private boolean more;
	private LinkedList<PointsRecord> records = new LinkedList<PointsRecord>();

	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public boolean hasMore() {
		return more;
	}
	public void setMore(boolean more) {
		this.more = more;
	}
	public LinkedList<PointsRecord> getRecords() {
		return records;
	}
}
