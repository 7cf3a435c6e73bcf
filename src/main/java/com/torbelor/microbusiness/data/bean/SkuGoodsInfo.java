/*
 * Serializable group of goods under one category, with an id, title, description, recommendation
 * flag, a raw list of goods entries and a selected count kept as a string.
 */
package com.torbelor.microbusiness.data.bean;

import java.io.Serializable;
import java.util.LinkedList;

public class SkuGoodsInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String id;
	private String sortName;//分类标题
	private String description;//描述
	private String recommended;//推荐
	/**
	 * Raw LinkedList, so elements come back as Object and readers must cast them; the getter
	 * returns this same list, not a copy.
	 */
	private LinkedList goodsItems;
	/**
	 * Starts at "0" so an untouched group parses as zero selected.
	 */
	private String selectNum = "0";
	
	public String getDescription() {
		return description;
	}
	public LinkedList getGoodsItems() {
		return goodsItems;
	}
	public String getId() {
		return id;
	}
	public String getRecommended() {
		return recommended;
	}
	public String getSelectNum() {
		return selectNum;
	}
	public String getSortName() {
		return sortName;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setGoodsItems(LinkedList goodsItems) {
		this.goodsItems = goodsItems;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setRecommended(String recommended) {
		this.recommended = recommended;
	}
	public void setSelectNum(String selectNum) {
		this.selectNum = selectNum;
	}
	public void setSortName(String sortName) {
		this.sortName = sortName;
	}
}
