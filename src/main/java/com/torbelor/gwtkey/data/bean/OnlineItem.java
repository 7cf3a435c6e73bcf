/*
 * Plain holder for one online order. Its String fields start null, are filled through the setters
 * and are returned unchanged by the getters, so no status or price check happens here.
 */
package com.torbelor.gwtkey.data.bean;

/**
 * One online order. status is "1" (new), "2" (succeeded) or "3" (closed).
 */
public class OnlineItem {

	private String id;
	private String company_id;//store id
	private String pay_time;
	/**
	 * Kept as text; nothing here parses it, so format and rounding stay exactly as they were set.
	 */
	private String real_price;
	private String status;
	private String store_name;
	
	public String getPay_time() {
		return pay_time;
	}
	public String getReal_price() {
		return real_price;
	}
	public String getStatus() {
		return status;
	}
	public String getStore_name() {
		return store_name;
	}
	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}
	public void setReal_price(String real_price) {
		this.real_price = real_price;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
}
