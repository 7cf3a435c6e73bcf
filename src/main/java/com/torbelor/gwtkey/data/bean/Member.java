package com.torbelor.gwtkey.data.bean;

import java.util.List;

/**
 * Login reply for a mobile number with several accounts: their account numbers and the count.
 */
public class Member {

	private String isMore;//number of accounts, as a string
	private List<String> gws;//account numbers
	
	public void setGws(List<String> gws) {
		this.gws = gws;
	}
	public void setIsMore(String isMore) {
		this.isMore = isMore;
	}
}
