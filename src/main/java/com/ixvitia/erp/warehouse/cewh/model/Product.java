package com.ixvitia.erp.warehouse.cewh.model;

/**
 * 上传商品信息
 */
public class Product {
}
