package com.torbelor.microbusiness.data.bean;

/**
 * An account's real-name authentication: name, ID number, the bank card and the phone the bank
 * keeps for it, and the status the server gives.
 */
public class AuthenticateInfo {
	private String realName;
	private String idNumber;
	private String bankName;
	private String cardNumber;
	private String phone;
	private String status;

	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getIdNumber() {
		return idNumber;
	}
	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public String getCardNumber() {
		return cardNumber;
	}
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
