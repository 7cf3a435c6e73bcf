package com.torbelor.gwtkey.data.bean;

import java.io.Serializable;

/**
 * Serializable content of a scanned payment QR code, filled by the scanner and passed to the
 * pay screens as the "qrBean" extra. Every value is a String; accessor names keep the
 * spellings the pay screens use (getCreatTime, getVmVerson, getGWnumber, getSN).
 */
public class QrBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String version;//QR version
	private String vmVerson;//vending-machine QR version
	private String tag;//"pay" or "shop"
	private String keyType;//empty or "original" for a merchant code, else a POS order
	private String GWnumber;//account number
	private String code;//payment code (store or goods code)
	private String storeName;
	private String amount;//original price
	private String discount;//discount as a fraction, e.g. "0.95"
	private String symbol;//currency symbol
	private String recordType;//record type, e.g. "gwt", "gwsk", "gwp", "vm"
	private String payType;//allowed pay methods: contains "1" = points, "2" = card
	private String SN;//merchant serial number
	private String creatTime;//"yyyy-MM-dd HH:mm:ss"
	private String shopId;//merchant id (empty for "pay")
	private String orderId;
	private String goodsId;
	private String goodsName;
	private String goodsNum;
	private String deviceID;//vending machine id
	
	public String getAmount() {
		return amount;
	}
	public String getCode() {
		return code;
	}
	public String getCreatTime() {
		return creatTime;
	}
	public String getDeviceID() {
		return deviceID;
	}
	public String getDiscount() {
		return discount;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public String getGoodsNum() {
		return goodsNum;
	}
	public String getGWnumber() {
		return GWnumber;
	}
	public String getKeyType() {
		return keyType;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getPayType() {
		return payType;
	}
	public String getRecordType() {
		return recordType;
	}
	public String getShopId() {
		return shopId;
	}
	public String getSN() {
		return SN;
	}
	public String getStoreName() {
		return storeName;
	}
	public String getSymbol() {
		return symbol;
	}
	public String getTag() {
		return tag;
	}
	public String getVersion() {
		return version;
	}
	public String getVmVerson() {
		return vmVerson;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}
	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}
	public void setGWnumber(String GWnumber) {
		this.GWnumber = GWnumber;
	}
	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public void setSN(String SN) {
		this.SN = SN;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void setVmVerson(String vmVerson) {
		this.vmVerson = vmVerson;
	}
}
