package com.torbelor.gwtkey.data.bean;

/**
 * Umpay prepay reply: trade number and order id.
 */
public class UmTrade {

	private String tradeNo;
	private String orderId;
	
	public String getOrderId() {
		return orderId;
	}
	public String getTradeNo() {
		return tradeNo;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}
}
