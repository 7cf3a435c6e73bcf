/*
 * Plain holder for one hotel order. Each field is a String, filled through its setter and returned
 * unchanged by its getter, with no check of status or price.
 */
package com.torbelor.gwtkey.data.bean;

/**
 * One hotel order. status is "0" to "3" (new, confirmed, completed, closed); create_time is
 * shown as received.
 */
public class HotelItem {

	private String id;
	private String total_price;
	private String create_time;
	/**
	 * Nothing here checks this value, so a value outside "0" to "3" is stored as given.
	 */
	private String status;
	private String hotel_name;
	
	public String getCreate_time() {
		return create_time;
	}
	public String getHotel_name() {
		return hotel_name;
	}
	public String getStatus() {
		return status;
	}
	public String getTotal_price() {
		return total_price;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setHotel_name(String hotel_name) {
		this.hotel_name = hotel_name;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}
}
