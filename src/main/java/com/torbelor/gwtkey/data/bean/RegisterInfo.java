package com.torbelor.gwtkey.data.bean;

/**
 * Registration reply: the new account number.
 */
public class RegisterInfo {

	private String gwnum;
	
	public String getGwnum() {
		return gwnum;
	}
	public void setGwnum(String gwnum) {
		this.gwnum = gwnum;
	}
}
