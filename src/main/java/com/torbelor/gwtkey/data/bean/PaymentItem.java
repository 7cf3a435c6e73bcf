package com.torbelor.gwtkey.data.bean;

/**
 * A card payment channel: "UNION_PAY" or "WX_PAY".
 */
public class PaymentItem {

	private String name;

	public PaymentItem(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
