/*
 * Fetches the people hired for one job who still have to be reviewed, and turns each row into a
 * Student bean carrying payment and review details. createRequestBody needs both setUser and
 * setSalary first; it sends the user id and the salary's job id in an AES-encrypted body.
 * parseResponse fills listStudents on result code 0. A non-zero code leaves the list untouched and
 * keeps no message.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.Salary;
import com.prinovik.android.lycheepark.bean.Student;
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
 * 获取待评价人员数据
 */
public class GetWaitCommentPersonListRequest extends HttpRequest{
	
	private User user;
	private Salary salary;
	
	public GetWaitCommentPersonListRequest() {
		super();
	}
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("Type", "getWaitForCommentMan");
		jsonObject.put("userId", user.getUserId());
		jsonObject.put("jobId", salary.getJobId());
		
		LogX.i("test_send",jsonObject.toString());
		
		requestParas = AES.encrypt(jsonObject.toString(),new Key().getPrivateKey());
		
	}
	
	/**
	 * Null until a success reply with ReturnValue arrives. An empty-string ReturnValue gives an
	 * empty list, because the list is built before that check.
	 */
	private List<Student> listStudents;
	
	@Override
	public void parseResponse() throws JSONException {
		
		JSONObject obj = new JSONObject(responseContent);
		setResultCode(Integer.valueOf(obj.getString("resultCode")));
		
		LogX.i("test_receive",obj.toString());
		
		if(resultCode == 0) {
			if(obj.has("ReturnValue")) {
				
				String return_tmp = obj.getString("ReturnValue");
				listStudents = new ArrayList<Student>();
				
				if(!return_tmp.equals("")){
					JSONArray jsonArray = obj.getJSONArray("ReturnValue");
			
					for(int i=0;i<jsonArray.length();i++){
						JSONObject subObj = jsonArray.getJSONObject(i);
						Student bean = new Student();
						bean.setId(subObj.getString("userId"));
						bean.setReallyName(subObj.getString("reallyName"));
						// headPic arrives as a path, and HEADER_PIC_URL from the base class is
						// prefixed to it.
						bean.setHeadPic(HEADER_PIC_URL+subObj.getString("headPic"));
						bean.setSalaryPayId(subObj.getString("PDetailId"));
						bean.setPaymentId(subObj.getString("paymentId"));
						// The row's jobId becomes the hire job id, which HireApplyPersonRequest
						// later sends as jobId.
						bean.setHireJobId(subObj.getString("jobId"));
						bean.setSalaryPrice(subObj.getString("saleryPrice"));
						
						bean.setPayFlag(subObj.getString("payFlag"));
						
						String date1 = subObj.getString("date1");
						String confirmPayDat1 = subObj.getString("confirmPayDat1");
						
						String valid_date1 = "";
						String valid_confirmPayDat1 = "";
						
						// Each date is parsed in its own try block, so a bad pay date does not
						// blank the confirm date. A date that fails to parse leaves empty text
						// after its colon.
						try {
							valid_date1 = TimeUtil.dateToString(TimeUtil.stringToDate(date1));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							valid_confirmPayDat1 = TimeUtil.dateToString(TimeUtil.stringToDate(confirmPayDat1));
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						bean.setPayDate("支付"+":"+valid_date1);
						bean.setConfirmDate("确认"+":"+valid_confirmPayDat1);
						bean.setIsAlreadyComment(subObj.getString("commentFlagB"));

						listStudents.add(bean);
					}
					
				}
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
	
	public void setSalary(Salary salary) {
		this.salary = salary;
	}

	public List<Student> getListStudents() {
		return listStudents;
	}
}
