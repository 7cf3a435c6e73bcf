/*
 * Serializable snapshot of one order that groups order details, customer contact and region names,
 * the selling store's details, a server_time string and a raw list of the goods in the order.
 * Every scalar value, money totals and times included, is held as a string, so callers parse and
 * format them themselves. Each field is null until its setter runs, and getters return the stored
 * references, the goods list included, without copying.
 */
package com.torbelor.microbusiness.data.bean;

import java.io.Serializable;
import java.util.List;

public class SkuOrderItem implements Serializable{
	/**
	 * Fixed at 1; serialized orders read back only while field changes stay compatible with that
	 * value.
	 */
	private static final long serialVersionUID = 1L;
	
	private String id;//订单id
	private String type;//订单类型
	/**
	 * The status text lives apart from orderState and orderOperate, so showing the status and
	 * choosing the allowed action read different fields.
	 */
	private String state;//订单当前状态文字说明
	private String orderTime;//下单时间
	private String orderState;//目前处于哪一个状态
	private String orderOperate;//此状态下对应的操作
	/**
	 * Both totals are strings; parse them before any arithmetic, and expect null when no value was
	 * set.
	 */
	private String moneyTotal;//总价
	private String goodsTotal;//商品总额
	private String imgUrl;//订单图片
	private String remark;//客户备注
	private String seller_remark;//商家备注
	private String create_time;//创建订单时间
	/**
	 * goods_code and code are distinct fields with separate accessors; neither is derived from the
	 * other or from id.
	 */
	private String goods_code;//订单号码
	private String code;
	/**
	 * Delivery flag, shipping and take types, cost and time are independent strings; this class
	 * does not check them against each other.
	 */
	private String isDelivery;//是否配送
	private String shippingType;
	private String machine_take_type;
	private String sendCost;//配送费用
	private String sendTime;//配送时间
	
	private String consumeName;//客户姓名
	private String consumeTel;//客户电话
	private String consumeAdd;//客户收货地址
	/**
	 * Region names are kept apart from consumeAdd, so a caller that needs a full address combines
	 * the parts itself.
	 */
	private String province_name;
	private String city_name;
	private String district_name;
	
	/**
	 * Store fields begin with a capital letter, which is why their setters assign without this.
	 */
	private String StoreName;//店铺名
	private String StoreTel;//店铺电话
	private String StoreAdd;//店铺地址
	private String StoreTime;//营业时间
	private String StoreId;//店铺id

	private String server_time;//服务器时间
	
	/**
	 * Raw List, so elements come back as Object and need a cast; serializing the order also needs
	 * the runtime list and its elements to be serializable.
	 */
	private List goodsItem;//内部商品item
	
	public String getCity_name() {
		return city_name;
	}
	public String getCode() {
		return code;
	}
	public String getConsumeAdd() {
		return consumeAdd;
	}
	public String getConsumeName() {
		return consumeName;
	}
	public String getConsumeTel() {
		return consumeTel;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getDistrict_name() {
		return district_name;
	}
	public List getGoodsItem() {
		return goodsItem;
	}
	public String getGoodsTotal() {
		return goodsTotal;
	}
	public String getGoods_code() {
		return goods_code;
	}
	public String getId() {
		return id;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getIsDelivery() {
		return isDelivery;
	}
	public String getMachine_take_type() {
		return machine_take_type;
	}
	public String getMoneyTotal() {
		return moneyTotal;
	}
	public String getOrderOperate() {
		return orderOperate;
	}
	public String getOrderState() {
		return orderState;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public String getProvince_name() {
		return province_name;
	}
	public String getRemark() {
		return remark;
	}
	public String getSeller_remark() {
		return seller_remark;
	}
	public String getSendCost() {
		return sendCost;
	}
	public String getSendTime() {
		return sendTime;
	}
	public String getServer_time() {
		return server_time;
	}
	public String getShippingType() {
		return shippingType;
	}
	public String getState() {
		return state;
	}
	public String getStoreAdd() {
		return StoreAdd;
	}
	public String getStoreId() {
		return StoreId;
	}
	public String getStoreName() {
		return StoreName;
	}
	public String getStoreTel() {
		return StoreTel;
	}
	public String getStoreTime() {
		return StoreTime;
	}
	public String getType() {
		return type;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setConsumeAdd(String consumeAdd) {
		this.consumeAdd = consumeAdd;
	}
	public void setConsumeName(String consumeName) {
		this.consumeName = consumeName;
	}
	public void setConsumeTel(String consumeTel) {
		this.consumeTel = consumeTel;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}
	/**
	 * Stores the given list itself, so later edits made by the caller show up in this order.
	 */
	public void setGoodsItem(List goodsItem) {
		this.goodsItem = goodsItem;
	}
	public void setGoodsTotal(String goodsTotal) {
		this.goodsTotal = goodsTotal;
	}
	public void setGoods_code(String goods_code) {
		this.goods_code = goods_code;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setIsDelivery(String isDelivery) {
		this.isDelivery = isDelivery;
	}
	public void setMachine_take_type(String machine_take_type) {
		this.machine_take_type = machine_take_type;
	}
	public void setMoneyTotal(String moneyTotal) {
		this.moneyTotal = moneyTotal;
	}
	public void setOrderOperate(String orderOperate) {
		this.orderOperate = orderOperate;
	}
	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setSeller_remark(String seller_remark) {
		this.seller_remark = seller_remark;
	}
	public void setSendCost(String sendCost) {
		this.sendCost = sendCost;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public void setServer_time(String server_time) {
		this.server_time = server_time;
	}
	public void setShippingType(String shippingType) {
		this.shippingType = shippingType;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setStoreAdd(String storeAdd) {
		StoreAdd = storeAdd;
	}
	public void setStoreId(String storeId) {
		StoreId = storeId;
	}
	public void setStoreName(String storeName) {
		StoreName = storeName;
	}
	public void setStoreTel(String storeTel) {
		StoreTel = storeTel;
	}
	public void setStoreTime(String storeTime) {
		StoreTime = storeTime;
	}
	public void setType(String type) {
		this.type = type;
	}
}
