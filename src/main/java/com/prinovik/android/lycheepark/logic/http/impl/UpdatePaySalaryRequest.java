/*
 * Reports a finished payment for an order to the business endpoint. The caller sets the user, the
 * order number, the payment-side order number and the status. createRequestBody turns these into
 * encrypted JSON, and parseResponse stores the result code and ReturnValue. The user must be set
 * first, because its id is read directly.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePaySalaryRequest extends HttpRequest {
	
	private String orderNum; 
	private String alipayOrderNum;
	private String payStaus;
	private User user;
	private String returnValue;//返回值
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject root=new JSONObject() ;
		root.put("Type", "createBClientFinishedPayment");
		root.put("userId",user.getUserId());
		root.put("orderNum",orderNum);
		root.put("alipayOrderNum",alipayOrderNum);
		root.put("payStaus",payStaus);
		// LogX.i discards its arguments, so this log line produces no output.
		LogX.i("test_send", root.toString());
		requestParas=AES.encrypt(root.toString(), new Key().getPrivateKey());
	}
	@Override
	public void parseResponse() throws JSONException {
		JSONObject jo=new JSONObject(responseContent);
		this.setResultCode(Integer.valueOf(jo.getString("resultCode")));
		// getString is called without a has() check, so it throws JSONException if ReturnValue is
		// absent and the whole parse fails.
		this.returnValue=jo.getString("ReturnValue");
	}
	@Override
	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}
	public String getToken() {
		return token;
	}
	
	public String getReturnValue() {
		return returnValue;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public void setAlipayOrderNum(String alipayOrderNum) {
		this.alipayOrderNum = alipayOrderNum;
	}
	public void setPayStaus(String payStaus) {
		this.payStaus = payStaus;
	}

}
