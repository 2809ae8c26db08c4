/*
 * One line of an outgoing sales order. In the tests productCode is sent as SKUCode,
 * productDescription as SKUDescription, quantity as Quantity and totalPrice as Price. So the null
 * defaults below decide what an unset field looks like in the request: an empty element, or 0.
 */
package com.ixvitia.erp.warehouse.cewh.model;

import java.math.BigDecimal;

/**
 * 第三方订单明细; the text getters return "" and the amounts 0 when unset, so every line is sent
 * with all its fields.
 */
public class ThirdPartyOrderDetail {
	private String productCode;//商品编码(SKU)
	private String productDescription;//商品描述
	/**
	 * A plain int, so an unset quantity is already 0 without a default.
	 */
	private int quantity;//数量
	/**
	 * Sent with the scale it was given: "7.50" goes out as 7.50 and "5" as 5, as the tests check.
	 */
	private BigDecimal totalPrice;//总价
	private BigDecimal vatPercentage;//增值税率
	private String currencyName;//币种
	public String getProductCode() {
		if(productCode==null) return "";
		return productCode;
	}
	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}
	public String getProductDescription() {
		if(productDescription==null) return "";
		return productDescription;
	}
	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public BigDecimal getTotalPrice() {
		if(totalPrice==null) return BigDecimal.ZERO;
		return totalPrice;
	}
	public void setTotalPrice(BigDecimal totalPrice) {
		this.totalPrice = totalPrice;
	}
	public BigDecimal getVatPercentage() {
		if(vatPercentage==null) return BigDecimal.ZERO;
		return vatPercentage;
	}
	public void setVatPercentage(BigDecimal vatPercentage) {
		this.vatPercentage = vatPercentage;
	}
	public String getCurrencyName() {
		if(currencyName==null) return "";
		return currencyName;
	}
	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}

}
