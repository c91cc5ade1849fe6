/*
 * Asks the server for one page of the current user's fans and turns the reply into Student beans
 * plus the fan and comment totals. The caller sets the user, the paging values and optionally the
 * coordinates. createRequestBody then serialises them with Type getMyFansList, logs the plain JSON
 * and stores the AES-encrypted text in the inherited requestParas. After a reply arrives,
 * parseResponse reads the inherited responseContent and records resultCode. On code 0 it fills
 * fansList, fansCount and commentCount; on any other code it fills only resultMsg, so the getters
 * mean something only after parseResponse has run.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.PartTimeJob;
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
 * 获取我的粉丝列表请求
 */

public class GetMyFansListRequest extends HttpRequest {
	/**
	 * Must be set before createRequestBody, which reads its user id; a null user throws
	 * NullPointerException there.
	 */
	private User user;
	/**
	 * Sent as a decimal string, so page 2 goes out as "2"; the same holds for pageSize.
	 */
	private int pageIndex;
	private int pageSize;
	/**
	 * Stays null until a reply with resultCode 0 is parsed, and becomes an empty list when that
	 * reply has no ReturnValue.
	 */
	private List<Student> fansList;//粉丝列表
	private String fansCount;//我的粉丝数量
	private String commentCount;//我的评论数量
	/**
	 * Sent as empty strings when setLongitude or setLatitude is never called.
	 */
	private String longitude = "";//经度
	private String latitude = "";//纬度
	/**
	 * Error text from a failed reply; it stays empty on success.
	 */
	private String resultMsg = "";//返回信息
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("Type", "getMyFansList");
		jsonRequest.put("userId", user.getUserId());
		jsonRequest.put("pageIndex", String.valueOf(pageIndex));
		jsonRequest.put("pageSize", String.valueOf(pageSize));
		jsonRequest.put("longitude", longitude);
		jsonRequest.put("latitude", latitude);
		LogX.i("test_send", jsonRequest.toString());
		
		Key key = new Key();
    	// A new Key is made for each body, and its private key is the AES key for the whole
    	// serialised request.
    	requestParas = AES.encrypt(jsonRequest.toString(),key.getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		LogX.i("test_receive", responseContent);
		JSONObject jsonResponse = new JSONObject(responseContent);
		// resultCode arrives as a string, and a non-numeric value throws NumberFormatException
		// rather than the declared JSONException.
		setResultCode(Integer.valueOf(jsonResponse.getString("resultCode")));
		
		if (resultCode == 0) {
			// Both totals are read with getString, so a success reply without count or comments
			// throws JSONException before any fan is parsed.
			fansCount = jsonResponse.getString("count");//我的粉丝数量
			commentCount = jsonResponse.getString("comments");//我的评论数量
			
			fansList = new ArrayList<Student>();
			Student fans;
			
			if(jsonResponse.has("ReturnValue")){
				JSONArray jsonFansList = jsonResponse.getJSONArray("ReturnValue");
				PartTimeJob partTimeJob;
				
				for(int i=0;i<jsonFansList.length();i++){
					JSONObject jsonFans = jsonFansList.getJSONObject(i);
					fans = new Student();
					
					fans.setId(jsonFans.getString("userId"));//userId
					fans.setReallyName(jsonFans.getString("reallyName"));//姓名
					fans.setHeadPic(jsonFans.getString("headPic"));//头像
					fans.setSex(jsonFans.getString("sex"));//性别
					// Height and weight become display text: a missing key gives 未填写 (not filled
					// in), the string 0 gives 保密 (kept private), and any other value is kept, so
					// 170 stays 170.
					if(jsonFans.has("height")){//身高
						if(jsonFans.getString("height").equals("0")){
							fans.setHeight("保密");
						}else{
							fans.setHeight(jsonFans.getString("height"));//身高2
						}
					}else{
							fans.setHeight("未填写");
					}
					if(jsonFans.has("weight")){//体重
						if(jsonFans.getString("weight").equals("0")){
							fans.setWeight("保密");
						}else{
							fans.setWeight(jsonFans.getString("weight"));//体重
						}
					}else{
						fans.setWeight("未填写");
					}
				
					String last_login_time = jsonFans.getString("createDate");//用户最近登录时间
					// createDate holds a numeric timestamp as a string; Long.valueOf throws
					// NumberFormatException if it is not numeric, otherwise TimeUtil turns it into
					// relative-time text.
					last_login_time = TimeUtil.getDescriptionTimeFromTimestamp(Long.valueOf(last_login_time));//转为（x)时间前形式
					fans.setCreateDate(last_login_time);
					
					String distance = jsonFans.getString("distance");
					// Distance and the relative login time share one field joined by a bar, so a
					// distance of 1.2 becomes 1.2km| followed by the time text, and readers must
					// split on |.
					distance = distance + "km" + "|" + last_login_time;
					fans.setDistance(distance);//距离
					fans.setSchool(jsonFans.getString("schoolName"));//学校
					fans.setApproveStatus(jsonFans.getString("approveStatus"));//认证状态
					fans.setTelephone(jsonFans.getString("contactMobile"));//联系电话
					fans.setPhoneStatus(jsonFans.getString("isOpenTelphone"));//电话选项
					
					fans.setDescription(jsonFans.getString("summary"));//个人简介
					fans.setScore(jsonFans.getString("avgScore"));//得分
					
					//jobList可能没有
					if(!jsonFans.getString("jobName").equals("")){
						// jobName is an empty string when the fan has no jobs; any other value is
						// read here as an array of objects holding partJobId and partJobName.
						JSONArray jsonJobList = jsonFans.getJSONArray("jobName");
						List<PartTimeJob> jobList = new ArrayList<PartTimeJob>();
						for(int j=0;j<jsonJobList.length();j++){
							JSONObject jsonJob = jsonJobList.getJSONObject(j);
							partTimeJob = new PartTimeJob();
							
							partTimeJob.setPartJobId(jsonJob.getString("partJobId"));//兼职ID
							partTimeJob.setPartJobName(jsonJob.getString("partJobName"));//名称
							
							jobList.add(partTimeJob);
						}
						fans.setJobList(jobList);//职务
						fans.setCreateDate(TimeUtil.getDescriptionTimeFromTimestamp(Long.valueOf(jsonFans.getString("createDate"))));//创建时间
						
						fansList.add(fans);
					}else{
						// A fan without jobs gets a null job list, not an empty one, so code
						// reading getJobList must check for null.
						fans.setJobList(null);//职务
						fans.setCreateDate(TimeUtil.getDescriptionTimeFromTimestamp(Long.valueOf(jsonFans.getString("createDate"))));//创建时间
						fansList.add(fans);
					}
				}
			}
		}else{
			// errorDesc is checked after ReturnValue, so it wins when a failed reply carries both.
			if(jsonResponse.has("ReturnValue")){
				resultMsg = jsonResponse.getString("ReturnValue");
			}
			if(jsonResponse.has("errorDesc")){
				resultMsg = jsonResponse.getString("errorDesc");
			}
		}
	}

	public String getToken() {
		return token;
	}
	
	public String getUrl() {
		// All seven request classes shown return this same endpoint; the Type field inside the
		// encrypted body picks the operation.
		return "http://203.0.113.10:9011/business.ashx";
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public List<Student> getFansList() {
		return fansList;
	}

	public String getFansCount() {
		return fansCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getResultMsg() {
		return resultMsg;
	}	
}
