/*
 * Creates a payment order for the salaries of the students given to setStudents, on behalf of the
 * User from setUser, and posts it to the URL given to setBaseUrl. createRequestBody packs each
 * student's salary id and amount into one string and AES-encrypts the JSON into requestParas.
 * parseResponse keeps the raw reply in returnValue and, on success, the ReturnValue text in
 * result.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySalaryRequest extends HttpRequest {
	private User user;
	private List<Student> students;
	private String totalPrice;
	private String returnValue = "";
	private String payFlag = "";
	private String baseUrl = "";
	private String result = "";
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("Type", "createOrderByBClient");
		jo.put("userId", user.getUserId());
		String pDetailInfo = "";
		// Example: salary ids 11 and 12 with prices 50 and 30 give "11,50|12,30|", and the next
		// line drops the trailing bar, leaving "11,50|12,30". An empty list makes substring get an
		// end index of -1 and throw.
		for(int i=0;i<students.size();i++){
			Student student = students.get(i);
			pDetailInfo = pDetailInfo+student.getSalaryPayId()+","+student.getSalaryPrice()+"|";
		}
		pDetailInfo  = pDetailInfo.substring(0, pDetailInfo.length()-1);
		jo.put("pDetailInfo",pDetailInfo);
		// The payment id is taken from the first student only.
		jo.put("paymentId", students.get(0).getPaymentId());
		jo.put("totalPrice", totalPrice);
		jo.put("payFlag",payFlag);
		LogX.i("test_send", jo.toString());
		requestParas = AES.encrypt(jo.toString(),new Key().getPrivateKey());	
	}

	@Override
	public void parseResponse() throws JSONException {
			returnValue = responseContent;
			LogX.i("test_receive", responseContent);
			// A reply that lacks the text "resultCode" is not parsed, so resultCode keeps its
			// earlier value and only returnValue changes.
			if(returnValue.contains("resultCode")){
				JSONObject jo = new JSONObject(responseContent);
				resultCode = Integer.valueOf(jo.getString("resultCode"));
				if(resultCode==0){
					if(jo.has("ReturnValue")){
						result = jo.getString("ReturnValue");
					}
				}
			}
	}

	@Override
	public String getUrl() {
		return baseUrl;
	}
	
	public void setUser(User user) {
		this.user = user;
	}

	public String getToken() {
		return token;
	}

	public void setStudents(List<Student> students) {
		this.students = students;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getReturnValue() {
		return returnValue;
	}

	public void setPayFlag(String payFlag) {
		this.payFlag = payFlag;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getResult() {
		return result;
	}
	
	
	
	
	
	
	
}
