/*
 * Holds one gift-money record as plain strings. Each field starts null, is filled only through its
 * setter, and is returned by its getter exactly as stored, with no parsing or conversion.
 */
package com.torbelor.gwtkey.data.bean;

/**
 * One gift-money record. create_time is in epoch seconds; with no name, type selects the
 * label.
 */
public class GiftItem {

	private String id;
	private String remark;
	private String name;
	private String create_time;//epoch seconds
	/**
	 * Kept as text, so number format and rounding stay as they were set and are left to whoever
	 * reads the value.
	 */
	private String return_amount;
	private String type;
	
	public String getCreate_time() {
		return create_time;
	}
	public String getName() {
		return name;
	}
	public String getReturn_amount() {
		return return_amount;
	}
	public String getType() {
		return type;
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
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setReturn_amount(String return_amount) {
		this.return_amount = return_amount;
	}
	public void setType(String type) {
		this.type = type;
	}
}
