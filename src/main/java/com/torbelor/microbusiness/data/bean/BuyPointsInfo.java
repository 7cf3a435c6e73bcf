/*
 * Serializable holder for points-purchase data: a partner amount and a discount kept as strings,
 * an integer membership status, and a raw list of points entries, all set and read through plain
 * accessors.
 */
package com.torbelor.microbusiness.data.bean;

import java.io.Serializable;
import java.util.LinkedList;

public class BuyPointsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Starts as "0" rather than null, so a freshly built object parses as zero.
	 */
	private String partnerAmount = "0";
	private String sellingDiscount;//会员折扣
	
	private int memberStatus = 0;//会员开通状态
	
	private LinkedList pointsItems;//积分服务列表

	public int getMemberStatus() {
		return memberStatus;
	}

	public String getPartnerAmount() {
		return partnerAmount;
	}

	public LinkedList getPointsItems() {
		return pointsItems;
	}

	public String getSellingDiscount() {
		return sellingDiscount;
	}

	public void setMemberStatus(int memberStatus) {
		this.memberStatus = memberStatus;
	}

	public void setPartnerAmount(String partnerAmount) {
		this.partnerAmount = partnerAmount;
	}

	public void setPointsItems(LinkedList pointsItems) {
		this.pointsItems = pointsItems;
	}

	public void setSellingDiscount(String sellingDiscount) {
		this.sellingDiscount = sellingDiscount;
	}
}
