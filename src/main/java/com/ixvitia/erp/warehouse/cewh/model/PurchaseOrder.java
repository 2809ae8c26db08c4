/*
 * Purchase order header that owns its list of PurchaseDetail lines.
 */
package com.ixvitia.erp.warehouse.cewh.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 上传和下载采购订单
 */
public class PurchaseOrder {
	private String purchaseNumber;// 采购单号,
	private Date purchaseDate;// 采购日期
	private String ladingno;//提单号
	private List<PurchaseDetail> purchaseDetails;// 采购订单明细,
	
	public String getPurchaseNumber() {
		if(purchaseNumber==null) return "";
		return purchaseNumber;
	}

	public void setPurchaseNumber(String purchaseNumber) {
		this.purchaseNumber = purchaseNumber;
	}

	public Date getPurchaseDate() {
		// An unset date yields the current time, made anew on each call and never stored, so two
		// reads of the same order can differ.
		if(purchaseDate==null) return new Date();
		return purchaseDate;
	}

	public void setPurchaseDate(Date purchaseDate) {
		this.purchaseDate = purchaseDate;
	}

	public List<PurchaseDetail> getPurchaseDetails() {
		// This empty list is new on each call and never stored, so anything added to it is lost
		// while the field is null.
		if(purchaseDetails==null) return new  ArrayList<PurchaseDetail>();
		return purchaseDetails;
	}

	public void setPurchaseDetails(List<PurchaseDetail> purchaseDetails) {
		this.purchaseDetails = purchaseDetails;
	}

	public String getLadingno() {
		// Unlike the other getters, this one may return null.
		return ladingno;
	}

	public void setLadingno(String ladingno) {
		this.ladingno = ladingno;
	}
}
