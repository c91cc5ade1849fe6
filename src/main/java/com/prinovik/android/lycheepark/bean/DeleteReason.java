/*
 * Pairs a reason text with an id; only the reason can be read back, and both start empty.
 */
package com.prinovik.android.lycheepark.bean;


/**
 * 删除人员的原因
 */
public class DeleteReason {

	private String sysId = "";
	private String reason = "";

	public void setSysId(String sysId) { this.sysId = sysId; }
	public String getReason() { return reason; }
	public void setReason(String reason) { this.reason = reason; }
}
