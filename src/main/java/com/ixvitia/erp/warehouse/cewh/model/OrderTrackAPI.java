/*
 * Holds the tracking state of one sales order as a status download returns it. The example prints
 * its main fields and loops over details. As the tests fill it, one is built per order element. An
 * order without Orderline elements gets an empty details list, not null. One order whose STATUSID
 * is not a number makes the whole download null.
 */
package com.ixvitia.erp.warehouse.cewh.model;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 订单跟踪状态
 */
public class OrderTrackAPI {
	private String orderId;//订单关键码
	/**
	 * Filled from ABCCODE in the tests, e.g. REF-1.
	 */
	private String thirdPartyOrderNO;//订单参考号
	private String trackingNumber;//跟踪号
	private String orderStatus;//订单状态
	/**
	 * Read from STATUSDATE either with its time or as a date alone.
	 */
	private Date statusDate;//状态日期
	private String shippingMethod;//派送方式
	private String statusComment;//状态备注
	private int orderStatus2;//订单状态码
	private String supplier;//供应商
	private int statusId;//订单状态ID
	private String email;//收件人邮箱
	private BigDecimal weight;//重量
	/**
	 * Kept as BigDecimal so the scale read survives: 25.40 stays 25.40 and does not equal 25.4.
	 */
	private BigDecimal price;//价格
	/**
	 * The warehouse's numeric order id, read from ORDERID in the tests (e.g. 12); the example
	 * prints it as the warehouse id.
	 */
	private int thirdPartyOrderId;//仓库订单ID
	private List<OrderTrackDetailAPI> details;//订单明细
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getThirdPartyOrderNO() {
		return thirdPartyOrderNO;
	}
	public void setThirdPartyOrderNO(String thirdPartyOrderNO) {
		this.thirdPartyOrderNO = thirdPartyOrderNO;
	}
	public String getTrackingNumber() {
		return trackingNumber;
	}
	public void setTrackingNumber(String trackingNumber) {
		this.trackingNumber = trackingNumber;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public Date getStatusDate() {
		return statusDate;
	}
	public void setStatusDate(Date statusDate) {
		this.statusDate = statusDate;
	}
	public String getShippingMethod() {
		return shippingMethod;
	}
	public void setShippingMethod(String shippingMethod) {
		this.shippingMethod = shippingMethod;
	}
	public String getStatusComment() {
		return statusComment;
	}
	public void setStatusComment(String statusComment) {
		this.statusComment = statusComment;
	}
	public int getOrderStatus2() {
		return orderStatus2;
	}
	public void setOrderStatus2(int orderStatus2) {
		this.orderStatus2 = orderStatus2;
	}
	public String getSupplier() {
		return supplier;
	}
	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}
	public int getStatusId() {
		return statusId;
	}
	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public BigDecimal getWeight() {
		return weight;
	}
	public void setWeight(BigDecimal weight) {
		this.weight = weight;
	}
	public BigDecimal getPrice() {
		return price;
	}
	public void setPrice(BigDecimal price) {
		this.price = price;
	}
	public int getThirdPartyOrderId() {
		return thirdPartyOrderId;
	}
	public void setThirdPartyOrderId(int thirdPartyOrderId) {
		this.thirdPartyOrderId = thirdPartyOrderId;
	}
	public List<OrderTrackDetailAPI> getDetails() {
		return details;
	}
	public void setDetails(List<OrderTrackDetailAPI> details) {
		this.details = details;
	}

}
