package com.torbelor.gwtkey.data.bean;

/**
 * One offline (in-store) payment. status is "0" or "1" (succeeded) or "2" (closed); an empty
 * symbol is shown as RMB.
 */
public class OfflineItem {

	private String id;
	private String spend_money;
	private String create_time;
	private String status;
	private String symbol;//currency symbol
	private String name;//store name
	
	public String getCreate_time() {
		return create_time;
	}
	public String getName() {
		return name;
	}
	public String getSpend_money() {
		return spend_money;
	}
	public String getStatus() {
		return status;
	}
	public String getSymbol() {
		return symbol;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSpend_money(String spend_money) {
		this.spend_money = spend_money;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
}
