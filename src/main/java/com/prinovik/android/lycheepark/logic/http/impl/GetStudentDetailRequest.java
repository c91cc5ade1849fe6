/*
 * Requests one student's detail record on behalf of a viewer and keeps only two values from the
 * reply: free time and total score. createRequestBody packs the viewer, the student, the job type
 * and the viewer's coordinates into an AES-encrypted JSON body. parseResponse then sets freeTime
 * and score, which the getters return.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.selmedor.key.Key;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取学生详细信息数据
 */
public class GetStudentDetailRequest extends HttpRequest {
	private double longitude;//地址经度
	private double latitude;//地址纬度
	private String userId;//浏览者ID
	private String stuId;//被浏览者ID
	private String vistorName;//浏览者姓名
	private String jobType;//被浏览者家教类型
	
	private String freeTime;//空闲时间
	private String score;//总分
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("Type", "getStudentDetail");
		jsonObject.put("userId", userId);
		jsonObject.put("stuId", stuId);
		// typeId is always sent as "0" for this request; longitude and latitude below go out as
		// JSON numbers, not strings.
		jsonObject.put("typeId", "0");
		jsonObject.put("vistorName", vistorName);
		jsonObject.put("jobType", jobType);
		jsonObject.put("longitude", longitude);
		jsonObject.put("latitude", latitude);
		
		LogX.i("test_send",jsonObject.toString());
		
		requestParas = AES.encrypt(jsonObject.toString(),new Key().getPrivateKey());		
	}
	
	@Override
	public void parseResponse() throws JSONException {
		JSONObject obj = new JSONObject(responseContent);
		setResultCode(Integer.valueOf(obj.getString("resultCode")));
		
		// A non-zero result code stores no message here, and freeTime and score keep their old
		// values.
		if(resultCode == 0) {
			if(obj.has("ReturnValue")) {
				JSONArray jsonArray = obj.getJSONArray("ReturnValue");
				// Each element overwrites freeTime and score, so with several rows the last row
				// holding a key wins. A key absent from every row leaves that field null.
				for(int i=0;i<jsonArray.length();i++){
					JSONObject subObj = jsonArray.getJSONObject(i);
					if(subObj.has("freeTime")){
						// The value is wrapped in square brackets, so "Mon" becomes "[Mon]".
						freeTime = "[" + subObj.getString("freeTime") + "]";
					}
					if(subObj.has("score")){
						score = subObj.getString("score");
					}
				}
			}
		}
	}

	public String getToken() {
		return token;
	}
	
	public String getFreeTime() {
		return freeTime;
	}
	
	public String getScore() {
		return score;
	}

	@Override
	public String getUrl() {
		return "http://203.0.113.10:9011/business.ashx";
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setStuId(String stuId) {
		this.stuId = stuId;
	}

	public void setVistorName(String vistorName) {
		this.vistorName = vistorName;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

}
