package com.torbelor.gwtkey.data.bean;

/**
 * A phone top-up amount the server offers.
 */
public class RechargeItem {

	private String amount;

	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
}
