/*
 * Serializable record for one goods entry that joins listing data with cart state: a selected
 * quantity string and an integer selection mark. Three constructors cover an empty object to fill
 * through setters, a cart-style entry with name, price and quantity, and a listing entry with
 * image, name, price and stock.
 */
package com.torbelor.microbusiness.data.bean;

import java.io.Serializable;
import java.util.List;

public class SkuGoodsItem implements Serializable{
	private static final long serialVersionUID = 1L;

	private String id;// 商品id
	private String ImgUrl;// 图片
	private String name;// 商品名称
	private String price;// 商品价钱
	private String stock;// 商品库存
	private String content;// 内容
	/**
	 * Defaults to "0"; the three-argument constructor overwrites it, while the four-argument one
	 * leaves it at "0".
	 */
	private String amount = "0";//购物车选中数量
	private int selectMark = 0;//选中标记
	
	private String is_for;
	private String is_one;
	private String is_promo;
	
	private List images;//额外的图组

	public SkuGoodsItem() {

	}

	/**
	 * Leaves image, stock, id and the other fields null; only name, price and quantity are set.
	 */
	public SkuGoodsItem(String name, String price, String amount) {
		this.name = name;
		this.price = price;
		this.amount = amount;
	}

	/**
	 * Leaves the cart quantity at its default "0" and the selection mark at 0, so the entry starts
	 * unselected.
	 */
	public SkuGoodsItem(String imgUrl, String name, String price, String stock) {
		super();
		this.ImgUrl = imgUrl;
		this.name = name;
		this.price = price;
		this.stock = stock;
	}

	public String getAmount() {
		return amount;
	}

	public String getContent() {
		return content;
	}

	public String getId() {
		return id;
	}

	public List getImages() {
		return images;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public String getIs_for() {
		return is_for;
	}

	public String getIs_one() {
		return is_one;
	}

	public String getIs_promo() {
		return is_promo;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public int getSelectMark() {
		return selectMark;
	}

	public String getStock() {
		return stock;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImages(List images) {
		this.images = images;
	}

	public void setImgUrl(String imgUrl) {
		// No this prefix is needed because the field ImgUrl differs in case from the parameter.
		ImgUrl = imgUrl;
	}

	public void setIs_for(String is_for) {
		this.is_for = is_for;
	}

	public void setIs_one(String is_one) {
		this.is_one = is_one;
	}

	public void setIs_promo(String is_promo) {
		this.is_promo = is_promo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setSelectMark(int selectMark) {
		this.selectMark = selectMark;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}
}
