package com.torbelor.gwtkey.data.bean;

/**
 * Allinpay registration reply: the Allinpay user id.
 */
public class TlRegister {

	private String userId;
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
