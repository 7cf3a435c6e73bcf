package com.torbelor.gwtkey.data.bean;

import java.io.Serializable;

/**
 * Serializable bound bank card (Umpay), passed between screens as the "bankCardInfo" extra.
 */
public class BankCardInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String payType;//"1" = debit card, otherwise credit
	private String cardNumber;//last digits of the card number
	private String cardType;//bank code
	private String payNumber;//pay agreement id
	private String phoneNumber;//phone number bound to the card
	
	public String getCardNumber() {
		return cardNumber;
	}
	public String getCardType() {
		return cardType;
	}
	public String getPayNumber() {
		return payNumber;
	}
	public String getPayType() {
		return payType;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public void setPayNumber(String payNumber) {
		this.payNumber = payNumber;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
