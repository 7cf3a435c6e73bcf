package com.torbelor.gwtkey.data.bean;

import java.io.Serializable;

/**
 * An order waiting to be paid: its number, total and store, as placing it answers.
 */
public class PayOrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderNum;
	private String amount;
	private String store_name;

	public String getAmount() {
		return amount;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public String getStore_name() {
		return store_name;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
}
