/*
 * Loads the user's notices of one type and turns each entry into a Notification that carries a
 * Student built from the same flat JSON object. createRequestBody sends Type getNoticesList with
 * userId and typeId, encrypted like the other requests. parseResponse fills notificationList on
 * resultCode 0 and resultMsg otherwise, with errorDesc taking precedence over ReturnValue. Notice
 * id, status, owner and text stay on the Notification. The related user's photo, body data,
 * school, rating, contact and jobs go into the embedded Student.
 */
package com.prinovik.android.lycheepark.logic.http.impl;

import com.prinovik.android.lycheepark.bean.Notification;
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
 * 获取通知列表请求
 */

public class GetNoticeListRequest extends HttpRequest {
	private User user;
	/**
	 * Sent as given; the caller chooses which kind of notice the server lists.
	 */
	private String typeId;
	/**
	 * Null until a success reply containing ReturnValue is parsed.
	 */
	private List<Notification> notificationList;
	private String resultMsg = "";
	
	@Override
	public void createRequestBody() throws JSONException {
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("Type", "getNoticesList");
		jsonRequest.put("userId", user.getUserId());
		jsonRequest.put("typeId", typeId);
		
		LogX.i("test_send", jsonRequest.toString());
		Key key = new Key();
    	requestParas = AES.encrypt(jsonRequest.toString(),key.getPrivateKey());
	}

	@Override
	public void parseResponse() throws JSONException {
		JSONObject jsonResponse = new JSONObject(responseContent);
		setResultCode(Integer.valueOf(jsonResponse.getString("resultCode")));
		
		if (resultCode == 0) {
			if(jsonResponse.has("ReturnValue")){
				JSONArray jsonNoticeList = jsonResponse.getJSONArray("ReturnValue");
				notificationList = new ArrayList<Notification>();
				Notification notification;
				
				for(int i=0;i<jsonNoticeList.length();i++){
					JSONObject jsonNoticeInfo = jsonNoticeList.getJSONObject(i);
					notification = new Notification();
					
					notification.setNoticeId(jsonNoticeInfo.getString("noticeId"));
					notification.setStatuts(jsonNoticeInfo.getString("status"));
					notification.setUserId(jsonNoticeInfo.getString("userId"));
					notification.setContext(jsonNoticeInfo.getString("context"));
					
					Student student = new Student();
					student.setHeadPic(jsonNoticeInfo.getString("headPic"));//头像
					student.setSex(jsonNoticeInfo.getString("sexType"));//性别				
					
					// Same mapping as the fans list: a missing key gives 未填写, "0" gives 保密, and
					// other values are kept.
					if(jsonNoticeInfo.has("height")){//身高
						if(jsonNoticeInfo.getString("height").equals("0")){
							student.setHeight("保密");
						}else{
							student.setHeight(jsonNoticeInfo.getString("height"));//身高2
						}
					}else{
						student.setHeight("未填写");
					}
					if(jsonNoticeInfo.has("weight")){//体重
						if(jsonNoticeInfo.getString("weight").equals("0")){
							student.setWeight("保密");
						}else{
							student.setWeight(jsonNoticeInfo.getString("weight"));//体重
						}
					}else{
						student.setWeight("未填写");
					}
					// The notice's creation time is formatted through TimeUtil.getDateTime and
					// stored as the student's operate date, while createDate below holds the
					// relative login time.
					student.setOperateDate(TimeUtil.getDateTime(jsonNoticeInfo.getString("createDate")));//时间
					student.setReallyName(jsonNoticeInfo.getString("reallyName"));//姓名
					student.setId(jsonNoticeInfo.getString("relatedConUserId"));//相关用户ID
					student.setApproveStatus(jsonNoticeInfo.getString("ApproveStatus"));//认证状态
					// The notice's Event value is stored in hireJobId.
					student.setHireJobId(jsonNoticeInfo.getString("Event"));//通知事件
					student.setPhoneStatus(jsonNoticeInfo.getString("IsOpenTelPhone"));//电话选项
					student.setTelephone(jsonNoticeInfo.getString("contactMobile"));//联系电话
					
					student.setDescription(jsonNoticeInfo.getString("summary"));//个人简介
					student.setScore(jsonNoticeInfo.getString("score"));//得分
					
					// An empty seconds value is kept as empty, a number becomes relative-time
					// text, and a non-numeric value is logged and kept raw, so one bad entry does
					// not stop the list.
					String last_login_time = jsonNoticeInfo.getString("seconds");//最后登录时间
					try {//转为（x)时间前形式
						if(!last_login_time.equals(""))
							last_login_time = TimeUtil.getDescriptionTimeFromTimestamp(Long.parseLong(last_login_time));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					student.setCreateDate(last_login_time);
					
					String distance = jsonNoticeInfo.getString("distance");
					// Joined as in the fans list, e.g. 0.8km| followed by the time text; with an
					// empty seconds value it ends at the bar.
					distance = distance + "km" + "|" + last_login_time;
					student.setDistance(distance);//距离
					student.setSchool(jsonNoticeInfo.getString("school"));//学校
					
					// Unlike the fans list, the job list here is never null: it stays empty when
					// jobName is an empty string.
					List<PartTimeJob> jobList = new ArrayList<PartTimeJob>();
					String jobJson = jsonNoticeInfo.getString("jobName");
					if(!jobJson.equals("")){
						JSONArray jsonJobList = jsonNoticeInfo.getJSONArray("jobName");
						PartTimeJob partTimeJob;					
						for(int j=0;j<jsonJobList.length();j++){
							JSONObject jsonJob = jsonJobList.getJSONObject(j);
							partTimeJob = new PartTimeJob();
							
							partTimeJob.setPartJobId(jsonJob.getString("partJobId"));//兼职ID
							partTimeJob.setPartJobName(jsonJob.getString("partJobName"));//名称
							
							jobList.add(partTimeJob);
						}
					}

					student.setJobList(jobList);//职务
					
					notification.setStudent(student);
					notification.setNoticeType(jsonNoticeInfo.getString("noticeType"));//消息类型
					
					notificationList.add(notification);
				}
			}
			
		}else{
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
		return "http://203.0.113.10:9011/business.ashx";
	}

	public void setUser(User user) {
		this.user = user;
	}

	public List<Notification> getNotificationList() {
		return notificationList;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getResultMsg() {
		return resultMsg;
	}

}
