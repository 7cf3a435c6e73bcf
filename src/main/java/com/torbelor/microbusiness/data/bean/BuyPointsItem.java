/*
 * Serializable record for one purchasable points package that holds every value, the numeric ones
 * included, as a string that callers must parse. Fields are read and written only through plain
 * getters and setters.
 */
package com.torbelor.microbusiness.data.bean;

import java.io.Serializable;

public class BuyPointsItem implements Serializable{

	/**
	 * Fixed at 1, so serialized copies stay readable after field changes only when the change is
	 * compatible under Java serialization rules.
	 */
	private static final long serialVersionUID = 1L;
	
	private String id;//id
	private String name;//名称
	private String points;//积分
	private String totalPoints;//积分叠加
	private String amount;//价钱
	/**
	 * Defaults to "0" so stock parses as zero before a real value is set; fields without a default
	 * stay null until their setter runs.
	 */
	private String stock = "0";//库存
	private String info;//描述
	private String giftPoints;//赠送积分
	private String salePoints;//销售赠送积分
	private String type;//类型
	/**
	 * Purchase count also starts at "0", so a new item counts as not yet bought rather than null.
	 */
	private String num = "0";//购买数量
	private String status;//库存状态
	
	public String getAmount() {
		return amount;
	}
	public String getGiftPoints() {
		return giftPoints;
	}
	public String getId() {
		return id;
	}
	public String getInfo() {
		return info;
	}
	public String getName() {
		return name;
	}
	public String getNum() {
		return num;
	}
	public String getPoints() {
		return points;
	}
	public String getSalePoints() {
		return salePoints;
	}
	public String getStatus() {
		return status;
	}
	public String getStock() {
		return stock;
	}
	public String getTotalPoints() {
		return totalPoints;
	}
	public String getType() {
		return type;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setGiftPoints(String giftPoints) {
		this.giftPoints = giftPoints;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public void setPoints(String points) {
		this.points = points;
	}
	public void setSalePoints(String salePoints) {
		this.salePoints = salePoints;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	public void setTotalPoints(String totalPoints) {
		this.totalPoints = totalPoints;
	}
	public void setType(String type) {
		this.type = type;
	}
}
