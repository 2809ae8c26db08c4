/*
 * One line of a tracked order. In the tests sku is filled from ARTICLEID and qty from QUANTITY,
 * and the example prints sku, qty and status.
 */
package com.ixvitia.erp.warehouse.cewh.model;

/**
 * 订单跟踪状态的明细行
 */
public class OrderTrackDetailAPI {
	private String sku;//SKU
	private String processed;//处理情况
	private String status;//行状态
	private String comment;//行备注
	private int qty;//数量
	public String getSku() {
		return sku;
	}
	public void setSku(String sku) {
		this.sku = sku;
	}
	public String getProcessed() {
		return processed;
	}
	public void setProcessed(String processed) {
		this.processed = processed;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public int getQty() {
		return qty;
	}
	public void setQty(int qty) {
		this.qty = qty;
	}

}
