/*
 * Serializable description of one store: identity and category, contact and hours, a location as
 * latitude and longitude strings plus region names, delivery terms, status flags, and nested
 * content made of goods groups, goods entries, a points-purchase object and activity entries. Most
 * values are strings that callers parse; remainAmount is the single double and reads 0.0 until
 * set. Nothing is validated or derived here: setters store what they are given and getters return
 * the same references, so lists and the points object are shared with whoever set them.
 */
package com.torbelor.microbusiness.data.bean;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class SkuStoreItem implements Serializable {

	/**
	 * Fixed at 1; deserialization keeps working after field changes only when those changes are
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;// 商家id
	private String name;// 商家名字
	/**
	 * ImgUrl, Lng and Lat begin with a capital letter, so their setters assign without this.
	 */
	private String ImgUrl;// 照片
	private String type;
	private String category_id;// 商家类别

	/**
	 * max_amount and max_amount_preday are separate strings, with no check tying one to the other
	 * or to remainAmount.
	 */
	private String max_amount;
	private String is_for;
	private String is_one;
	private String is_promo;
	
	private String address;// 商家地址
	private String mobile;// 商家电话
	private String time;// 营业时间
	private String distance;// 距离
	private String evaluation;// 商家评价
	/**
	 * Delivery fee, minimum, start amount and time are stored independently; nothing here keeps
	 * deliveryMin and delivery_start_amount in agreement.
	 */
	private String deliveryFee;// 配送费
	private String deliveryMin;// 起送价
	/**
	 * Primitive double, so unlike the string fields it is never null and reads 0.0 until set.
	 */
	private double remainAmount;
	private String storeStatus;// 商家状态

	private String isDelivery;// 是否支持配送
	private String storeCateImg;// 商家顶部背景
	/**
	 * Coordinates are strings; parse them before numeric use, and expect null when unset.
	 */
	private String Lng;// 经度
	private String Lat;// 纬度
	
	private String province_name;
	private String city_name;
	private String district_name;
	
	private String max_amount_preday;
	private String delivery_time;
	private String delivery_start_amount;
	/**
	 * goodsInfos is a raw LinkedList and goodsItems a raw List, so elements need casts;
	 * serializing the store needs their runtime classes to be serializable too.
	 */
	private LinkedList goodsInfos;
	private List goodsItems;
	
	/**
	 * Nested BuyPointsInfo, itself Serializable, is written out with the store; it stays null if
	 * never set.
	 */
	private BuyPointsInfo pointsInfo;
	
	/**
	 * Raw List with no element type, so callers cast its entries.
	 */
	private List activityItems;
	
	public List getActivityItems() {
		return activityItems;
	}
	public String getAddress() {
		return address;
	}
	public String getCategory_id() {
		return category_id;
	}
	public String getCity_name() {
		return city_name;
	}
	public String getDeliveryFee() {
		return deliveryFee;
	}
	public String getDeliveryMin() {
		return deliveryMin;
	}
	public String getDelivery_start_amount() {
		return delivery_start_amount;
	}
	public String getDelivery_time() {
		return delivery_time;
	}
	public String getDistance() {
		return distance;
	}
	public String getDistrict_name() {
		return district_name;
	}
	public String getEvaluation() {
		return evaluation;
	}
	public LinkedList getGoodsInfos() {
		return goodsInfos;
	}
	public List getGoodsItems() {
		return goodsItems;
	}
	public String getId() {
		return id;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public String getIsDelivery() {
		return isDelivery;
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
	public String getLat() {
		return Lat;
	}
	public String getLng() {
		return Lng;
	}
	public String getMax_amount() {
		return max_amount;
	}
	public String getMax_amount_preday() {
		return max_amount_preday;
	}
	public String getMobile() {
		return mobile;
	}
	public String getName() {
		return name;
	}
	public BuyPointsInfo getPointsInfo() {
		return pointsInfo;
	}
	public String getProvince_name() {
		return province_name;
	}
	public double getRemainAmount() {
		return remainAmount;
	}
	public String getStoreCateImg() {
		return storeCateImg;
	}
	public String getStoreStatus() {
		return storeStatus;
	}
	public String getTime() {
		return time;
	}
	public String getType() {
		return type;
	}
	public void setActivityItems(List activityItems) {
		this.activityItems = activityItems;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public void setDeliveryFee(String deliveryFee) {
		this.deliveryFee = deliveryFee;
	}
	public void setDeliveryMin(String deliveryMin) {
		this.deliveryMin = deliveryMin;
	}
	public void setDelivery_start_amount(String delivery_start_amount) {
		this.delivery_start_amount = delivery_start_amount;
	}
	public void setDelivery_time(String delivery_time) {
		this.delivery_time = delivery_time;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}
	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}
	public void setGoodsInfos(LinkedList goodsInfos) {
		this.goodsInfos = goodsInfos;
	}
	public void setGoodsItems(List goodsItems) {
		this.goodsItems = goodsItems;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public void setIsDelivery(String isDelivery) {
		this.isDelivery = isDelivery;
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
	public void setLat(String lat) {
		Lat = lat;
	}
	public void setLng(String lng) {
		Lng = lng;
	}
	public void setMax_amount(String max_amount) {
		this.max_amount = max_amount;
	}
	public void setMax_amount_preday(String max_amount_preday) {
		this.max_amount_preday = max_amount_preday;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPointsInfo(BuyPointsInfo pointsInfo) {
		this.pointsInfo = pointsInfo;
	}
	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}
	public void setRemainAmount(double remainAmount) {
		this.remainAmount = remainAmount;
	}
	public void setStoreCateImg(String storeCateImg) {
		this.storeCateImg = storeCateImg;
	}
	public void setStoreStatus(String storeStatus) {
		this.storeStatus = storeStatus;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setType(String type) {
		this.type = type;
	}
}
