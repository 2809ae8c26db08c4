package com.ixvitia.erp.warehouse.cewh.model;

/**
 * 订单状态
 */
public class OrderStatus {
}
