/*
 * One article of a stock listing, and the example prints all six fields. In the tests an article
 * whose STOCK is not a number is still listed, with that count left at 0.
 */
package com.ixvitia.erp.warehouse.cewh.model;

/**
 * 实时库存明细
 */
public class InverntoryDetail {
	private String sku;//SKU
	private String description;//商品描述
	private int stock;//库存数量
	private int freeStock;//可用库存
	private int allocatedStock;//已分配库存
	private int inBackOrders;//缺货订单数量
	public String getSku() {
		return sku;
	}
	public void setSku(String sku) {
		this.sku = sku;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getStock() {
		return stock;
	}
	public void setStock(int stock) {
		this.stock = stock;
	}
	public int getFreeStock() {
		return freeStock;
	}
	public void setFreeStock(int freeStock) {
		this.freeStock = freeStock;
	}
	public int getAllocatedStock() {
		return allocatedStock;
	}
	public void setAllocatedStock(int allocatedStock) {
		this.allocatedStock = allocatedStock;
	}
	public int getInBackOrders() {
		return inBackOrders;
	}
	public void setInBackOrders(int inBackOrders) {
		this.inBackOrders = inBackOrders;
	}

}
