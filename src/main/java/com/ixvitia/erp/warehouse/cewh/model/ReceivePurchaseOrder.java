/*
 * Receipt result for one purchase order: its number, a status string and the per-item
 * ReceivePurchaseOrderDetail lines. Unlike PurchaseOrder, no getter here replaces null, so unset
 * fields, the list included, read back as null.
 */
package com.ixvitia.erp.warehouse.cewh.model;

import java.util.List;

public class ReceivePurchaseOrder {
	private String purchaseNumber;//采购单号,
	private String status;//状态,
	private List<ReceivePurchaseOrderDetail> details;//采购单明细
	public String getPurchaseNumber() {
		return purchaseNumber;
	}
	public void setPurchaseNumber(String purchaseNumber) {
		this.purchaseNumber = purchaseNumber;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public List<ReceivePurchaseOrderDetail> getDetails() {
		return details;
	}
	public void setDetails(List<ReceivePurchaseOrderDetail> details) {
		this.details = details;
	}
}
