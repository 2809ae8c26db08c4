/*
 * Ordered and received quantity for one item code. Both ints read 0 until set, and nothing checks
 * that the received quantity stays within the ordered one.
 */
package com.ixvitia.erp.warehouse.cewh.model;

public class ReceivePurchaseOrderDetail {
	private String code;//商品编码
	private int orderedqty;//要求数量
	private int receivedqty;//已收数量
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getOrderedqty() {
		return orderedqty;
	}
	public void setOrderedqty(int orderedqty) {
		this.orderedqty = orderedqty;
	}
	public int getReceivedqty() {
		return receivedqty;
	}
	public void setReceivedqty(int receivedqty) {
		this.receivedqty = receivedqty;
	}

}
