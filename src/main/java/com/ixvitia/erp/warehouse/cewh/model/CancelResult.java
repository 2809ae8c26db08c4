/*
 * Carries the answer to one cancel request; the example compares result with "SUCCESS" and
 * "ERROR", and the tests expect an empty, not null, error message on success.
 */
package com.ixvitia.erp.warehouse.cewh.model;

/**
 * 取消订单结果
 */
public class CancelResult {
	private String keyCode;//订单关键码
	private int prealertID;//预报ID
	private String errorMessage;//错误信息
	/**
	 * In the tests it is ERROR for every failure, including a warehouse Error document and an
	 * unreachable server.
	 */
	private String result;//结果 SUCCESS/ERROR
	public String getKeyCode() {
		return keyCode;
	}
	public void setKeyCode(String keyCode) {
		this.keyCode = keyCode;
	}
	public int getPrealertID() {
		return prealertID;
	}
	public void setPrealertID(int prealertID) {
		this.prealertID = prealertID;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}

}
