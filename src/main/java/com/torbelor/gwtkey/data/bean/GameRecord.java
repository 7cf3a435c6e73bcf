package com.torbelor.gwtkey.data.bean;

/**
 * Local game-play row of one account: the date ("year_dayOfYear") and the remaining count,
 * both stored encrypted.
 */
public class GameRecord {

	private String gwNumber;
	private String date;//encrypted "year_dayOfYear"
	private String count;//encrypted play count
	
	public String getCount() {
		return count;
	}
	public String getDate() {
		return date;
	}
	public String getGwNumber() {
		return gwNumber;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setGwNumber(String gwNumber) {
		this.gwNumber = gwNumber;
	}
}
