/*
 * Carries one order bound for a warehouse: identifiers and remarks, shipping choice and regions,
 * the consignee's name, address parts and contact numbers, and its ThirdPartyOrderDetail lines.
 * Setters store whatever they receive, null included. Each String getter then replaces null with
 * "", so a caller that reads every field to build a request gets empty text in place of missing
 * data. Only getDetails lacks that guard and returns null when no lines were set.
 */
package com.ixvitia.erp.warehouse.cewh.model;

import java.util.List;

/**
 * 上传第三方单到仓库
 */
public class ThirdPartyOrderInfo {
	private String orderId;// 订单号
	private String orderContent;// 订单备注
	private String shippingMethod;// 派送方式
	private String fromRegion;// 物品的发出城市
	/**
	 * Kept as free text, and no code here parses or checks its format, so the date takes whatever
	 * shape the setter was given.
	 */
	private String orderDate;// 订单日期
	private String customsService;// 所需的运送服务
	private String addressType;// 一个街道的变化
	private String consigneeName;// 完整收件人姓名
	private String address;// 收货人地址
	private String city;// 城市街道
	private String province;// 省份地区
	private String postCode;// 邮政编码
	private String toRegion; //国家和州
	/**
	 * No default list is created for this field, so it stays null until setDetails is called.
	 */
	private List<ThirdPartyOrderDetail> details;//订单明细
	private String phoneNumber;//收件人电话号码.
	private String email;//收件人邮箱.
	private String orderReference;//订单的参考号.
	private String addressBlock;//地址名称.
	private String addresFloor; //地址层数
	private String companyName; //公司名字
	private String additionalAddressInfo;//详细地址
	private String houseNumber;//HouseNumber.
	private String houseNumberExtension;//扩E.g.8.50/50.bisA.
	private String smsNumber;//SMS号码
	private String personalNumber;//个人识别号码

	/**
	 * Returns "" when the ID was never set or was set to null, so an empty ID cannot be told apart
	 * from a missing one.
	 */
	public String getOrderId() {
		if(orderId==null) return "";
		return orderId;
	}

	/**
	 * Returns the stored list itself, or null when unset, so callers must check before iterating.
	 */
	public List<ThirdPartyOrderDetail> getDetails() {
		return details;
	}

	public void setDetails(List<ThirdPartyOrderDetail> details) {
		this.details = details;
	}

	/**
	 * Accepts null; the swap to "" happens only on read.
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	

	public String getOrderContent() {
		if(orderContent==null) return "";
		return orderContent;
	}

	public void setOrderContent(String orderContent) {
		this.orderContent = orderContent;
	}

	public String getShippingMethod() {
		if(shippingMethod==null) return "";
		return shippingMethod;
	}

	public void setShippingMethod(String shippingMethod) {
		this.shippingMethod = shippingMethod;
	}

	public String getFromRegion() {
		if(fromRegion==null) return "";
		return fromRegion;
	}

	public void setFromRegion(String fromRegion) {
		this.fromRegion = fromRegion;
	}

	public String getOrderDate() {
		if(orderDate==null) return "";
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getCustomsService() {
		if(customsService==null) return "";
		return customsService;
	}

	public void setCustomsService(String customsService) {
		this.customsService = customsService;
	}

	public String getAddressType() {
		if(addressType==null) return "";
		return addressType;
	}

	public void setAddressType(String addressType) {
		this.addressType = addressType;
	}

	/**
	 * As with every String getter here, null reads as "", so a missing name passes through
	 * unnoticed unless the caller checks for emptiness.
	 */
	public String getConsigneeName() {
		if(consigneeName==null)  return "";
		return consigneeName;
	}

	public void setConsigneeName(String consigneeName) {
		this.consigneeName = consigneeName;
	}

	public String getAddress() {
		if(address==null) return "";
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}


	public String getCity() {
		if(city==null) return "";
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		if(province==null) return "";
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getPostCode() {
		if(postCode==null) return "";
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	/**
	 * Counterpart of fromRegion; the two are separate strings, and nothing here checks that they
	 * differ or match any known code.
	 */
	public String getToRegion() {
		if(toRegion==null) return "";
		return toRegion;
	}

	public void setToRegion(String toRegion) {
		this.toRegion = toRegion;
	}

	/**
	 * Phone and SMS numbers are stored separately; an unset SMS number reads as "" and is not
	 * filled from the phone number.
	 */
	public String getPhoneNumber() {
		if(phoneNumber==null) return "";
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getEmail() {
		if(email==null) return "";
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getOrderReference() {
		if(orderReference==null) return "";
		return orderReference;
	}

	public void setOrderReference(String orderReference) {
		this.orderReference = orderReference;
	}

	public String getAddressBlock() {
		if(addressBlock==null) return "";
		return addressBlock;
	}

	public void setAddressBlock(String addressBlock) {
		this.addressBlock = addressBlock;
	}

	public String getAddresFloor() {
		if(addresFloor==null) return "";
		return addresFloor;
	}

	public void setAddresFloor(String addresFloor) {
		this.addresFloor = addresFloor;
	}

	public String getCompanyName() {
		if(companyName==null) return "";
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getAdditionalAddressInfo() {
		if(additionalAddressInfo==null) return "";
		return additionalAddressInfo;
	}

	public void setAdditionalAddressInfo(String additionalAddressInfo) {
		this.additionalAddressInfo = additionalAddressInfo;
	}

	public String getHouseNumber() {
		if(houseNumber==null) return "";
		return houseNumber;
	}

	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}

	/**
	 * The extension text is kept apart from the house number and is never merged into it here.
	 */
	public String getHouseNumberExtension() {
		if(houseNumberExtension==null) return "";
		return houseNumberExtension;
	}

	public void setHouseNumberExtension(String houseNumberExtension) {
		this.houseNumberExtension = houseNumberExtension;
	}

	public String getSmsNumber() {
		if(smsNumber==null) return "";
		return smsNumber;
	}

	public void setSmsNumber(String smsNumber) {
		this.smsNumber = smsNumber;
	}

	/**
	 * The personal number is held and returned as plain text like the other fields, and an unset
	 * one reads as "".
	 */
	public String getPersonalNumber() {
		if(personalNumber==null) return "";
		return personalNumber;
	}

	public void setPersonalNumber(String personalNumber) {
		this.personalNumber = personalNumber;
	}
}
