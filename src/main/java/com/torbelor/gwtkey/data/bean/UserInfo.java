package com.torbelor.gwtkey.data.bean;

import java.util.Date;

/**
 * The logged-in user: profile strings, the login time as a Date, and the avatar URL and
 * (when downloaded) its bytes.
 */
public class UserInfo {

	private String userName;
	private String mobile;
	private String balance;//formatted balance
	private String token;
	private String ratio;
	private Date date;//login time
	private String gaiNumber;//account number
	private String headPortrait;//avatar URL
	private byte[] avatar;//avatar image bytes
	private String red;//points of the shop
	
	public String getBalance() {
		return balance;
	}
	public String getRed() {
		return red;
	}
	public Date getDate() {
		return date;
	}
	public String getGaiNumber() {
		return gaiNumber;
	}
	public String getHeadPortrait() {
		return headPortrait;
	}
	public String getMobile() {
		return mobile;
	}
	public String getRatio() {
		return ratio;
	}
	public String getToken() {
		return token;
	}
	public String getUserName() {
		return userName;
	}
	public void setAvatar(byte[] avatar) {
		this.avatar = avatar;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public void setGaiNumber(String gaiNumber) {
		this.gaiNumber = gaiNumber;
	}
	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setRed(String red) {
		this.red = red;
	}
	public void setRatio(String ratio) {
		this.ratio = ratio;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
