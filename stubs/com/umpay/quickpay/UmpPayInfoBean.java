/*
 * Stand-in for the Umpay quick-pay SDK, which no registry serves: only what the app calls,
 * written from the app's callers. No network and no pay screen.
 */
package com.umpay.quickpay;

/** Card-holder details handed to {@link UmpayQuickPay}; the app sets them all to null. */
public class UmpPayInfoBean {

	private String cardHolder;
	private String editFlag;
	private String mobileId;
	private String identityCode;

	public void setCardHolder(String cardHolder) {
		this.cardHolder = cardHolder;
	}

	public void setEditFlag(String editFlag) {
		this.editFlag = editFlag;
	}

	public void setMobileId(String mobileId) {
		this.mobileId = mobileId;
	}

	public void setIdentityCode(String identityCode) {
		this.identityCode = identityCode;
	}
}
