package com.torbelor.gwtkey.data.bean;

/**
 * Store info read from a merchant reply: name, id, price, currency, franchisee, score and the
 * logo bytes.
 */
public class ZgInfo {

	private String storeName;
	private String storeID;
	private String productMoney;
	private String symbol;//currency symbol
	private String franchiseeId;
	private byte[] storeLogo;//null when there is no logo
	private String score;
	
	public void setFranchiseeId(String franchiseeId) {
		this.franchiseeId = franchiseeId;
	}
	public void setProductMoney(String productMoney) {
		this.productMoney = productMoney;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public void setStoreID(String storeID) {
		this.storeID = storeID;
	}
	public void setStoreLogo(byte[] storeLogo) {
		this.storeLogo = storeLogo;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
}
