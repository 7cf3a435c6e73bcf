package com.torbelor.gwtkey.data.bean;

/**
 * Display info for a bank: logo drawable id and name.
 */
public class BankInfo {

	private int bankLogo;//drawable resource id
	private String bankName;
	
	public int getBankLogo() {
		return bankLogo;
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankLogo(int bankLogo) {
		this.bankLogo = bankLogo;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
}
