/*
 * Asks the server for the jobs the current user still has to review, and turns the reply into
 * Salary beans ready for display. After setUser, createRequestBody stores the AES-encrypted JSON
 * query in requestParas. Once responseContent holds the reply, parseResponse sets the result code
 * and fills either salaryList or resultMsg, turning codes into labels and two dates into one range
 * string.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.Salary;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.TimeUtil;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取待评价数据
 */
public class GetStayCommentListRequest extends HttpRequest{
	
	/**
	 * Must be set through setUser before createRequestBody runs, because its user id is read there
	 * directly.
	 */
	private User user;

	public GetStayCommentListRequest() {
		super();
	}
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("Type", "getWaitForComment");
		jsonObject.put("userId", user.getUserId());
		
		LogX.i("test_send",jsonObject.toString());
		
		requestParas = AES.encrypt(jsonObject.toString(),new Key().getPrivateKey());
		
	}
	
	private String resultMsg = "";
	
	/**
	 * Stays null unless the reply has result code 0 and a non-empty ReturnValue, so callers can
	 * get null both on error and on an empty reply.
	 */
	private List<Salary> salaryList;
	
	@Override
	public void parseResponse() throws JSONException {
		
		JSONObject obj = new JSONObject(responseContent);
		setResultCode(Integer.valueOf(obj.getString("resultCode")));
		
		LogX.i("test_receive",obj.toString());
		
		if(resultCode == 0) {
			
			if(obj.has("ReturnValue")){
				
				String return_tmp = obj.getString("ReturnValue");
				
				// When ReturnValue is an array, getString returns its JSON text, so only a literal
				// empty string skips the loop and leaves salaryList null.
				if(!return_tmp.equals("")){
					JSONArray jsonArray = obj.getJSONArray("ReturnValue");
					salaryList = new ArrayList<Salary>();
					
					for(int i=0;i<jsonArray.length();i++){
						JSONObject subObj = jsonArray.getJSONObject(i);
						Salary bean = new Salary();
						bean.setSalary(subObj.getString("salery"));
						
						String salaryType = subObj.getString("saleryType");
						// Only "0" picks the per-day label; any other value, including an unknown
						// code, falls to the per-hour label.
						if(salaryType.equals("0")){
							salaryType = "元/日";
						}else {
							salaryType = "元/时";
						}
						bean.setSalaryType(salaryType);
						// noPayment is optional and defaults to 0, while payment is required; each
						// must parse as an int or parseInt throws.
						if(subObj.has("noPayment")){
							String noPayment = subObj.getString("noPayment");
							bean.setStayPayNum(Integer.parseInt(noPayment));
						}else{
							bean.setStayPayNum(0);
						}
						
						String payment = subObj.getString("payment");
						bean.setAlreadyPayNum(Integer.parseInt(payment));
						
						bean.setJobTopic(subObj.getString("title"));
						
						String fromdate = subObj.getString("fromDate");
						String todate = subObj.getString("endDate");
						
						String validfromdate = "";
						String validtodate = "";
						
						// A failed date parse is logged and leaves that side empty, so a bad
						// fromDate gives just the separator followed by the end date.
						try {
							validfromdate = TimeUtil.dateToString(TimeUtil.stringToDate(fromdate));
							validtodate = TimeUtil.dateToString(TimeUtil.stringToDate(todate));
						} catch (Exception e) {
							e.printStackTrace();
						}	
						
						bean.setJobDate(validfromdate + "—"+  validtodate);
						bean.setJobId(subObj.getString("jobId"));
						bean.setDescription(subObj.getString("remark"));
						bean.setEmploy(subObj.getString("employ")+"人");
						
						if(subObj.has("paymentType")){
							bean.setAlreadyPayType(subObj.getString("paymentType"));
						}
						if(subObj.has("paymentId")){
							bean.setPaymentId(subObj.getString("paymentId"));
						}
					
						
						String sexType = subObj.getString("sextype");
						bean.setSexType(sexType);
						
						// The raw sextype code is stored first, then turned into a limit label:
						// "0" gives the female label, anything else the male one.
						if(sexType.equals("0")){
							sexType = "(限女)";
						}else {
							sexType = "(限男)";
						}
						bean.setJobLimit(sexType);
						
						if(subObj.has("dayHours")){
							bean.setJobTime(subObj.getString("dayHours"));
						}
						
						bean.setAlreadyMoney(subObj.getString("moneyCount"));
						
						salaryList.add(bean);
					}
					
				}
			}
		}else{
			if(obj.has("ReturnValue")){
				resultMsg = obj.getString("ReturnValue");
			}
			// This is read after ReturnValue, so when both are present errorDesc is the message
			// that remains.
			if(obj.has("errorDesc")){
				resultMsg = obj.getString("errorDesc");
			}
		}
		
	}

	public String getToken() {
		return token;
	}

	@Override
	public String getUrl() {
    	return "http://203.0.113.10:9011/business.ashx";
	}

	public void setUser(User user) {
		this.user = user;
	}
	
	public List<Salary> getSalaryList() {
		return salaryList;
	}
	
	public String getResultMsg() {
		return resultMsg;
	}

}
