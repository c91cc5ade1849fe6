/*
 * Loads a page of nearby students for the logged-in user and turns each reply row into a Student
 * bean with display-ready text. The setters supply the user, job type, sex filter and paging.
 * createRequestBody adds the user's coordinates and a fixed city name, then AES-encrypts the JSON.
 * parseResponse first decompresses the reply, then on result code 0 builds studentList, and
 * otherwise stores the server message in resultMsg. The job type also steers parsing, so it must
 * stay the same between the two calls.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.PartTimeJob;
import com.prinovik.android.lycheepark.bean.Student;
import com.prinovik.android.lycheepark.bean.User;
import com.prinovik.android.lycheepark.logic.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AES;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.MyCompression;
import com.prinovik.android.lycheepark.util.TimeUtil;
import com.selmedor.key.Key;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取在线学生列表数据
 */
public class GetStudentListRequest extends HttpRequest {
	/**
	 * Read for its id and coordinates in createRequestBody, so setUser must come first.
	 */
	private User user;
	/**
	 * Also read in parseResponse, so it must be set even though the request only uses it as a
	 * filter.
	 */
	private String jobType;//	家教类别，1:家教
	private String sex;//	学生列表性别
	private int pageIndex;
	private int pageSize;
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("Type", "getStudentList");
		jsonObject.put("userId", user.getUserId());
		jsonObject.put("jobType", jobType);
		jsonObject.put("sex", sex);
		jsonObject.put("pageIndex", String.valueOf(pageIndex));
		jsonObject.put("pageSize", String.valueOf(pageSize));
		jsonObject.put("longitude", String.valueOf(user.getLongitude()));
		jsonObject.put("latitude", String.valueOf(user.getLatitude()));
		jsonObject.put("city", "苏州市");
		
		LogX.i("test_send",jsonObject.toString());
		
		requestParas = AES.encrypt(jsonObject.toString(),new Key().getPrivateKey());
	}

	
	private String resultMsg = "";
	
	private List<Student> studentList;
	@Override
	public void parseResponse() throws JSONException {
		
		// The reply arrives compressed and is decompressed in place, so responseContent holds
		// plain JSON text afterwards.
		responseContent = MyCompression.deCompression(responseContent);
		
		LogX.i("test_receive",responseContent);
		
		JSONObject obj = new JSONObject(responseContent);
		setResultCode(Integer.valueOf(obj.getString("resultCode")));
		
		if(resultCode == 0) {
			if(obj.has("ReturnValue")) {
				
				JSONArray jsonArray = obj.getJSONArray("ReturnValue");
				studentList = new ArrayList<Student>();
				
				for(int i=0;i<jsonArray.length();i++){
					JSONObject subObj = jsonArray.getJSONObject(i);
					Student bean = new Student();
					
					bean.setJobType(subObj.getString("jobType"));
					
					// lastlogintime must be a numeric string. It becomes a descriptive time that
					// serves both as the create date and as the distance suffix.
					String last_login_time = TimeUtil.getDescriptionTimeFromTimestamp(Long.valueOf(subObj.getString("lastlogintime")));
					
					bean.setCreateDate(last_login_time);
					
					String distance = subObj.getString("distance");
					String final_distance = distance + "km|" + last_login_time;
					
					// A distance that is not a number is logged and left at 0.0, so the raw text
					// is kept in the label unchanged.
					Double distance_tmp = 0.0;
					try {
						distance_tmp = Double.valueOf(distance);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					
					// Distances above 99 are capped in the label: "120.5" becomes "99+km|" plus
					// the time, while "3.2" stays "3.2km|" plus the time.
					if(distance_tmp>99){
						final_distance = "99+km|" + last_login_time;
					}
					bean.setDistance(final_distance);
					
					bean.setReallyName(subObj.getString("reallyName"));
					bean.setId(subObj.getString("userId"));
					bean.setSex(subObj.getString("sextype"));
					// Height and weight follow one rule: "0" maps to the private label, a missing
					// key maps to the not-filled label, and any other value is kept as sent.
					if(subObj.has("height")){
						if(subObj.getString("height").equals("0")){
							bean.setHeight("保密");
						}else {
							bean.setHeight(subObj.getString("height"));
						}
					}else{
						bean.setHeight("未填写");
					}
					
					if(subObj.has("jobnum")){
						bean.setJobNum(subObj.getString("jobnum"));
					}
					
					if(subObj.has("weight")){
						if(subObj.getString("weight").equals("0")){
							bean.setWeight("保密");
						}else {
							bean.setWeight(subObj.getString("weight"));
						}
					}else{
						bean.setWeight("未填写");
					}
					
					bean.setHeadPic(subObj.getString("headPic"));
					bean.setApproveStatus(subObj.getString("approveStatus"));
					bean.setSchool(subObj.getString("school"));
					
					if(subObj.has("score")){
						bean.setScore(subObj.getString("score"));
					}
					bean.setDescription(subObj.getString("description"));
					String phone_status = subObj.getString("phoneStatus");
					bean.setPhoneStatus(phone_status);
					// Only phoneStatus "1" exposes telphone; any other status stores a placeholder
					// instead of the number.
					if(phone_status.equals("1")){
						bean.setTelephone(subObj.getString("telphone"));
					}else{
						bean.setTelephone("未公开");
					}
			
					
					List<PartTimeJob> partJobList = new ArrayList<PartTimeJob>();
					
					// For job type "1", each student gets one fixed entry with no id and the
					// reply's jobName is ignored. Otherwise jobName is a list of name and id
					// objects, and an empty string leaves the list empty.
					if(jobType.equals("1")){//家教
						PartTimeJob partTimeJob = new PartTimeJob();
						partTimeJob.setPartJobName("家教");
						partJobList.add(partTimeJob);
					}else{
						String jobName = subObj.getString("jobName");
						if(!jobName.equals("")){
							JSONArray sub_JSONArray = subObj.getJSONArray("jobName");
							for(int j=0;j<sub_JSONArray.length();j++){
								JSONObject jobObj = sub_JSONArray.getJSONObject(j);
								PartTimeJob partTimeJob = new PartTimeJob();
								partTimeJob.setPartJobName(jobObj.getString("partJobName"));
								partTimeJob.setPartJobId(jobObj.getString("partJobId"));
								partJobList.add(partTimeJob);
							}
						}
					}
			
					bean.setJobList(partJobList);
					
					studentList.add(bean);
				}
			}
		}else{
			if(obj.has("ReturnValue")){
				resultMsg = obj.getString("ReturnValue");
			}
			if(obj.has("errorDesc")){
				// errorDesc is read last, so it replaces ReturnValue in resultMsg when both exist.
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

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setPageIndex(int index) {
		this.pageIndex = index;
	}

	public void setPageSize(int size) {
		this.pageSize = size;
	}

	public List<Student> getStudentList() {
		return studentList;
	}
	
	public String getResultMsg() {
		return resultMsg;
	}

}
