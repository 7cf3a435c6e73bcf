package com.torbelor.gwtkey.data.bean;

/**
 * Allinpay prepay reply: order id and order time.
 */
public class TlTrade {

	private String orderId;
	private String orderTime;
	
	public String getOrderId() {
		return orderId;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
}
