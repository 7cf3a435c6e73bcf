package com.torbelor.gwtkey.data.bean;

/**
 * One earnings record. create_time is in epoch seconds; with no name, type ("1", "2", "3")
 * selects the label.
 */
public class EarnItem {

	private String id;
	private String remark;
	private String name;
	private String create_time;//epoch seconds
	private String money;
	private String type;
	
	public String getCreate_time() {
		return create_time;
	}
	public String getMoney() {
		return money;
	}
	public String getName() {
		return name;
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
	public void setMoney(String money) {
		this.money = money;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setType(String type) {
		this.type = type;
	}
}
