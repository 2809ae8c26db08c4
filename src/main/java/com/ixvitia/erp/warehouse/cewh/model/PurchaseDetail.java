/*
 * Holds one line of a purchase order: the order number, SKU code and description, HS code,
 * quantity and category. Every String getter turns an unset or null field into "", so callers can
 * concatenate or compare without null checks. Quantity is a primitive and reads 0 until set, and
 * no setter checks its input.
 */
package com.ixvitia.erp.warehouse.cewh.model;

public class PurchaseDetail{
	private String purchaseNumber;//采购单号,
	private String skuCode;//SKU,
	private String skuDescription;//SKU描述,
	private String hsCode;//HS编码,
	private int quantity;// 数量,
	private String category;//商品类别,
	public String getPurchaseNumber() {
		if(purchaseNumber==null) return "";
		return purchaseNumber;
	}
	public void setPurchaseNumber(String purchaseNumber) {
		this.purchaseNumber = purchaseNumber;
	}
	public String getSkuCode() {
		if(skuCode==null) return "";
		return skuCode;
	}
	public void setSkuCode(String skuCode) {
		this.skuCode = skuCode;
	}
	public String getSkuDescription() {
		if(skuDescription==null) return "";
		return skuDescription;
	}
	public void setSkuDescription(String skuDescription) {
		this.skuDescription = skuDescription;
	}
	public String getHsCode() {
		if(hsCode==null) return "";
		return hsCode;
	}
	public void setHsCode(String hsCode) {
		this.hsCode = hsCode;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public String getCategory() {
		if(category==null) return "";
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}

}
