package com.torbelor.gwtkey.data.bean;

/**
 * A phone number of a contact on the device, with the contact's name.
 */
public class ContactsBean {

	private String userName;
	private String userPhone;

	public String getUserName() {
		return userName;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
}
