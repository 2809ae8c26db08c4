/*
 * Outcome of an upload: a failure flag with its message, plus the prealertReference and
 * thirdPartyOrderId strings. Each String getter returns "" in place of null.
 */
package com.ixvitia.erp.warehouse.cewh.model;

public class UploadInfo {
	/**
	 * Defaults to false, so an instance that was never set reports success with an empty message.
	 */
	private boolean hasException;
	private String exceptionMsg;
	private String prealertReference;
	private String thirdPartyOrderId;
	public boolean isHasException() {
		return hasException;
	}
	public void setHasException(boolean hasException) {
		this.hasException = hasException;
	}
	public String getExceptionMsg() {
		if(exceptionMsg==null) return "";
		return exceptionMsg;
	}
	public void setExceptionMsg(String exceptionMsg) {
		this.exceptionMsg = exceptionMsg;
	}
	public String getPrealertReference() {
		if(prealertReference==null) return "";
		return prealertReference;
	}
	public void setPrealertReference(String prealertReference) {
		this.prealertReference = prealertReference;
	}
	public String getThirdPartyOrderId() {
		if(thirdPartyOrderId==null) return "";
		return thirdPartyOrderId;
	}
	public void setThirdPartyOrderId(String thirdPartyOrderId) {
		this.thirdPartyOrderId = thirdPartyOrderId;
	}

}
