package com.torbelor.microbusiness.data.bean;

/**
 * One line of a points list: a statement entry (name, points with their sign, time) or a rebate
 * (store, the purchase's money, the points given back, time).
 */
public class PointsRecord {
	private String name;
	private String points;
	private String money;
	private String time;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPoints() {
		return points;
	}
	public void setPoints(String points) {
		this.points = points;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
